/*
 * Shows the signed-in user's budget records in a list and opens a detail screen for the tapped
 * record. onCreate sets the layout and calls initView, which binds the views, sets the back and
 * item-click handlers, and then starts the request in getBudget. The response list is stored in a
 * field that the click handler reads, so a tap resolves against the same list the adapter
 * displays.
 */
package com.lordato.jhome.ui.activity.cloudlife.decoration;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.model.decoration.RecordListModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.adapter.decoration.BudgetRecordAdapter;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

public class BudgetRecordActivity extends BaseActivity {
    private ListView lvMaterial;
    private TextView tvEmpty;
    private TextView tvTitle;
    private ImageView ivBack;
    /**
     * Null until the request's onNext runs. Rows map one-to-one to positions because no header
     * views are added.
     */
    private ArrayList<RecordListModel> list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        initView();
    }



    private void initView() {
        lvMaterial = (ListView) findViewById(R.id.lv_material);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        tvTitle = (TextView) findViewById(R.id.title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle.setText("预算记录");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lvMaterial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Only the record's id is forwarded, under the extra key "id".
                String budget_id = list.get(position).getId();
                Intent intent = new Intent(BudgetRecordActivity.this,BudgetInfoActivity.class);
                intent.putExtra("id",budget_id);
                startActivity(intent);
            }
        });
        // The request starts only after both listeners are set.
        getBudget();
    }

    private void getBudget() {
        HttpMethods.getInstance().getRecord(new DisposableObserver<ArrayList<RecordListModel>>() {
            @Override
            public void onNext(ArrayList<RecordListModel> budget) {
                // Each response replaces the stored list, and a new adapter is attached.
                list = budget;
                BudgetRecordAdapter adapter = new BudgetRecordAdapter(list,BudgetRecordActivity.this);
                lvMaterial.setAdapter(adapter);
                // The empty text and empty view are set only after a successful response, so an
                // empty result shows this message while a failed request leaves just the toast.
                tvEmpty.setText("您还没有预算记录！");
                lvMaterial.setEmptyView(tvEmpty);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the list stays null and the error message is shown briefly.
                Toast.makeText(BudgetRecordActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        }, UserInfoUtil.getUserId());
    }
}
