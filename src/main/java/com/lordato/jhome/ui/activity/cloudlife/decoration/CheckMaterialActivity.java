/*
 * Displays a list of selected materials, with a footer holding a confirm button and an email
 * button. When the "isYun" extra is 1 it loads a cloud list tied to a customer id from the intent;
 * otherwise it loads the user's own list. initView reads the intent extras once. isYun then
 * decides which list is loaded and which confirm request the confirm button sends, while "types"
 * equal to 1 hides both footer buttons. After a successful confirm, the matching list is fetched
 * again, so the adapter is rebuilt from fresh server data, including the is-locked flag. One
 * WaitDialog is shared by the cloud confirm and email requests and is dismissed in both their
 * success and error callbacks.
 */
package com.lordato.jhome.ui.activity.cloudlife.decoration;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.decoration.CheckMaterialListSubject;
import com.lordato.jhome.api.model.decoration.CheckMaterialListModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.adapter.decoration.CheckMaterialAdapter;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

public class CheckMaterialActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;

    private TextView tvTitle;

    private Button btnConfirm;

    private Button btnEmail;

    private ListView lvMaterial;

    private TextView tvEmpty;

    /**
     * Replaced by a new instance on every successful list load.
     */
    private CheckMaterialAdapter adapter;

    /**
     * A value of 1 selects the cloud path. Any other value, including the default 0 when the extra
     * is missing, selects the personal path.
     */
    private int isYun;

    /**
     * Read from the extra "custom_id"; null if that extra is absent. It is sent with the cloud
     * list request and the email request.
     */
    private String customer_id;

    /**
     * A value of 1 hides both footer buttons. Any other value, including the default 0, shows
     * them.
     */
    private int types;

    private WaitDialog mWaitDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_material);
        initView();
    }

    private void initView() {
        // Created once with a translucent, no-title theme so later requests can show and dismiss
        // the same dialog.
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        tvTitle = (TextView) findViewById(R.id.title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle.setText("已选材料");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        lvMaterial = (ListView) findViewById(R.id.lv_material);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        // Inflated with no parent. The buttons are looked up on the footer view, because they
        // belong to the footer layout and not to the activity's content.
        View viewFoot = getLayoutInflater().inflate(R.layout.check_footer_btn, null);
        btnConfirm = (Button) viewFoot.findViewById(R.id.btn_restudy);
        btnEmail = (Button) viewFoot.findViewById(R.id.btn_email);
        btnConfirm.setOnClickListener(this);
        btnEmail.setOnClickListener(this);
        // The footer is attached before any adapter is set in the request callbacks, which is the
        // order older ListView versions require.
        lvMaterial.addFooterView(viewFoot);
        customer_id = getIntent().getStringExtra("custom_id");
        isYun = getIntent().getIntExtra("isYun", 0);
        types = getIntent().getIntExtra("types",0);
        // The same flag later decides which confirm request the confirm button sends.
        if (isYun != 1) {
            getMaterialList();
        } else {
            getCloudMaterialList();
        }
        if (types != 1){
            btnEmail.setVisibility(View.VISIBLE);
            btnConfirm.setVisibility(View.VISIBLE);
        }else {
            btnEmail.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the personal list by user id. The adapter gets the detail rows and the is-locked flag
     * from the selected-list header of the response.
     */
    private void getMaterialList() {
        HttpMethods.getInstance().checkMaterial(new DisposableObserver<CheckMaterialListSubject>() {
            @Override
            public void onNext(CheckMaterialListSubject checkMaterialListSubject) {
                ArrayList<CheckMaterialListModel> my_selected_list_details = checkMaterialListSubject.getMy_selected_list_details();
                adapter = new CheckMaterialAdapter(my_selected_list_details, CheckMaterialActivity.this, checkMaterialListSubject.getMy_selected_list().getIs_locked());
                lvMaterial.setAdapter(adapter);
                lvMaterial.setEmptyView(tvEmpty);
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(CheckMaterialActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        }, UserInfoUtil.getUserId());
    }

    //云预告片模块，传递顾客id
    private void getCloudMaterialList() {
        // Sends the customer id with the user id, unlike the personal list request.
        HttpMethods.getInstance().getCloudCheckMaterial(new DisposableObserver<CheckMaterialListSubject>() {
            @Override
            public void onNext(CheckMaterialListSubject checkMaterialListSubject) {
                ArrayList<CheckMaterialListModel> my_selected_list_details = checkMaterialListSubject.getMy_selected_list_details();
                adapter = new CheckMaterialAdapter(my_selected_list_details, CheckMaterialActivity.this, checkMaterialListSubject.getMy_selected_list().getIs_locked());
                // Cloud lists get the adapter's cloud flag and a delete flag of 0 before
                // attaching, so these settings are in place on the first render.
                if (isYun == 1){
                    adapter.setIsYun(1);
                    adapter.setIsDelete(0);
                }
                lvMaterial.setAdapter(adapter);
                lvMaterial.setEmptyView(tvEmpty);
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(CheckMaterialActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        }, UserInfoUtil.getUserId(), customer_id);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The confirm button uses this id and routes to the cloud or personal request by
            // isYun.
            case R.id.btn_restudy:
                if (isYun != 1) {
                    confirmationEndorsement();
                } else {
                    confirmationEndorsementCloud();
                }
                break;
            case R.id.btn_email:
                // A missing or empty address is refused here; sendEmail reads the address again
                // when it builds the request.
                if (TextUtils.isEmpty(UserInfoUtil.getEmail())) {
                    Toast.makeText(this, "请先设置邮箱！", Toast.LENGTH_SHORT).show();
                } else {
                    sendEmail();
                }
                break;
        }
    }

    //确认背书
    private void confirmationEndorsement() {
        // The personal confirm shows no wait dialog. On success it toasts and reloads the personal
        // list so the new state is displayed.
        HttpMethods.getInstance().confirmationEndorsement(new DisposableObserver<ArrayList<String>>() {
            @Override
            public void onNext(ArrayList<String> strings) {
                Toast.makeText(CheckMaterialActivity.this, "签注成功！", Toast.LENGTH_SHORT).show();
                getMaterialList();
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(CheckMaterialActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        }, UserInfoUtil.getUserId());
    }

    //云 确认背书
    private void confirmationEndorsementCloud() {
        // The text is set before show, so the dialog opens with the signing message.
        mWaitDialog.setWaitText("签注中...");
        mWaitDialog.show();
        HttpMethods.getInstance().confirmationEndorsementCloud(new DisposableObserver<ArrayList<String>>() {
            @Override
            public void onNext(ArrayList<String> strings) {
                // Dismissed before the toast and reload, so the dialog does not stay over the
                // refreshed list.
                if (mWaitDialog != null){
                    mWaitDialog.dismiss();
                }
                Toast.makeText(CheckMaterialActivity.this, "签注成功！", Toast.LENGTH_SHORT).show();
                // Reloads the cloud list, which rebuilds the adapter and reapplies the cloud
                // flags.
                getCloudMaterialList();
            }

            @Override
            public void onError(Throwable e) {
                // Dismissed on failure too; otherwise the dialog would remain after an error.
                if (mWaitDialog != null){
                    mWaitDialog.dismiss();
                }
                Toast.makeText(CheckMaterialActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        }, UserInfoUtil.getUserId());
    }

    //发送邮件
    private void sendEmail() {
        // Uses the same dialog as the cloud confirm, with different text.
        mWaitDialog.setWaitText("发送邮箱中...");
        mWaitDialog.show();
        HttpMethods.getInstance().sendEmail(new DisposableObserver<ArrayList<String>>() {
            @Override
            public void onNext(ArrayList<String> strings) {
                if (mWaitDialog != null){
                    mWaitDialog.dismiss();
                }
                // A successful send does not reload the list, because the email does not change
                // the selection.
                Toast.makeText(CheckMaterialActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable e) {
                if (mWaitDialog != null){
                    mWaitDialog.dismiss();
                }
                Toast.makeText(CheckMaterialActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        }, UserInfoUtil.getUserId(), UserInfoUtil.getEmail(), customer_id);
    }
}
