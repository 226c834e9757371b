/*
 * Shows either a start-work order ("kgd") or a delay record for one customer, depending on the
 * "type" extra. In kgd mode the fields are filled from the first record that
 * HttpMethods.getKdgDelayData returns. In delay mode every field comes from intent extras and no
 * request is made. The upload button is shown only for two authority levels, is hidden in delay
 * mode and is hidden once a fetched record is audited. The button opens KgdDelayCommitActivity for
 * a result, and a RESULT_OK reply fetches the data again. Tapping the image opens
 * ShowBigImageContainer on bigImageList.
 */
package com.lordato.jhome.ui.activity.cloudlife.cloudsteward;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.decoration.KgdDelaySubject;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.ui.view.bigimageview.ShowBigImageContainer;
import com.lordato.jhome.util.FinalStaticUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

public class KgdDelayActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private WaitDialog mWaitDialog;
    private TextView startTime;
    private TextView completeTime;
    private TextView appleType;
    private TextView auditStatus;
    private TextView uploadTime;
    private ImageView ivCommit;
    private ImageView ivKgd;
    private String type;
    private String customerId;
    /**
     * Passed as the last argument of getKdgDelayData: 1 in kgd mode, and 2 in delay mode, which
     * makes no request. A type matching neither mode keeps 1 but fetches nothing.
     */
    private int typeDan = 1;
    /**
     * Holds at most one URL, since onNext clears it before adding and delay mode adds once, so the
     * viewer is always opened at position 0.
     */
    private ArrayList<String> bigImageList = new ArrayList<>();
    private String typeName;
    private TextView startTimeName;
    private TextView completeTimeName;
    private TextView changeDayNum;
    private TextView tvChangeDay;
    private RelativeLayout rlChangeDay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kgd_delay);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        customerId = intent.getStringExtra("customerId");
        typeName = intent.getStringExtra("typeName");
        tvTitle = (TextView) findViewById(R.id.title);
        ivBack = (ImageView) findViewById(R.id.back);
        tvTitle.setText(typeName);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        startTime = (TextView) findViewById(R.id.start_time);
        startTimeName = (TextView) findViewById(R.id.start_time_name);
        completeTime = (TextView) findViewById(R.id.complete_time);
        completeTimeName = (TextView) findViewById(R.id.complete_time_name);
        changeDayNum = (TextView) findViewById(R.id.change_day_num);
        tvChangeDay = (TextView) findViewById(R.id.tv_change_day);
        appleType = (TextView) findViewById(R.id.apple_type);
        auditStatus = (TextView) findViewById(R.id.audit_status);
        uploadTime = (TextView) findViewById(R.id.upload_time);
        ivCommit = (ImageView) findViewById(R.id.iv_add);
        ivKgd = (ImageView) findViewById(R.id.kgd_image);
        rlChangeDay = findViewById(R.id.rl_change_day);
        // The upload button starts out visible only for the president and engineering-manager
        // authority levels; the mode branches below and an audited record can still hide it.
        int competence = UserInfoUtil.getManager();
        if (competence == FinalStaticUtil.AUTHORITY_OF_PRESIDENT || competence == FinalStaticUtil.ENGINEERING_MANAGER) {
            ivCommit.setVisibility(View.VISIBLE);
        } else {
            ivCommit.setVisibility(View.GONE);
        }
        // Any type other than "kgd" or "delay" leaves the fields at their layout defaults and
        // sends no request.
        if ("kgd".equals(type)) {
            typeDan = 1;
            rlChangeDay.setVisibility(View.GONE);
            tvChangeDay.setVisibility(View.GONE);
            getKgdData();
        } else if ("delay".equals(type)) {
            // Delay mode hides the upload button whatever the user's role.
            ivCommit.setVisibility(View.GONE);
            typeDan = 2;
            startTimeName.setText("实际开工时间");
            completeTimeName.setText("实际竣工时间");
            ivCommit.setVisibility(View.GONE);
            // The delay image URL comes straight from the extra and is added to bigImageList, so
            // tapping the image opens it full screen.
            String fileUrl = intent.getStringExtra("fileUrl");
            bigImageList.add(fileUrl);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.spzw);
            Glide.with(this).load(fileUrl).apply(options).into(ivKgd);
            String isAudit = intent.getStringExtra("isAudit");
            // Only "0" and "1" map to a status label; any other value keeps the layout's text.
            if ("0".equals(isAudit)) {
                auditStatus.setText("未审核");
            } else if ("1".equals(isAudit)) {
                auditStatus.setText("已审核");
            }
            String uploadTimes = intent.getStringExtra("uploadTime");
            // An empty extra skips setText and keeps the layout default; the same check repeats
            // for the other delay fields.
            if (!"".equals(uploadTimes)) {
                uploadTime.setText(uploadTimes);
            }
            String sjkgTime = intent.getStringExtra("sjkgTime");
            if (!"".equals(sjkgTime)) {
                startTime.setText(sjkgTime);
            }
            String sjjg_time = intent.getStringExtra("sjjg_time");
            if(!"".equals(sjjg_time)){
                completeTime.setText(sjjg_time);
            }
            String days = intent.getStringExtra("days");
            if(!"".equals(days)){
                changeDayNum.setText(days);
            }
            appleType.setText("延期单");

        }
        // Listeners are attached after both mode branches, so they apply in every mode.
        ivCommit.setOnClickListener(this);
        ivKgd.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_add:
                Intent intentC = new Intent(this, KgdDelayCommitActivity.class);
                intentC.putExtra("customerId", customerId);
                intentC.putExtra("type", type);
                intentC.putExtra("typeName", typeName);
                // Request code 1 is the only case onActivityResult handles.
                startActivityForResult(intentC, 1);
                break;
            case R.id.kgd_image:
                Intent intent = new Intent(this, ShowBigImageContainer.class);
                intent.putExtra("position", 0);
                intent.putStringArrayListExtra("list", bigImageList);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply with code 1 refetches; a cancelled commit screen leaves the
        // display as it was, and super is called in every case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    getKgdData();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getKgdData() {
        // A new dialog is created on each load; it cannot be cancelled by back or by touching
        // outside, so the screen stays blocked until a callback dismisses it.
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setWaitText("加载数据中...");
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
        mWaitDialog.show();
        // The observer's callbacks fill the views; customerId and typeDan are passed after it as
        // the query values.
        HttpMethods.getInstance().getKdgDelayData(new DisposableObserver<ArrayList<KgdDelaySubject>>() {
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
                // The toast shows the throwable's own message text.
                Toast.makeText(KgdDelayActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ArrayList<KgdDelaySubject> subject) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                // Only the first record is shown; a null or empty list leaves the fields unchanged
                // and shows a toast asking for an upload.
                if (subject != null && subject.size() > 0) {
                    // An empty string skips the update and keeps the previous value; the same
                    // check repeats for each field below.
                    if (!"".equals(subject.get(0).getApplyTime())) {
                        startTime.setText(subject.get(0).getApplyTime());
                    }
                    if (!"".equals(subject.get(0).getYjjg_time())) {
                        completeTime.setText(subject.get(0).getYjjg_time());
                    }
                    if (!"".equals(subject.get(0).getFileType())) {
                        appleType.setText(subject.get(0).getFileType());
                    }
                    if (!"".equals(subject.get(0).getFileUrl())) {
                        // Clearing before adding keeps a single URL after each reload, so position
                        // 0 stays the current image.
                        bigImageList.clear();
                        bigImageList.add(subject.get(0).getFileUrl());
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.mipmap.spzw);
                        Glide.with(KgdDelayActivity.this).load(subject.get(0).getFileUrl()).apply(options).into(ivKgd);
                    }
                    if (!"".equals(subject.get(0).getUploadTime())) {
                        uploadTime.setText(subject.get(0).getUploadTime());
                    }
                    // An audited record also hides the upload button, so it cannot be resubmitted
                    // from here; an unaudited record leaves the button as the role check set it.
                    if ("0".equals(subject.get(0).getIsAudit())) {
                        auditStatus.setText("未审核");
                    } else if ("1".equals(subject.get(0).getIsAudit())) {
                        auditStatus.setText("已审核");
                        ivCommit.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(KgdDelayActivity.this, "没有开工单记录,请上传！", Toast.LENGTH_SHORT).show();
                }
            }
        }, customerId, typeDan);
    }
}
