/*
 * Lists the two change categories held in chaneList and opens ChangeActivity for the one tapped.
 * The list is fixed, so the empty-state text is hidden and no data is loaded. The tapped position
 * picks both the name and the code string sent along with the customer id received from the
 * caller.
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

import com.lordato.jhome.R;
import com.lordato.jhome.ui.activity.BaseActivity;

/**
 * 变更列表
 */
public class ChangeListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle, tvEmpty;
    private ListView lvConstruct;
    /**
     * Order matters: position 0 is mapped to "GCBG" below and any other position to "ZCBG". These
     * two strings are also the names ChangeDetialInfoSingleActivity branches on.
     */
    private String[] chaneList = {"工程变更", "主材变更"};
    private String customId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_listview);

        initView();
    }

    private void initView() {
        // Forwarded unchanged to ChangeActivity.
        customId = getIntent().getStringExtra("customId");
        tvTitle = (TextView) findViewById(R.id.title);
        ivBack = (ImageView) findViewById(R.id.back);
        tvTitle.setText("变更");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        // The list always has two rows, so the empty message is never needed.
        tvEmpty.setVisibility(View.GONE);
        lvConstruct = (ListView) findViewById(R.id.lv_construct);

        ChangeListAdapter adapter = new ChangeListAdapter();
        lvConstruct.setAdapter(adapter);

        lvConstruct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ChangeListActivity.this, ChangeActivity.class);
                // The raw position is sent as "type" alongside the name and the code.
                intent.putExtra("type", position);
                intent.putExtra("customId", customId);
                intent.putExtra("changeName",chaneList[position]);
                // Only position 0 gets "GCBG", so a third entry added to chaneList would also
                // receive "ZCBG".
                if (position == 0) {
                    intent.putExtra("changeType", "GCBG");
                } else {
                    intent.putExtra("changeType", "ZCBG");
                }
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    class ChangeListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return chaneList.length;
        }

        @Override
        public Object getItem(int position) {
            return chaneList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder reuse: a recycled row keeps its tagged holder, and only the text is rebound.
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ChangeListActivity.this).inflate(R.layout.item_construct, null);
                holder = new ViewHolder();
                holder.tvItemName = (TextView) convertView.findViewById(R.id.project_contract);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvItemName.setText(chaneList[position]);
            return convertView;
        }

        class ViewHolder {
            TextView tvItemName;
        }
    }
}
