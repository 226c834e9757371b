/*
 * Shows the budget images passed in through the "budget" extra as a grid and opens a full-screen
 * viewer when one is tapped. initView reads the parcelable list once, copies each item's path into
 * a parallel string list, and hands the model list to the grid adapter. The tap handler then sends
 * that string list along with the tapped index to ShowBigImageContainer.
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

public class BudgetActivity extends BaseActivity {

    private TextView tvTitle;
    private ImageView ivBack;
    private GridView gvContract;
    private ProjectDataImageAdapter adapter;
    private ArrayList<ImageModel> budgetImage;
    /**
     * Paths of budgetImage in the same order, so index i here matches grid position i; filled once
     * in initView and sent whole to the viewer.
     */
    private ArrayList<String> images = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_budget);
        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText("预算");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        budgetImage = getIntent().getParcelableArrayListExtra("budget");
        gvContract = (GridView) findViewById(R.id.gv_contract);
        // Copying in list order keeps the two lists aligned; with three models, paths land at
        // indexes 0, 1 and 2 just as the grid cells do.
        for (int i = 0; i < budgetImage.size(); i++) {
            images.add(budgetImage.get(i).getPath());
        }
        adapter = new ProjectDataImageAdapter(this, budgetImage);
        gvContract.setAdapter(adapter);

        gvContract.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(BudgetActivity.this, ShowBigImageContainer.class);
                // The viewer gets the tapped index plus every path, so tapping the second cell
                // sends position 1 and the full list, not a single image.
                intent.putExtra("position", i);
                intent.putStringArrayListExtra("list", images);
                startActivity(intent);
            }
        });

    }
}
