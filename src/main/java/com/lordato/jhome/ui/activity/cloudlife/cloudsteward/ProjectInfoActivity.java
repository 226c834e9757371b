/*
 * Shows one decoration project's customer name, phone, address and progress, and opens its detail
 * screens. When the signed-in user's manager role equals FinalStaticUtil.CUSTOMER, the data is
 * fetched from the server by the user's phone and the material-entry row is hidden. Any other role
 * reads the same data from the launching Intent's extras. Either path sets customerid, which
 * onClick passes as "custom_id" to every screen it starts. On the customer path customerid stays
 * null until the server reply arrives, so a tap before then passes null.
 */
package com.lordato.jhome.ui.activity.cloudlife.cloudsteward;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.model.decoration.CustomerInfoModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.cloudlife.decoration.CheckMaterialActivity;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.util.FinalStaticUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

public class ProjectInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvProgressNum;
    private ImageView ivBack, ivMeans, ivConstruction, ivMaterialEn,
            ivPhoto, ivMaterial, ivPayment, ivMyDecorationOffer;

    private TextView tvprojectCustomerName, tvrojectCustomerPhone, tvrojectCustomerAddress;

    private RelativeLayout rlProgress;
    private LinearLayout llMaterialEn;
    private WaitDialog mWaitDialog;
    private String customerid;
    /**
     * Kept in a field only so onDestroy can dispose the pending customer-info request.
     */
    private DisposableObserver<CustomerInfoModel> mCustomerInfoObserver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_info);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Null when the role is not customer, because getCustomerInfo is never called then.
        if (mCustomerInfoObserver != null) {
            // Disposing stops late callbacks from writing to views or the dialog after the
            // activity is torn down.
            mCustomerInfoObserver.dispose();
        }
        super.onDestroy();
    }

    private void initView() {


        ivBack = (ImageView) findViewById(R.id.project_back);
        tvProgressNum = (TextView) findViewById(R.id.progress_num);
        tvprojectCustomerName = (TextView) findViewById(R.id.project_customer_name);
        tvrojectCustomerAddress = (TextView) findViewById(R.id.project_customer_address);
        tvrojectCustomerPhone = (TextView) findViewById(R.id.project_customer_phone);
        ivMeans = (ImageView) findViewById(R.id.iv_means);
        ivConstruction = (ImageView) findViewById(R.id.iv_construction);
        ivMaterialEn = (ImageView) findViewById(R.id.iv_material_en);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        ivMaterial = (ImageView) findViewById(R.id.iv_material);
        ivPayment = (ImageView) findViewById(R.id.iv_payment);
        ivMyDecorationOffer = (ImageView) findViewById(R.id.my_decoration_offer);


        rlProgress = (RelativeLayout) findViewById(R.id.progress);
        llMaterialEn = (LinearLayout) findViewById(R.id.ll_material_en);


        ivBack.setOnClickListener(this);
        ivMeans.setOnClickListener(this);
        ivConstruction.setOnClickListener(this);
        ivMaterialEn.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        ivMaterial.setOnClickListener(this);
        ivPayment.setOnClickListener(this);
        ivMyDecorationOffer.setOnClickListener(this);
        rlProgress.setOnClickListener(this);

        mWaitDialog = new WaitDialog(this,
                android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setWaitText("加载数据中...");
        // The dialog cannot be dismissed by the user; only the observer's onNext, onError or
        // onComplete closes it.
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);

        if (UserInfoUtil.getManager() == FinalStaticUtil.CUSTOMER) {
            getCustomerInfo();
            // INVISIBLE rather than GONE keeps the row's space, so the other icons do not shift.
            llMaterialEn.setVisibility(View.INVISIBLE);
        } else {
            llMaterialEn.setVisibility(View.VISIBLE);

            String custom_building = getIntent().getStringExtra("custom_building");
            String project = getIntent().getStringExtra("projectAddress");
            // The building and address are joined with a space and shown only when
            // "projectAddress" is present.
            if (project != null) {
                tvrojectCustomerAddress.setText(custom_building + " " + project);
            }

            String custom_name = getIntent().getStringExtra("customer_name");
            if (custom_name != null) {
                tvprojectCustomerName.setText(custom_name);
            }

            String custom_phone = getIntent().getStringExtra("customer_phone");
            if (custom_phone != null) {
                tvrojectCustomerPhone.setText(custom_phone);
            }
            // Null if the caller sent no "custom_id"; every navigation in onClick forwards this
            // value as is.
            customerid = getIntent().getStringExtra("custom_id");
            String progerss = getIntent().getStringExtra("progerss");
            // A missing or empty stage shows 0. Integer.valueOf throws NumberFormatException on
            // non-numeric text.
            if (progerss != null && !"".equals(progerss)) {
                // Stage is turned into a percent by multiplying by 11. Stage 3 shows 33 and stage
                // 8 shows 88. Stage 9 would give 99, so it is forced to 100.
                if (Integer.valueOf(progerss) == 9) {
                    tvProgressNum.setText("100");
                } else {
                    int progressNum = Integer.valueOf(progerss) * 11;
                    tvProgressNum.setText(progressNum + "");
                }

            } else {
                tvProgressNum.setText("0");
            }
        }

    }

    @Override
    public void onClick(View v) {
        // One Intent is built per tap, and each case sets its target class before starting it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.project_back:
                this.finish();
                break;
            case R.id.iv_means:
                intent.setClass(this, ProjectDataActivity.class);
                intent.putExtra("custom_id", customerid);
                startActivity(intent);
                break;
            case R.id.iv_construction:
                intent.setClass(this, ConstructActivity.class);
                intent.putExtra("custom_id", customerid);
                startActivity(intent);
                break;
            case R.id.iv_material_en:
                intent.setClass(this, EnMaterialListActivity.class);
                intent.putExtra("custom_id", customerid);
                startActivity(intent);
                break;
            case R.id.iv_photo:
                intent.setClass(this, PhotoListActivity.class);
                intent.putExtra("custom_id", customerid);
                startActivity(intent);
                break;
            case R.id.iv_material:
                // Customers open CloudMaterialActivity. Other roles open CheckMaterialActivity
                // with flags types=1 and isYun=1.
                if (UserInfoUtil.getManager() == FinalStaticUtil.CUSTOMER) {
                    intent.setClass(this, CloudMaterialActivity.class);
                    intent.putExtra("custom_id", customerid);
                    startActivity(intent);
                } else {
                    intent.setClass(this, CheckMaterialActivity.class);
                    intent.putExtra("custom_id", customerid);
                    intent.putExtra("types", 1);
                    intent.putExtra("isYun", 1);
                    startActivity(intent);
                }
                break;
            case R.id.iv_payment:
                intent.setClass(this, PayListActivity.class);
                intent.putExtra("custom_id", customerid);
                startActivity(intent);
                break;
            case R.id.my_decoration_offer:
                intent.setClass(this, MyDecorationOfferActivity.class);
                intent.putExtra("custom_id", customerid);
                startActivity(intent);
                break;
            case R.id.progress:
                intent.setClass(this, ProgressActivty.class);
                intent.putExtra("custom_id", customerid);
                startActivity(intent);
                break;
        }
    }

    /**
     * Shows the blocking dialog, then requests the customer's project by the signed-in user's
     * phone. The observer is stored so onDestroy can dispose it.
     */
    private void getCustomerInfo() {
        mWaitDialog.show();

        HttpMethods.getInstance().getCustomerInfo(
                mCustomerInfoObserver = new DisposableObserver<CustomerInfoModel>() {
                    @Override
                    public void onComplete() {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(ProjectInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(CustomerInfoModel model) {
                        // The dialog is closed on the first result; onComplete dismissing it again
                        // afterwards is harmless.
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                        }
                        String custom_building = model.getCustom_building();
                        String project = model.getCustom_address();
                        // Unlike the Intent path, the address is always set here, with no null
                        // check on either part.
                        tvrojectCustomerAddress.setText(custom_building + " " + project);
                        String custom_name = model.getCustom_name();
                        if (custom_name != null) {
                            tvprojectCustomerName.setText(custom_name);
                        }

                        String custom_phone = model.getCustom_phone();
                        if (custom_phone != null) {
                            tvrojectCustomerPhone.setText(custom_phone);
                        }
                        // Replaces the null customerid with the server's id, so taps from now on
                        // forward a real id.
                        customerid = String.valueOf(model.getCustom_id());
                        String progerss = model.getStage_done();
                        if (progerss != null && !"".equals(progerss)) {
                            // Same stage-to-percent mapping as the Intent path: stage times 11,
                            // with 9 shown as 100.
                            if (Integer.valueOf(progerss) == 9) {
                                tvProgressNum.setText("100");
                            } else {
                                int progressNum = Integer.valueOf(progerss) * 11;
                                tvProgressNum.setText(progressNum + "");
                            }

                        } else {
                            tvProgressNum.setText("0");
                        }
                    }
                }, UserInfoUtil.getUserPhone()
        );
    }

}
