/*
 * Lists price items passed in by the caller, under the caller's "titleName". The isBaseSoft extra
 * selects the list kind. 0, also the default when the extra is missing, shows
 * PackageFfPrticesModel items with SoftBasicPriceAdapter. 1 shows OthersInfo items with
 * NewPersonalizationAdapter. The list reuses the material-choice layout and restyles it.
 */
package com.lordato.jhome.ui.activity.cloudlife.cloudsteward;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.steward.OthersInfo;
import com.lordato.jhome.api.model.steward.PackageFfPrticesModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.adapter.cloudsteward.NewPersonalizationAdapter;
import com.lordato.jhome.ui.adapter.cloudsteward.SoftBasicPriceAdapter;

import java.util.ArrayList;

public class SoftBasicPriceActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private ListView lvData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_material);
        initView();
    }

    /**
     * Context.getDrawable(int), used below, needs API 21 (Lollipop).
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initView() {
        int soft = getIntent().getIntExtra("isBaseSoft", 0);
        String titleName = getIntent().getStringExtra("titleName");

        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(titleName);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftBasicPriceActivity.this.finish();
            }
        });

        lvData = (ListView) findViewById(R.id.material_list);
        lvData.setBackgroundColor(Color.parseColor("#eeeeee"));
        // Gray dividers 20 px tall, with pixel padding, make the rows look like separate cards on
        // the light background.
        lvData.setDivider(getDrawable(R.color.gray_background));
        lvData.setDividerHeight(20);
        lvData.setPadding(10, 2, 10, 0);

        // Any value other than 0 or 1 leaves the list without an adapter, so it shows empty.
        if (soft == 0) {
            // Both branches read the same "data" key, so the caller must send elements of the type
            // that matches isBaseSoft.
            ArrayList<PackageFfPrticesModel> data = getIntent().getParcelableArrayListExtra("data");
            SoftBasicPriceAdapter adapter = new SoftBasicPriceAdapter(SoftBasicPriceActivity.this, data);
            lvData.setAdapter(adapter);
        } else if (soft == 1) {
            ArrayList<OthersInfo> othersInfos = getIntent().getParcelableArrayListExtra("data");
            NewPersonalizationAdapter adapter = new
                    NewPersonalizationAdapter(SoftBasicPriceActivity.this, othersInfos);
            lvData.setAdapter(adapter);
        }
    }
}
