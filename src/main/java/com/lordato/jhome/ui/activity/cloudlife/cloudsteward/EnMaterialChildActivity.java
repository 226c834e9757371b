/*
 * Lists EnMaterialSubject records for the customer and material type named in the launching
 * intent, fetched with HttpMethods.getEnMaterial. initView reads the extras, prepares a wait
 * dialog that cannot be cancelled, and starts the request. onNext then swaps in the received list,
 * builds a new adapter over it and attaches the empty-text view. Each row shows a supplier name.
 * Tapping a row sends the whole record to EnMaterialInfoActivity as the "materialInfo" extra.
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
import com.lordato.jhome.api.entity.decoration.EnMaterialSubject;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.view.WaitDialog;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

/**
 * 供应商列表
 */

public class EnMaterialChildActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private ListView lvEnMaterial;
    /**
     * Stays null until the first non-null response. The adapter is created only after this is set,
     * so getCount and the click handler never see it null.
     */
    private ArrayList<EnMaterialSubject> listEnMaterial;
    private WaitDialog mWaitDialog;
    private TextView tvEmpty;
    private String customId;
    private String materialType,materialTypeName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        initView();
    }

    private void initView() {
        materialType = getIntent().getStringExtra("materialType");
        materialTypeName = getIntent().getStringExtra("materialTypeName");
        // The extra is read under the key "customeId", so the launching screen must put the id
        // under exactly that key, or null is sent to the request.
        customId = getIntent().getStringExtra("customeId");
        ivBack = (ImageView) findViewById(R.id.back);
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(materialTypeName);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        lvEnMaterial = (ListView) findViewById(R.id.lv_delay);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);

        // Built once and reused: getEnMaterial only shows it, and each callback dismisses it.
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setWaitText("获取数据中...");
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
        // Stays hidden until a response arrives. Then setEmptyView lets the ListView show it by
        // itself whenever the adapter reports zero rows.
        tvEmpty.setVisibility(View.GONE);
        getEnMaterial();

        lvEnMaterial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes the same list the current adapter draws from, so the row and the
                // record always match.
                EnMaterialSubject enMaterialSubject = listEnMaterial.get(i);
                Intent intent = new Intent(EnMaterialChildActivity.this,EnMaterialInfoActivity.class);
                // EnMaterialInfoActivity reads this back with getParcelableExtra, so the record is
                // passed as a Parcelable rather than looked up again.
                intent.putExtra("materialInfo",enMaterialSubject);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    private void getEnMaterial() {
        mWaitDialog.show();
        HttpMethods.getInstance().getEnMaterial(new DisposableObserver<ArrayList<EnMaterialSubject>>() {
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
                Toast.makeText(EnMaterialChildActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ArrayList<EnMaterialSubject> subjects) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                if (subjects != null) {
                    // Takes the received list by reference. Each response builds a fresh adapter
                    // over it instead of notifying an existing one.
                    listEnMaterial = subjects;
                    EnMaterialAdapter adapter = new EnMaterialAdapter();
                    lvEnMaterial.setAdapter(adapter);
                    tvEmpty.setText("没有材料数据！");
                    // Attached only after a non-null response. Before that, the list shows neither
                    // rows nor the empty text.
                    lvEnMaterial.setEmptyView(tvEmpty);
                }
            }
        }, customId, materialType);
    }

    class EnMaterialAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listEnMaterial.size();
        }

        @Override
        public Object getItem(int i) {
            return listEnMaterial.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                // Inflated with no parent, so the row's root layout parameters come from the
                // ListView rather than from the item layout.
                view = LayoutInflater.from(EnMaterialChildActivity.this).inflate(R.layout.item_check_chage, null);
                holder = new ViewHolder();
                holder.tvItemName = (TextView) view.findViewById(R.id.item_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            EnMaterialSubject enMaterialSubject = listEnMaterial.get(i);
            // Only the supplier name is shown. The other fields are shown on the detail screen.
            holder.tvItemName.setText(enMaterialSubject.getGysName());

            return view;
        }

        class ViewHolder {
            TextView tvItemName;
        }
    }

}
