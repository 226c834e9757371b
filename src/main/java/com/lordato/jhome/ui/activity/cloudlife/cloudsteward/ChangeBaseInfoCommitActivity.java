/*
 * Form for uploading one change record: a stage, a date, an amount, an optional remark and one or
 * more photos. Each field is filled through its own picker or dialog from onClick. The photo grid
 * shows the selected images plus a trailing add cell. Choosing photos runs ImagesSelectorActivity;
 * its result fills mResult and builds bodyMap, the multipart parts sent by addChangeList. Submit
 * checks stage, time, amount and photos in that order before calling addChangeList. A successful
 * upload returns RESULT_OK so the caller reloads its list.
 */
package com.lordato.jhome.ui.activity.cloudlife.cloudsteward;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.imageselector.ImagesSelectorActivity;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.util.DraweeUtils;
import com.lordato.jhome.util.ImageUtil;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;
import com.lordato.jhome.util.selectimageview.ImageListContent;
import com.lordato.jhome.util.selectimageview.utilities.FileUtils;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ChangeBaseInfoCommitActivity extends BaseActivity implements View.OnClickListener {


    private TextView tvTitle;
    private ImageView ivBack;
    private TextView changeStage, changeTime, changeMoney, changeRemark, changeCommit;

    /**
     * Labels for the stage picker; the picked index also selects the code stored in bgjd, so order
     * here must match popWin.
     */
    private String[] stageNames = {"一期", "二期", "其他"};

    private NormalListDialog actionSheetDialog;
    private GridView gvChangePhoto;
    /**
     * bgjd holds the stage code chosen in popWin. The other text fields are copied from the views
     * only at submit time, just before the upload.
     */
    private String bgjd, changeType, changeTimeText, changeMoneyText, changeDesc, customId;
    private ChangeBaseInfoAdapter adapter;

    protected static final int REQUEST_CODE = 1;
    private WaitDialog mWaitDialog;
    /**
     * Upload parts keyed by file name, rebuilt from scratch on each image-selector result; stays
     * null until images are first chosen.
     */
    private Map<String, RequestBody> bodyMap;
    /**
     * Static, so every instance of this screen shares the selected paths; onDestroy empties it so
     * a later visit does not start with old photos.
     */
    private static ArrayList<String> mResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_base_commit);
        customId = getIntent().getStringExtra("customId");
        changeType = getIntent().getStringExtra("changeType");
        initView();
    }

    private void initView() {
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setWaitText("正在提交中...");
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText("变更上传");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        changeStage = (TextView) findViewById(R.id.change_stage);
        changeTime = (TextView) findViewById(R.id.change_time);
        changeMoney = (TextView) findViewById(R.id.change_money);
        changeRemark = (TextView) findViewById(R.id.change_remark);
        changeCommit = (TextView) findViewById(R.id.submit);
        gvChangePhoto = (GridView) findViewById(R.id.gv_change_photo);

        changeStage.setOnClickListener(this);
        changeTime.setOnClickListener(this);
        changeMoney.setOnClickListener(this);
        changeRemark.setOnClickListener(this);
        changeCommit.setOnClickListener(this);
        adapter = new ChangeBaseInfoAdapter();
        gvChangePhoto.setAdapter(adapter);
        gvChangePhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the add cell opens the selector: with two photos, positions 0 and 1 are
                // thumbnails and do nothing, while position 2 opens the picker. When mResult is
                // null the single cell is the add cell.
                if (mResult == null || position >= mResult.size()) {
                    ImageOpen();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.change_stage:
                popWin();
                break;
            case R.id.change_time:
                getDate(changeTime);
                break;
            case R.id.change_money:
                inputText(changeMoney.getText().toString(), changeMoney, "输入金额");
                break;
            case R.id.change_remark:
                inputText(changeRemark.getText().toString(), changeRemark, "输入备注");
                break;
            case R.id.submit:
                // Checks run in field order, and only the first missing field is reported. The
                // remark is copied without a check, so it may be empty.
                if (hasText(changeStage)) {
                    if (hasText(changeTime)) {
                        changeTimeText = changeTime.getText().toString();
                        if (hasText(changeMoney)) {
                            changeMoneyText = changeMoney.getText().toString();
                            changeDesc = changeRemark.getText().toString();
                            // Photos are required; bodyMap is built in onActivityResult whenever
                            // mResult is set, so the upload uses the parts for the current
                            // selection.
                            if (mResult != null && mResult.size() > 0) {
                                addChangeList();
                            } else {
                                Toast.makeText(this, "请添加图片！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "请输入金额！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "请选择变更时间！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请选择变更阶段！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * True only when the view shows a non-empty string; whitespace alone counts as text.
     */
    private boolean hasText(TextView textView) {
        if (textView.getText().toString() != null && !"".equals(textView.getText().toString())) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Logs the values about to be sent, then uploads them with the user id and phone from
     * UserInfoUtil.
     */
    private void addChangeList() {
        LogUtil.e("ChangeBaseInfCommitActivity", UserInfoUtil.getUserId() + "  " + customId + "  " + UserInfoUtil.getUserPhone() + "  " + bgjd + "  " + changeType + "  " + changeTimeText + "  " + changeMoneyText + "  " + changeDesc + "  " + bodyMap.size());
        mWaitDialog.show();
        HttpMethods.getInstance().addChangeList(new DisposableObserver<ArrayList<String>>() {

            @Override
            public void onComplete() {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                Toast.makeText(ChangeBaseInfoCommitActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ArrayList<String> strings) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                // Only a non-empty reply counts as saved. An empty or null reply dismisses the
                // dialog but keeps the form open with no message.
                if (strings != null && strings.size() > 0) {
                    Toast.makeText(ChangeBaseInfoCommitActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
                    // RESULT_OK is what the list screen waits for before it reloads.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, UserInfoUtil.getUserId(), customId, UserInfoUtil.getUserPhone(), bgjd, changeType, changeTimeText, changeMoneyText, changeDesc, bodyMap);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mResult != null) {
            mResult.clear();
        }
    }

    /**
     * Builds a fresh list dialog on each tap. Positions 0, 1 and 2 map to the codes "yq", "er" and
     * "qt", and the visible label is taken from stageNames at the same index.
     */
    private void popWin() {
        actionSheetDialog = new NormalListDialog(this, stageNames);
        actionSheetDialog.title("请选择类别");
        actionSheetDialog.heightScale(0.5f);
        actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    bgjd = "yq";
                } else if (position == 1) {
                    bgjd = "er";
                } else if (position == 2) {
                    bgjd = "qt";
                }
                changeStage.setText(stageNames[position]);
                actionSheetDialog.dismiss();
            }
        });
        actionSheetDialog.show();

    }

    private void getDate(final TextView view) {
        DatePicker picker = new DatePicker(this);
        picker.setUseWeight(true);
        picker.setCanceledOnTouchOutside(true);
        picker.setTopPadding(ConvertUtils.toPx(this, 10));
        picker.setRangeStart(1990, 1, 1);//开始时间
        picker.setRangeEnd(2050, 12, 30);//结束时间
        picker.setResetWhileWheel(false);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {

            @Override
            public void onDatePicked(String year, String month, String day) {
                // Year, month and day are joined with hyphens exactly as the picker's strings give
                // them, and this text is what submit sends as the change time.
                String time = year + "-" + month + "-" + day;
                view.setText(time);
            }
        });
        picker.show();
    }


    /**
     * Opens a text dialog prefilled with the field's current text. Confirm copies the edited text,
     * empty included, back into the target view, while cancel leaves the view unchanged.
     */
    private void inputText(String text, final TextView textView, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dailog_text_input, null);
        builder.setView(view);
        final AlertDialog dialog = builder.show();
        final EditText dialogText = (EditText) view.findViewById(R.id.dailog_text);
        if (text != null) {
            dialogText.setText(text);
        }
        TextView tvTitle = (TextView) view.findViewById(R.id.title_dailog);
        tvTitle.setText(title);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_restudy);
        Button btnCancel = (Button) view.findViewById(R.id.btn_retry);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = dialogText.getText().toString();
                if (s != null) {
                    textView.setText(s);
                }
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private void ImageOpen() {
        // Clears the selector's shared list before each launch, so the only preselected images are
        // those passed in the initial-selected extra.
        ImageListContent.clear();
        Intent intent = new Intent(ChangeBaseInfoCommitActivity.this, ImagesSelectorActivity.class);
        // max number of images to be selected
        intent.putExtra("selector_max_image_number", 9);
        // min size of image which will be shown; to filter tiny images (mainly icons)
        intent.putExtra("selector_min_image_size", 20000);
        // show camera or not
        intent.putExtra("selector_show_camera", true);
        // pass current selected images as the initial value
        intent.putStringArrayListExtra("selector_initial_selected_list", mResult);
        // start the selector
        startActivityForResult(intent, REQUEST_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A new result replaces mResult entirely, so deselected photos drop out of both the grid
        // and the upload.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            mResult = data.getStringArrayListExtra("selector_results");
            bodyMap = new HashMap<>();
            bodyMap.clear();
            if (mResult.size() > 0) {
                for (int i = 0; i < mResult.size(); i++) {
                    // Each path goes through ImageUtil.scal, and the returned File is what gets
                    // uploaded and named in the part key.
                    File file = ImageUtil.scal(mResult.get(i));
                    // The key holds quote characters so that, used as a multipart part name, it
                    // reads as field pic[] with a filename attribute. Because keys come from file
                    // names, two files with the same name keep only the last part.
                    bodyMap.put("pic[]\";filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
                }
                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    class ChangeBaseInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for the add button: null or empty selection gives 1 cell, three
            // photos give 4.
            return (mResult != null) ? mResult.size() + 1 : 1;
        }

        @Override
        public Object getItem(int i) {
            return (mResult != null && i < mResult.size()) ? mResult.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            SimpleDraweeView viewPhoto = null;
            if (viewPhoto == null) {
                viewPhoto = new SimpleDraweeView(ChangeBaseInfoCommitActivity.this);
                WindowManager wm = (WindowManager) ChangeBaseInfoCommitActivity.this.getSystemService(Context.WINDOW_SERVICE);
                Point size = new Point();
                wm.getDefaultDisplay().getSize(size);
                // Each cell is a square one third of the screen width, for example 360 by 360
                // pixels on a screen 1080 pixels wide.
                viewPhoto.setLayoutParams(new ViewGroup.LayoutParams(
                        size.x / 3, size.x / 3));
                viewPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
                viewPhoto.setPadding(5, 5, 5, 5);
            }
            String filePath = (mResult != null && i < mResult.size()) ? mResult.get(i) : "";
            File file = new File(filePath);
            if (mResult != null && i < mResult.size()) {
                Uri uri;
                // A stored path whose file no longer exists shows the placeholder resource instead
                // of the photo.
                if (!file.exists()) {
                    uri = FileUtils.getUriByResId(R.mipmap.spzw);
                } else {
                    uri = Uri.fromFile(file);
                }
                DraweeUtils.showThumb(uri, viewPhoto);
            } else {
                viewPhoto.setBackgroundResource(R.drawable.btn_white);
                viewPhoto.setImageResource(R.drawable.roominfo_add_btn);
            }
            return viewPhoto;
        }
    }
}
