/*
 * Shows one material record passed in as the "materialInfo" Parcelable extra. Four text fields
 * show supplier, picker, purchase amount and category. Six photo categories come from the record's
 * path object. For each category whose list is non-null and non-empty, the placeholder text is
 * hidden and an image indicator is shown. Tapping that category's row opens
 * EnMaterialInfoPhotoActivity with the list under "photo" and a label under "photoName". Rows
 * whose list is null or empty ignore taps. onClick depends on the enMaterial field that initView
 * sets.
 */
package com.lordato.jhome.ui.activity.cloudlife.cloudsteward;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.entity.decoration.EnMaterialSubject;
import com.lordato.jhome.ui.activity.BaseActivity;

/**
 * 采购材料项目资料详情
 */

public class EnMaterialInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private EnMaterialSubject enMaterial;
    /**
     * The three groups below hold, for each of the six photo categories, a placeholder text, an
     * indicator image and the clickable row, declared in the same category order.
     */
    private TextView tvSupplier,tvPickUp,tvPurchaseAmount;
    private TextView tvCategory,tvMaterialVoucher,tvManMaterialVoucher;
    private TextView tvLeaflet,tvMaterialAcceptanceSheet,tvMaterialBalanceSheet,tvDelivery;
    private ImageView ivMaterialVoucher,ivManMaterialVoucher,ivLeaflet,ivMaterialAcceptanceSheet,ivMaterialBalanceSheet,ivDelivery;
    private RelativeLayout rlMaterialVoucher,rlManMaterialVoucher,rlLeaflet,rlMaterialAcceptanceSheet,rlMaterialBalanceSheet,rlDelivery;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_en_material_info);
        initView();
    }

    private void initView(){
        // Used without a null check here and at every getPath() call. The launcher must therefore
        // supply a record whose path object is non-null.
        enMaterial = getIntent().getParcelableExtra("materialInfo");
        ivBack = (ImageView) findViewById(R.id.back);
        tvTitle = (TextView)findViewById(R.id.title);
        tvTitle.setText("材料资料详情");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        tvSupplier = (TextView)findViewById(R.id.tv_supplier);
        tvPickUp = (TextView)findViewById(R.id.tv_pick_up);
        tvPurchaseAmount = (TextView)findViewById(R.id.tv_purchase_amount);
        tvCategory = (TextView)findViewById(R.id.tv_category);

        tvMaterialVoucher = (TextView)findViewById(R.id.tv_material_voucher);
        tvManMaterialVoucher = (TextView)findViewById(R.id.tv_man_material_voucher);
        tvLeaflet = (TextView)findViewById(R.id.tv_leaflet);
        tvMaterialAcceptanceSheet = (TextView)findViewById(R.id.tv_material_acceptance_sheet);
        tvMaterialBalanceSheet = (TextView)findViewById(R.id.tv_material_balance_sheet);
        tvDelivery = (TextView)findViewById(R.id.tv_delivery);

        ivMaterialVoucher = (ImageView)findViewById(R.id.iv_material_voucher);
        ivManMaterialVoucher = (ImageView)findViewById(R.id.iv_man_material_voucher);
        ivLeaflet = (ImageView)findViewById(R.id.iv_leaflet);
        ivMaterialAcceptanceSheet = (ImageView)findViewById(R.id.iv_material_acceptance_sheet);
        ivMaterialBalanceSheet = (ImageView)findViewById(R.id.iv_material_balance_sheet);
        ivDelivery = (ImageView)findViewById(R.id.iv_delivery);

        rlMaterialVoucher = (RelativeLayout) findViewById(R.id.rl_material_voucher);
        rlManMaterialVoucher = (RelativeLayout)findViewById(R.id.rl_man_material_voucher);
        rlLeaflet = (RelativeLayout)findViewById(R.id.rl_leaflet);
        rlMaterialAcceptanceSheet = (RelativeLayout)findViewById(R.id.rl_material_acceptance_sheet);
        rlMaterialBalanceSheet = (RelativeLayout)findViewById(R.id.rl_material_balance_sheet);
        rlDelivery = (RelativeLayout)findViewById(R.id.rl_delivery);

        tvSupplier.setText(enMaterial.getGysName());
        tvPickUp.setText(enMaterial.getEmpName());
        tvPurchaseAmount.setText(enMaterial.getCgMoney());
        tvCategory.setText(enMaterial.getMaterialTrackingTypeName());

        // This null-and-size test is repeated exactly in the matching onClick case. So the rows
        // that show an indicator are exactly the rows that open the photo screen.
        if (enMaterial.getPath().getClpz()!=null&&enMaterial.getPath().getClpz().size()>0){
            tvMaterialVoucher.setVisibility(View.GONE);
            ivMaterialVoucher.setVisibility(View.VISIBLE);
        }

        if (enMaterial.getPath().getXmjlclpz()!=null&&enMaterial.getPath().getXmjlclpz().size()>0){
            tvManMaterialVoucher.setVisibility(View.GONE);
            ivManMaterialVoucher.setVisibility(View.VISIBLE);
        }

        if (enMaterial.getPath().getHcd()!=null&&enMaterial.getPath().getHcd().size()>0){
            tvLeaflet.setVisibility(View.GONE);
            ivLeaflet.setVisibility(View.VISIBLE);
        }

        if (enMaterial.getPath().getClysd()!=null&&enMaterial.getPath().getClysd().size()>0){
            tvMaterialAcceptanceSheet.setVisibility(View.GONE);
            ivMaterialAcceptanceSheet.setVisibility(View.VISIBLE);
        }

        if (enMaterial.getPath().getClyjsd()!=null&&enMaterial.getPath().getClyjsd().size()>0){
            tvMaterialBalanceSheet.setVisibility(View.GONE);
            ivMaterialBalanceSheet.setVisibility(View.VISIBLE);
        }

        if (enMaterial.getPath().getShd()!=null&&enMaterial.getPath().getShd().size()>0){
            tvDelivery.setVisibility(View.GONE);
            ivDelivery.setVisibility(View.VISIBLE);
        }

        // All six rows get the listener whether or not they have photos. Empty categories are
        // filtered inside onClick, not by leaving the listener off.
        rlMaterialVoucher.setOnClickListener(this);
        rlManMaterialVoucher.setOnClickListener(this);
        rlLeaflet.setOnClickListener(this);
        rlMaterialAcceptanceSheet.setOnClickListener(this);
        rlMaterialBalanceSheet.setOnClickListener(this);
        rlDelivery.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Built before the switch for every click, including back. It is started only in a photo
        // case whose list passes the check.
        Intent intent = new Intent(this,EnMaterialInfoPhotoActivity.class);
        switch (view.getId()){
            case R.id.back:
                finish();
                break;

            case R.id.rl_material_voucher:
                if (enMaterial.getPath().getClpz()!=null&&enMaterial.getPath().getClpz().size()>0){
                    // putStringArrayListExtra needs an ArrayList of strings, which ties each path
                    // getter to that return type.
                    intent.putStringArrayListExtra("photo",enMaterial.getPath().getClpz());
                    // The six cases differ only in the path getter and this label. Adding a
                    // category needs a layout row, an indicator check in initView and a new case
                    // here.
                    intent.putExtra("photoName","材料凭证");
                    startActivity(intent);
                }
                break;

            case R.id.rl_man_material_voucher:
                if (enMaterial.getPath().getXmjlclpz()!=null&&enMaterial.getPath().getXmjlclpz().size()>0){
                    intent.putStringArrayListExtra("photo",enMaterial.getPath().getXmjlclpz());
                    intent.putExtra("photoName","项目经理材料凭证");
                    startActivity(intent);
                }
                break;

            case R.id.rl_leaflet:
                if (enMaterial.getPath().getHcd()!=null&&enMaterial.getPath().getHcd().size()>0){
                    intent.putStringArrayListExtra("photo",enMaterial.getPath().getHcd());
                    intent.putExtra("photoName","回传单");
                    startActivity(intent);
                }
                break;

            case R.id.rl_material_acceptance_sheet:
                if (enMaterial.getPath().getClysd()!=null&&enMaterial.getPath().getClysd().size()>0){
                    intent.putStringArrayListExtra("photo",enMaterial.getPath().getClysd());
                    intent.putExtra("photoName","材料验收单");
                    startActivity(intent);
                }
                break;

            case R.id.rl_material_balance_sheet:
                if (enMaterial.getPath().getClyjsd()!=null&&enMaterial.getPath().getClyjsd().size()>0){
                    intent.putStringArrayListExtra("photo",enMaterial.getPath().getClyjsd());
                    intent.putExtra("photoName","材料预结算单");
                    startActivity(intent);
                }
                break;

            case R.id.rl_delivery:
                if (enMaterial.getPath().getShd()!=null&&enMaterial.getPath().getShd().size()>0){
                    intent.putStringArrayListExtra("photo",enMaterial.getPath().getShd());
                    intent.putExtra("photoName","送货单");
                    startActivity(intent);
                }
                // A click on any other view id falls through the switch, and the prepared intent
                // is discarded.
                break;
        }
    }
}
