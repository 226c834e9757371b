/*
 * Shows a menu of six material categories for one customer. One click handler covers every row and
 * the back button: back closes the screen, and each category row opens EnMaterialChildActivity
 * with a category code, a display name and the customer id. The id is read once from the intent
 * when the screen is built and is reused for each launch, so every child screen opened from here
 * refers to the same customer.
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
import com.lordato.jhome.ui.activity.BaseActivity;

public class EnMaterialListActivity extends BaseActivity implements View.OnClickListener{
    private ImageView ivBack;
    private TextView tvTitle;
    private RelativeLayout proManMaterial;
    private RelativeLayout comPruMaterial;
    private RelativeLayout comPreMaterial;
    private RelativeLayout comCer;
    private RelativeLayout serMaterial;
    private RelativeLayout otherMaterial;
    /**
     * Read from the "custom_id" extra but forwarded under the different key "customeId", so the
     * child screen has to read that second key.
     */
    private String customeId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_en_material);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        customeId = intent.getStringExtra("custom_id");
        ivBack = (ImageView) findViewById(R.id.back);
        tvTitle = (TextView) findViewById(R.id.title);
        // The title is fixed text, unlike the child screens, which get their name from the
        // materialTypeName extra.
        tvTitle.setText("工程材料");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        proManMaterial = (RelativeLayout) findViewById(R.id.pro_man_material);
        comPruMaterial = (RelativeLayout) findViewById(R.id.com_pru_material);
        comPreMaterial = (RelativeLayout) findViewById(R.id.com_pre_material);
        comCer = (RelativeLayout) findViewById(R.id.com_cer);
        serMaterial = (RelativeLayout) findViewById(R.id.ser_material);
        otherMaterial = (RelativeLayout) findViewById(R.id.other_material);
        // All six rows and the back button share this activity as their listener, so onClick tells
        // them apart by view id.
        proManMaterial.setOnClickListener(this);
        comPruMaterial.setOnClickListener(this);
        comPreMaterial.setOnClickListener(this);
        comCer.setOnClickListener(this);
        serMaterial.setOnClickListener(this);
        otherMaterial.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each category branch sends the same three extras and differs only in its code and name;
        // for example, tapping com_pru_material sends materialType "cg01" with the matching name.
        // The order of the cases does not matter because each id is distinct.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.com_pre_material://公司优惠材料
                Intent intentPre = new Intent(this, EnMaterialChildActivity.class);
                intentPre.putExtra("materialType", "cg03");
                intentPre.putExtra("materialTypeName", "公司优惠材料");
                // Every branch passes the same customeId value, so changing how the id is read in
                // initView affects all six categories.
                intentPre.putExtra("customeId", customeId);
                startActivity(intentPre);
                break;
            case R.id.com_cer://竣工礼
                Intent intentCer = new Intent(this, EnMaterialChildActivity.class);
                intentCer.putExtra("materialType", "cg04");
                intentCer.putExtra("materialTypeName", "竣工礼");
                intentCer.putExtra("customeId", customeId);
                startActivity(intentCer);
                break;
            case R.id.ser_material://维修材料
                Intent intentSer = new Intent(this, EnMaterialChildActivity.class);
                intentSer.putExtra("materialType", "cg05");
                intentSer.putExtra("materialTypeName", "维修材料");
                intentSer.putExtra("customeId", customeId);
                startActivity(intentSer);
                break;
            case R.id.other_material://其他
                Intent intentQt = new Intent(this, EnMaterialChildActivity.class);
                intentQt.putExtra("materialType", "qt");
                intentQt.putExtra("materialTypeName", "其他");
                intentQt.putExtra("customeId", customeId);
                startActivity(intentQt);
                break;
            case R.id.com_pru_material://公司采购材料
                Intent intentPru = new Intent(this, EnMaterialChildActivity.class);
                intentPru.putExtra("materialType", "cg01");
                intentPru.putExtra("materialTypeName", "公司采购材料");
                intentPru.putExtra("customeId", customeId);
                startActivity(intentPru);
                break;
            case R.id.pro_man_material://项目经理材料
                Intent intentMan = new Intent(this, EnMaterialChildActivity.class);
                intentMan.putExtra("materialType", "cg02");
                intentMan.putExtra("materialTypeName", "项目经理材料");
                intentMan.putExtra("customeId", customeId);
                startActivity(intentMan);
                break;
            // Clicks from any other view id are ignored.
            default:
                break;
        }
    }
}
