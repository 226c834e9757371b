/*
 * Shows the KgdDelaySubject records for one customer, fetched with HttpMethods.getKdgDelayData
 * using the customerId from the launching intent and a fixed second argument of 2. initView reads
 * the intent extras, wires the views and the adapter, then starts the first load. The inner
 * adapter reads the shared listDelay field, which getKgdData refills in place on each response.
 * Tapping a row opens KgdDelayActivity with that record's fields. The add button opens
 * KgdDelayCommitActivity for a result, and a RESULT_OK reply to request code 1 reloads the list.
 */
package com.lordato.jhome.ui.activity.cloudlife.cloudsteward;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.decoration.KgdDelaySubject;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.util.FinalStaticUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

/**
 * 开工单列表
 */

public class DelayListActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private ImageView ivBack, ivCommit;
    private String type;
    private ListView lvDelay;
    private String customerId;
    private WaitDialog mWaitDialog;
    private TextView tvEmpty;
    /**
     * The same list object backs the adapter for the activity's lifetime: responses clear it and
     * add to it rather than replacing it. It starts empty, not null, so getCount returns 0 before
     * the first response.
     */
    private ArrayList<KgdDelaySubject> listDelay = new ArrayList<>();
    private String typeName;

    /**
     * Created once in initView; getKgdData only calls notifyDataSetChanged on it.
     */
    private DelayListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        // type and typeName are passed on unchanged to both the detail screen and the commit
        // screen; customerId goes to the commit screen and the data request.
        type = intent.getStringExtra("type");
        customerId = intent.getStringExtra("customerId");
        typeName = intent.getStringExtra("typeName");
        tvTitle = (TextView) findViewById(R.id.title);
        ivBack = (ImageView) findViewById(R.id.back);
        tvTitle.setText(typeName);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        ivCommit = (ImageView)findViewById(R.id.message);
        ivCommit.setVisibility(View.VISIBLE);
        ivCommit.setImageResource(R.mipmap.add);
        lvDelay = (ListView)findViewById(R.id.lv_delay);
        tvEmpty = (TextView)findViewById(R.id.tv_empty);
        // No empty view is attached to the list here, so this text stays hidden and an empty
        // response shows a blank list.
        tvEmpty.setVisibility(View.GONE);
        adapter = new DelayListAdapter();
        lvDelay.setAdapter(adapter);
        // The add button is hidden when the manager value equals CUSTOMER. The listener below is
        // still attached, but a GONE view gets no clicks.
        if (UserInfoUtil.getManager() == FinalStaticUtil.CUSTOMER) {
            ivCommit.setVisibility(View.GONE);
        }

        ivCommit.setOnClickListener(this);
        lvDelay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes listDelay directly, because the adapter maps row i to
                // listDelay.get(i) with no header rows.
                KgdDelaySubject kgdModel = listDelay.get(position);
                Intent intent = new Intent(DelayListActivity.this, KgdDelayActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("typeName", typeName);
                intent.putExtra("fileUrl", kgdModel.getFileUrl());
                intent.putExtra("isAudit", kgdModel.getIsAudit());
                intent.putExtra("uploadTime", kgdModel.getUploadTime());
                intent.putExtra("sjkgTime", kgdModel.getSjkgTime());
                intent.putExtra("sjjg_time", kgdModel.getSjjg_time());
                intent.putExtra("days", kgdModel.getDays());
                startActivity(intent);
            }
        });

        // Runs after the adapter is attached, so the notifyDataSetChanged in onNext updates a list
        // that is already showing.
        getKgdData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, which the add button uses, triggers a reload. Cancelled results and
        // other codes leave the list as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    getKgdData();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.message:
                //提交申请
                Intent intentC = new Intent(this, KgdDelayCommitActivity.class);
                intentC.putExtra("customerId", customerId);
                intentC.putExtra("type", type);
                intentC.putExtra("typeName", typeName);
                // Request code 1 must match the case in onActivityResult, or the list will not
                // refresh after a submit.
                startActivityForResult(intentC, 1);
                break;
        }
    }

    private void getKgdData() {
        // Each load builds a new dialog and overwrites the field. It cannot be cancelled by back
        // or an outside touch, so it stays up until onNext, onError or onComplete dismisses it.
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setWaitText("加载数据中...");
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
        mWaitDialog.show();
        HttpMethods.getInstance().getKdgDelayData(new DisposableObserver<ArrayList<KgdDelaySubject>>() {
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
                // The error message is shown as is. The list keeps whatever it held before the
                // failed request.
                Toast.makeText(DelayListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ArrayList<KgdDelaySubject> subject) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                // A null response leaves the previous rows in place. An empty list clears them.
                if (subject != null) {
                    listDelay.clear();
                    listDelay.addAll(subject);
                    adapter.notifyDataSetChanged();
                }
            }
        }, customerId, 2);
    }

    class DelayListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listDelay.size();
        }

        @Override
        public Object getItem(int i) {
            return listDelay.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is just the position; records carry no id of their own here.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            DelayListAdapter.ViewHolder holder;
            // Rows are inflated only when no recycled view is offered. The holder is stored as the
            // view's tag so later calls skip the findViewById lookups.
            if (view == null) {
                view = LayoutInflater.from(DelayListActivity.this).inflate(R.layout.item_delaylist, null);
                holder = new DelayListAdapter.ViewHolder();
                holder.tvItemName = (TextView) view.findViewById(R.id.project_contract);
                holder.tvItemContent = (TextView) view.findViewById(R.id.tv_content);
                view.setTag(holder);
            } else {
                holder = (DelayListAdapter.ViewHolder) view.getTag();
            }

            KgdDelaySubject delaySubject = listDelay.get(i);

            // The label is the same for every row; only the content text comes from the record.
            holder.tvItemName.setText("上传时间");
            if (delaySubject != null && delaySubject.getUploadTime() != null) {
                holder.tvItemContent.setText(delaySubject.getUploadTime());
            }

            return view;
        }

        class ViewHolder {
            TextView tvItemName, tvItemContent;
        }
    }

}
