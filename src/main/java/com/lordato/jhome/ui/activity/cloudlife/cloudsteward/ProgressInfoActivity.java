/*
 * Shows the photos of one construction progress step in a grid, and lets an engineering manager or
 * president accept the step, or a customer approve it, once. On creation it reads the step's
 * intent extras, shows a blocking wait dialog and requests the image list. The result fills
 * progressImage, which backs the grid adapter, and its file addresses are copied into bigImage;
 * tapping a cell sends that list and the tapped index to the full-screen viewer. The submit button
 * checks the caller's role against the processEmp and ProcessOperateFlag strings before calling
 * submitProgress. A successful submit sets the matching flag to "1", so a repeat tap is refused on
 * the device without another request.
 */
package com.lordato.jhome.ui.activity.cloudlife.cloudsteward;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.model.steward.ProgressImageModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.ui.view.bigimageview.ShowBigImageContainer;
import com.lordato.jhome.util.FinalStaticUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

/**
 * 进度详情
 */
public class ProgressInfoActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvTitle;
    private GridView gvProgress;
    /**
     * Null until the image request returns; the adapter reads it directly, so the adapter is only
     * attached inside onNext, after this is assigned.
     */
    private ArrayList<ProgressImageModel> progressImage;
    private WaitDialog mWaitDialog;
    /**
     * All hold intent extras as strings, because the submit checks compare the two flags against
     * the literals "1" and "0" and the request sends the ids as text.
     */
    private String progressType, customerId, processEmp, progressId, ProcessOperateFlag;
    /**
     * Kept index-aligned with progressImage, so grid position i opens the same picture at index i
     * in the full-screen viewer.
     */
    private ArrayList<String> bigImage = new ArrayList<>();
    private TextView submit;//进度提交

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_budget);
        initView();
    }

    private void initView() {
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setWaitText("正在加载数据,请稍等");
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
        // Cancel is disabled and the dialog is shown before the request starts, so the screen
        // stays blocked until onNext or onError dismisses it.
        mWaitDialog.show();
        String progressName = getIntent().getStringExtra("progressName");
        progressType = getIntent().getStringExtra("progressType");
        customerId = getIntent().getStringExtra("customerId");
        processEmp = getIntent().getStringExtra("processEmp");
        ProcessOperateFlag = getIntent().getStringExtra("ProcessOperateFlag");
        //processEmp标识工程经理是否验收；ProcessOperateFlag标识业主是否审核
        progressId = String.valueOf(getIntent().getIntExtra("progressId", 0));
        gvProgress = (GridView) findViewById(R.id.gv_contract);
        submit = (TextView) findViewById(R.id.submit);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.title);
        // Falls back to a fixed default title when the caller passed no step name.
        if (progressName != null) {
            tvTitle.setText(progressName);
        } else {
            tvTitle.setText("进度详情");
        }
        ivBack.setVisibility(View.VISIBLE);
        submit.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Managers and presidents may accept unless processEmp is "1". A customer is
                // refused if already approved, told to wait while processEmp is "0", and otherwise
                // submits. For example, a customer with ProcessOperateFlag "0" and processEmp "1"
                // reaches submitProgress. Every other role only gets a toast.
                if (UserInfoUtil.getManager() == FinalStaticUtil.ENGINEERING_MANAGER || UserInfoUtil.getManager() == FinalStaticUtil.AUTHORITY_OF_PRESIDENT) {
                    if ("1".equals(processEmp)) {
                        Toast.makeText(ProgressInfoActivity.this, "您已验收当前进度，请不要重复验收！", Toast.LENGTH_SHORT).show();
                    } else {
                        submitProgress();
                    }
                } else if (UserInfoUtil.getManager() == FinalStaticUtil.CUSTOMER) {
                    if ("1".equals(ProcessOperateFlag)) {
                        Toast.makeText(ProgressInfoActivity.this, "您已审核当前进度，请不要重复审核！", Toast.LENGTH_SHORT).show();
                    } else if ("0".equals(processEmp)) {
                        Toast.makeText(ProgressInfoActivity.this, "请等待工程经理验收", Toast.LENGTH_SHORT).show();
                    } else {
                        submitProgress();
                    }
                } else {
                    Toast.makeText(ProgressInfoActivity.this, "抱歉！您的权限不匹配,不能操作！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        gvProgress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ProgressInfoActivity.this, ShowBigImageContainer.class);
                // The index is relative to the list passed below, which matches the adapter order.
                intent.putExtra("position", i);
                intent.putStringArrayListExtra("list", bigImage);
                startActivity(intent);
            }
        });
        getProgressImage();
    }

    /**
     * 获取进度图片信息
     */
    private void getProgressImage() {
        // onComplete does nothing here; the dialog is dismissed in onNext or onError instead.
        DisposableObserver<ArrayList<ProgressImageModel>> observer = new DisposableObserver<ArrayList<ProgressImageModel>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (mWaitDialog != null && mWaitDialog.isShowing())
                    mWaitDialog.dismiss();
                Toast.makeText(ProgressInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ArrayList<ProgressImageModel> progressImageModels) {
                if (mWaitDialog != null && mWaitDialog.isShowing())
                    mWaitDialog.dismiss();
                progressImage = progressImageModels;
                ProgressImageAdapter adapter = new ProgressImageAdapter();
                gvProgress.setAdapter(adapter);
                // Collects only the file addresses, which are what the full-screen viewer
                // receives.
                for (int i = 0; i < progressImage.size(); i++) {
                    bigImage.add(progressImage.get(i).getFileAddress());
                }
            }
        };
        // The image list is requested per current user, customer and progress type.
        HttpMethods.getInstance().getProgressImage(observer, UserInfoUtil.getUserId(), customerId, progressType);
    }

    /**
     * 提交进度确认
     */
    private void submitProgress() {
        // Reuses the dialog created in initView, only changing its text, so it must already exist.
        mWaitDialog.setWaitText("请稍等！正在确认...");
        mWaitDialog.show();
        DisposableObserver<String> observer = new DisposableObserver<String>() {

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (mWaitDialog != null && mWaitDialog.isShowing())
                    mWaitDialog.dismiss();
                Toast.makeText(ProgressInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String msg) {
                if (mWaitDialog != null && mWaitDialog.isShowing())
                    mWaitDialog.dismiss();
                Toast.makeText(ProgressInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
                // Only the local flag is updated, chosen by role: customers mark their approval,
                // every other role marks acceptance. This keeps the submit checks consistent with
                // the server without reloading.
                if (UserInfoUtil.getManager() == FinalStaticUtil.CUSTOMER) {
                    ProcessOperateFlag = "1";
                } else {
                    processEmp = "1";
                }
            }
        };
        // Sends the step id, customer id, the caller's role number as text and the user's phone.
        HttpMethods.getInstance().submitProgress(observer, progressId, customerId, String.valueOf(UserInfoUtil.getManager()), UserInfoUtil.getUserPhone());
    }

    /**
     * Inner class so it can read progressImage and the activity context; it must only be attached
     * once progressImage is non-null.
     */
    class ProgressImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return progressImage.size();
        }

        @Override
        public Object getItem(int i) {
            return progressImage.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ImageView imageView = null;
            if (imageView == null) {
                imageView = new ImageView(ProgressInfoActivity.this);
                // Each cell is a square one third of the screen width, for example 360 by 360
                // pixels on a 1080-pixel-wide display.
                WindowManager wm = (WindowManager) ProgressInfoActivity.this
                        .getSystemService(Context.WINDOW_SERVICE);
                Point point = new Point();
                wm.getDefaultDisplay().getSize(point);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(point.x / 3, point.x / 3));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);//拉伸填充
                imageView.setPadding(5, 5, 5, 5);
            }
            ProgressImageModel imageModel = progressImage.get(i);
            // A placeholder image stays visible until Glide finishes loading the remote address.
            RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.spzw);
            Glide.with(ProgressInfoActivity.this).load(imageModel.getFileAddress()).apply(requestOptions).into(imageView);
            return imageView;
        }
    }
}
