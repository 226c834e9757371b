/*
 * Shows one customer's check records and opens CheckInfoActivity for the record tapped. The list
 * from the "check" extra backs item clicks at first, while getCheckData fetches fresh records by
 * customer id. A non-empty response replaces that list and installs the adapter, so from then on
 * clicks and rows use the same data. The observer is kept in a field so onDestroy can dispose of
 * it and stop callbacks once the screen is gone.
 */
package com.lordato.jhome.ui.activity.cloudlife.cloudsteward;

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
import com.lordato.jhome.api.model.steward.CheckModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.adapter.cloudsteward.ProjectDataListAdapter;
import com.lordato.jhome.ui.view.WaitDialog;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

/**
 * 验收
 */
public class CheckActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private ListView lvList;
    private String customid;
    /**
     * Click lookups index into this list. It starts as the intent extra and is swapped for the
     * server list on a non-empty response.
     */
    private ArrayList<CheckModel> acceptance;
    private WaitDialog mWaitDialog;
    /**
     * Held so onDestroy can dispose of the pending request.
     */
    private DisposableObserver<ArrayList<CheckModel>> mCheckObserver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_change);

        initView();
    }

    @Override
    protected void onDestroy() {
        if (mCheckObserver != null) {
            mCheckObserver.dispose();
        }
        super.onDestroy();
    }

    private void initView() {
        customid = getIntent().getStringExtra("customId");

        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setWaitText("获取数据中...");
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);

        ivBack = (ImageView) findViewById(R.id.back);

        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText("验收");
        ivBack.setVisibility(View.VISIBLE);

        lvList = (ListView) findViewById(R.id.lv_list);


        // The list view has no adapter until a non-empty response arrives, so before that there
        // are no rows to tap.
        acceptance = getIntent().getParcelableArrayListExtra("check");

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckActivity.this.finish();
            }
        });

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the record as a parcelable under "checkInfo" in a bundle, plus the
                // customer id under "customId".
                Intent intent = new Intent(CheckActivity.this, CheckInfoActivity.class);
                CheckModel check = acceptance.get(position);
                Bundle bundle = new Bundle();
                bundle.putParcelable("checkInfo", check);
                intent.putExtras(bundle);
                intent.putExtra("customId", customid);
                startActivity(intent);
            }
        });

        getCheckData();
    }

    private void getCheckData() {
        // The dialog cannot be cancelled by the user, so each callback below closes it.
        mWaitDialog.show();
        mCheckObserver = new DisposableObserver<ArrayList<CheckModel>>() {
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
                Toast.makeText(CheckActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ArrayList<CheckModel> list) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                // A null or empty response leaves the list view without an adapter and keeps the
                // old click list.
                if (list != null && list.size() > 0) {
                    // Replaced before the adapter is set, so click positions match the rows shown.
                    acceptance = list;
                    ProjectDataListAdapter adapter = new ProjectDataListAdapter(CheckActivity.this, null, list);
                    lvList.setAdapter(adapter);
                }
            }
        };
        HttpMethods.getInstance().getCheckData(mCheckObserver, customid);
    }
}
