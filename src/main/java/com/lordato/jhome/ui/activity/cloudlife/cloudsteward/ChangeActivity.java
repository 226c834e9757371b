/*
 * Lists the change records for one customer and lets staff add new ones. The intent extras supply
 * the title, customer id, change type and a numeric type. initView wires the views and loads the
 * list once; the list is loaded again each time the add screen, opened with request code 1,
 * returns RESULT_OK. Tapping a row opens ChangeInfoActivity with that record. The change list is
 * the one handed to the adapter, and each load refills it in place.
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
import com.lordato.jhome.api.model.decoration.ChangeBaseInfoModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.adapter.cloudsteward.ProjectDataListAdapter;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.util.FinalStaticUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

public class ChangeActivity extends BaseActivity {


    private TextView tvTitle;
    private ImageView ivBack;
    private ListView lvList;
    private WaitDialog mWaitDialog;
    /**
     * Numeric type from the "type" extra, defaulting to 0; sent with customId on every load.
     */
    private int type;
    /**
     * customId is forwarded to the add screen, the detail screen and the load call; changeType
     * goes only to the add screen.
     */
    private String customId, changeType;
    private ProjectDataListAdapter adapter;
    private ImageView ivCommit;
    /**
     * The adapter is built over this list, and loads clear and refill it rather than replacing it.
     */
    private ArrayList<ChangeBaseInfoModel> change = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_change);
        initView();
    }

    private void initView() {
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setWaitText("加载数据中...");
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
        String changeName = getIntent().getStringExtra("changeName");
        type = getIntent().getIntExtra("type", 0);
        customId = getIntent().getStringExtra("customId");
        changeType = getIntent().getStringExtra("changeType");
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(changeName);
        ivBack.setVisibility(View.VISIBLE);
        lvList = (ListView) findViewById(R.id.lv_list);
        ivCommit = (ImageView) findViewById(R.id.message);
        // The add button is made visible only when the current manager value differs from
        // CUSTOMER. Otherwise it keeps whatever visibility the layout gives it, even though the
        // icon and click handler below are always set.
        if (UserInfoUtil.getManager() != FinalStaticUtil.CUSTOMER) {
            ivCommit.setVisibility(View.VISIBLE);

        }
        ivCommit.setImageResource(R.mipmap.add);
        ivCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChangeActivity.this, ChangeBaseInfoCommitActivity.class);
                intent.putExtra("customId", customId);
                intent.putExtra("changeType", changeType);
                // Request code 1 is the code onActivityResult checks before reloading.
                startActivityForResult(intent, 1);
            }
        });
        adapter = new ProjectDataListAdapter(this, change, null);
        lvList.setAdapter(adapter);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ChangeActivity.this, ChangeInfoActivity.class);
                // Position i indexes change directly, which assumes the list holds no header rows,
                // so grid position and list index stay the same.
                ChangeBaseInfoModel model = change.get(i);
                Bundle bundle = new Bundle();
                bundle.putParcelable("changeInfo", model);
                bundle.putString("customId", customId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        // First load; later loads come only from onActivityResult.
        getChangeBaseData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a code-1 result with RESULT_OK reloads; a cancelled add screen leaves the list as
        // it was.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                getChangeBaseData();
            }

        }
    }

    /**
     * Shows the non-cancelable wait dialog, then asks HttpMethods for this customer's changes. The
     * dialog is dismissed in each of onNext, onError and onComplete, so it closes whichever of
     * them arrives first.
     */
    private void getChangeBaseData() {
        mWaitDialog.show();
        HttpMethods.getInstance().getChangeBaseData(new DisposableObserver<ArrayList<ChangeBaseInfoModel>>() {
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
                // On failure the list keeps its previous rows and only the error message is shown.
                Toast.makeText(ChangeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ArrayList<ChangeBaseInfoModel> models) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                // A null result leaves the old rows in place. Otherwise clearing before addAll
                // means a reload after an add shows each record once instead of appending a second
                // copy.
                if (models != null) {
                    change.clear();
                    change.addAll(models);
                    adapter.notifyDataSetChanged();
                }
            }
        }, customId, type);
    }
}
