/*
 * Collects a date, remark or day count plus one photo and uploads them for a customer, in a mode
 * chosen by the "type" extra: "kgd", "acce" or "delay". initView relabels and hides fields for
 * that mode. onClick sends the two fields to a date picker or a text dialog, opens the image
 * selector, and on submit validates the input and calls the matching upload. A photo must be
 * picked first, because onActivityResult fills mResult and bodyMap, which the uploads send. Each
 * upload shows the blocking wait dialog; on a non-empty reply list it reports success, sets
 * RESULT_OK and closes.
 */
package com.lordato.jhome.ui.activity.cloudlife.cloudsteward;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.imageselector.ImagesSelectorActivity;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.util.DraweeUtils;
import com.lordato.jhome.util.ImageUtil;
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

public class KgdDelayCommitActivity extends BaseActivity implements View.OnClickListener{
    private ImageView ivBack;
    private TextView tvTitle;
    private SimpleDraweeView ivSubmitImage;
    private TextView tvSave;
    private TextView startTime,completeTime,tvComplete,startTimeName,completeTimeName;
    private RelativeLayout rlComplete;
    /**
     * customerId and typeName come from the launching intent; typeName only prefixes the title,
     * while customerId is sent with every upload.
     */
    private String customerId,typeName;
    /**
     * Shared by startActivityForResult in ImageOpen and the check in onActivityResult, so results
     * for other request codes are ignored here.
     */
    protected static final int REQUEST_CODE = 1;
    /**
     * Paths returned by the image selector, also handed back to it as the initial selection when
     * it is reopened; null until a picture is picked, which is how submit detects a missing photo.
     */
    private ArrayList<String> mResult;
    private String type;
    /**
     * start, complete and days are copied from the text views at submit time and read afterwards
     * by the upload methods rather than the views.
     */
    private String start;
    private String complete;
    private String days;
    private WaitDialog mWaitDialog;
    /**
     * Only read from the intent in "acce" mode, with 1 as the default, and only sent by
     * updateCheckPhoto.
     */
    private int ysType=1;
    /**
     * Multipart image parts built in onActivityResult; a new map is made on every successful pick,
     * so only the latest selection is uploaded.
     */
    private Map<String, RequestBody> bodyMap;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kgd_delay_commit);
        initView();
    }
    private void initView() {
        // Back and outside touches cannot close this dialog, so it stays up until an upload
        // callback dismisses it.
        mWaitDialog = new WaitDialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setWaitText("正在提交中...");
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
        Intent intent = getIntent();
        type=intent.getStringExtra("type");
        customerId=intent.getStringExtra("customerId");
        typeName=intent.getStringExtra("typeName");
        tvTitle = (TextView) findViewById(R.id.title);
        ivBack = (ImageView) findViewById(R.id.back);
        tvTitle.setText(typeName+"上传");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        startTime= (TextView) findViewById(R.id.start_time);
        startTimeName= (TextView) findViewById(R.id.start_time_name);
        completeTimeName= (TextView) findViewById(R.id.complete_time_name);
        completeTime= (TextView) findViewById(R.id.complete_time);
        tvComplete= (TextView) findViewById(R.id.tv_complete);
        rlComplete= (RelativeLayout) findViewById(R.id.rl_complete);
        tvSave = (TextView) findViewById(R.id.submit);
        ivSubmitImage = (SimpleDraweeView) findViewById(R.id.image_drawee);
       // Any type other than "delay" or "acce", including "kgd" and a missing extra, keeps the
       // layout's default labels with both fields visible.
       if("delay".equals(type)){
            //延期
           rlComplete.setVisibility(View.GONE);
           // Delay mode hides the second field and reuses the first as the day count, which is why
           // submit reads days from startTime.
           tvComplete.setVisibility(View.GONE);
           startTimeName.setText("变更天数");
           startTime.setHint("点击输入天数");
       }else if("acce".equals(type)){
           // In acceptance mode the first field holds the acceptance date and the second a
           // free-text remark.
           ysType=intent.getIntExtra("ysType",1);
           startTimeName.setText("验收日期");
           completeTimeName.setText("备注");
           completeTime.setHint("点击输入备注");
       }
        startTime.setOnClickListener(this);
        completeTime.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        ivSubmitImage.setOnClickListener(this);
    }

    /**
     * Clears the selector's shared selection list before launching and limits it to one image; the
     * chosen path comes back to onActivityResult under REQUEST_CODE.
     */
    private void ImageOpen() {
        ImageListContent.clear();
        Intent intent = new Intent(this, ImagesSelectorActivity.class);
        //设置最大显示数
        intent.putExtra("selector_max_image_number", 1);
        intent.putExtra("selector_min_image_size", 20000);
        //设置是否显示拍照按钮
        intent.putExtra("selector_show_camera", true);
        //设置默认选择
        intent.putStringArrayListExtra("selector_initial_selected_list", mResult);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Shows a text dialog prefilled with text; confirm copies the typed value into textView and
     * cancel leaves it unchanged. The caller returns at once, and the value arrives later through
     * the confirm listener.
     */
    private void inputText(String text,final TextView textView){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dailog_text_input, null);
        builder.setView(view);
        final AlertDialog dialog = builder.show();
        final EditText dialogText = (EditText) view.findViewById(R.id.dailog_text);
        if (text != null) dialogText.setText(text);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_restudy);
        Button btnCancel = (Button) view.findViewById(R.id.btn_retry);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s=dialogText.getText().toString();
                if(s!=null)textView.setText(s);
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    //选择图片结果
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        // Only a successful return from the selector is handled; a cancelled pick keeps the
        // earlier photo and bodyMap.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            //获取选择器返回的数据
            mResult = data
                    .getStringArrayListExtra("selector_results");
            // Only the first path is shown as a thumbnail; if that file does not exist, a bundled
            // image is shown instead, while the loop below still processes every path.
            String path=mResult.get(0);
            File file =new File(path);
            Uri newURI;
            if (file.exists()){
                newURI = Uri.fromFile(file);
            }else {
                newURI = FileUtils.getUriByResId( R.mipmap.spzw);
            }
            DraweeUtils.showThumb(newURI,ivSubmitImage);
            //数据压缩图片
            bodyMap=new HashMap<>();
            bodyMap.clear();
            if (mResult.size()>0){
                for (int i = 0; i <mResult.size() ; i++) {
                    // Each path is compressed by ImageUtil.scal before being added. The key holds
                    // the field name pic[] plus the cached file's name, e.g. "a.jpg" gives
                    // pic[]";filename="a.jpg. Two files with the same name would share a key, and
                    // the later one would replace the earlier.
                    File cachefile = ImageUtil.scal(mResult.get(i));
                    bodyMap.put("pic[]\";filename=\"" + cachefile.getName(), RequestBody.create(MediaType.parse("image/*"), cachefile));
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the selected paths when the screen is destroyed.
        if(mResult != null)mResult.clear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                this.finish();
                break;
            // In "kgd" and "acce" modes the first field takes a date; in "delay" mode it takes a
            // day count typed in a dialog prefilled with the current value.
            case R.id.start_time:
                //开工时间
                if("kgd".equals(type)||"acce".equals(type)) getDate(startTime);
                else if("delay".equals(type)) {
                    String start=startTime.getText().toString();
                    inputText(start,startTime);
                }

                break;
            // The second field takes a date in "kgd" mode and a remark in "acce" mode; in "delay"
            // mode it is hidden, so neither branch runs.
            case R.id.complete_time:
                //竣工时间
                if("kgd".equals(type)) getDate(completeTime);
                else if("acce".equals(type)) {
                    String complete=completeTime.getText().toString();
                    inputText(complete,completeTime);
                }
                break;
            case R.id.image_drawee:
                //选择照片
                ImageOpen();
                break;
            case R.id.submit:
                //保存
                if("kgd".equals(type)||"acce".equals(type)){
                    // Stored in fields because the upload methods read start and complete from
                    // here, not from the views.
                    start=startTime.getText().toString();
                    complete=completeTime.getText().toString();
                    // In "kgd" mode either empty field gives the same combined message about the
                    // start or completion date; "acce" mode picks a more specific message below.
                    if(start==null||"".equals(start)||complete==null||"".equals(complete)){
                        String text="请输入开工或竣工日期！";
                        if("acce".equals(type)) {
                            // In "acce" mode a filled date with an empty remark ends here with a
                            // message asking for the remark and no upload.
                            if(start!=null&&!"".equals(start)) text="请输入备注！";
                            else text="请输入验收日期！";
                        }
                        Toast.makeText(this,text,Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The photo check only runs once both fields are filled, so each tap shows at
                    // most one message.
                    if(mResult==null||mResult.size()<=0)Toast.makeText(this,"请添加图片！",Toast.LENGTH_SHORT).show();
                    else{
                        if("kgd".equals(type)){
                            //开竣工
                            updateKgdPhoto();
                        }else if("acce".equals(type)){
                            //验收
                            updateCheckPhoto();
                        }

                    }
                }else{
                    // Any type other than "kgd" or "acce" reaches this branch and is handled as a
                    // delay, with the day count read from the first field.
                    days=startTime.getText().toString();
                    if(days==null||"".equals(days)){
                        Toast.makeText(this,"请输入延期天数！",Toast.LENGTH_SHORT).show();
                    }else{
                        if(mResult==null||mResult.size()<=0)Toast.makeText(this,"请添加延期图片！",Toast.LENGTH_SHORT).show();
                        else{
                            updateDelayPhoto();
                        }
                    }

                }
                break;
            default:break;
        }
    }
    /**
     * Opens a wheel date picker within the range set below and writes the picker's year, month and
     * day strings into textView, joined by hyphens.
     */
    private void getDate(final TextView textView){
        DatePicker picker = new DatePicker(this);
        picker.setUseWeight(true);
        picker.setCanceledOnTouchOutside(true);
        picker.setTopPadding(ConvertUtils.toPx(this, 10));
        picker.setRangeStart(1990, 1, 1);
        picker.setRangeEnd(2050, 12, 30);
        picker.setResetWhileWheel(false);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                String date=year +"-"+month+"-"+ day;
                textView.setText(date);
            }
        });
        picker.show();
    }
    //开竣工提交数据
    private void updateKgdPhoto() {
        // Sends user id, phone, customerId, both dates and the image parts. A null or empty reply
        // list dismisses the dialog but leaves the screen open with no message.
        mWaitDialog.show();
        HttpMethods.getInstance().updateKgdPhoto(new DisposableObserver<ArrayList<String>>() {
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
                Toast.makeText(KgdDelayCommitActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ArrayList<String> strings) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                if (strings != null && strings.size() > 0) {
                    Toast.makeText(KgdDelayCommitActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, UserInfoUtil.getUserId(),customerId,UserInfoUtil.getUserPhone(),start,complete,bodyMap);
    }
    //延期提交数据
    private void updateDelayPhoto() {
        // Same flow as the start and completion upload, but sends the day count instead of two
        // dates.
        mWaitDialog.show();
        HttpMethods.getInstance().updateDelayPhoto(new DisposableObserver<ArrayList<String>>() {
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
                Toast.makeText(KgdDelayCommitActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ArrayList<String> strings) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                if (strings != null && strings.size() > 0) {
                    Toast.makeText(KgdDelayCommitActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, UserInfoUtil.getUserId(),customerId,UserInfoUtil.getUserPhone(),days,bodyMap);
    }
    //验收提交数据
    private void updateCheckPhoto() {
        // Also sends ysType. On success, the first returned string and the acceptance date are put
        // on the launching intent and returned as the result, so the caller receives the uploaded
        // image reference and date.
        mWaitDialog.show();
        HttpMethods.getInstance().updateCheckPhoto(new DisposableObserver<ArrayList<String>>() {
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
                Toast.makeText(KgdDelayCommitActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ArrayList<String> strings) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                if (strings != null && strings.size() > 0) {
                    Toast.makeText(KgdDelayCommitActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
                    Intent intent=getIntent();
                    intent.putExtra("imageurl",strings.get(0));
                    intent.putExtra("date",start);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        }, UserInfoUtil.getUserId(),customerId,UserInfoUtil.getUserPhone(),ysType,start,complete,bodyMap);
    }
}
