/*
 * Shows contract or rendering images passed in by the caller in a grid and opens a full-screen
 * viewer on tap. initView reads the image list and the isDesign flag, builds a parallel list of
 * paths, and hands the models to ProjectDataImageAdapter; a tap sends the viewer the whole path
 * list and the tapped position.
 */
package com.lordato.jhome.ui.activity.cloudlife.cloudsteward;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.steward.ImageModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.adapter.cloudsteward.ProjectDataImageAdapter;
import com.lordato.jhome.ui.view.bigimageview.ShowBigImageContainer;

import java.util.ArrayList;

/*合同/效果图图片显示页面*/
public class ContractActivity extends BaseActivity {

    private TextView tvTitle;
    private ImageView ivBack;
    private GridView gvContract;
    private ArrayList<ImageModel> contractImage;
    private ProjectDataImageAdapter adapter;
    private ArrayList<String> images = new ArrayList<String>();
    /**
     * 0, the default when the extra is absent, titles the page 合同; any other value titles it 效果图.
     */
    private int isDesign = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_budget);
        initView();
    }

    private void initView() {
        contractImage = getIntent().getParcelableArrayListExtra("contract");
        isDesign = getIntent().getIntExtra("isDesign", 0);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView)findViewById(R.id.title);
        if (isDesign == 0) {
            tvTitle.setText("合同");
        } else {
            tvTitle.setText("效果图");
        }
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Paths are copied in the same order as the adapter's items, so a tapped grid position
        // indexes the same image in images.
        for (int i = 0; i < contractImage.size(); i++) {
            images.add(contractImage.get(i).getPath());
        }
        gvContract = (GridView) findViewById(R.id.gv_contract);
        adapter = new ProjectDataImageAdapter(this, contractImage);
        gvContract.setAdapter(adapter);
        gvContract.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ContractActivity.this, ShowBigImageContainer.class);
                // The viewer gets every path plus the start index; for example, tapping the third
                // cell sends position 2.
                intent.putExtra("position", i);
                intent.putStringArrayListExtra("list", images);
                startActivity(intent);
            }
        });
    }
}
