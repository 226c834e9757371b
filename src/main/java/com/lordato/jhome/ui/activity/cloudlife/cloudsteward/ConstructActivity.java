/*
 * Shows a menu of construction categories for one customer. onCreate reads the customer id, and
 * initView wires the views and then fetches the category list from the server. getConstructList
 * shows a blocking wait dialog. On success, the server rows plus two locally added rows (codes "1"
 * and "2") become listConstruct, which the inner adapter reads by position. A tap routes on the
 * tapped row's picCode to one of five screens, each time passing the customer id along.
 * listConstruct is shared by the fetch callback, the adapter and the click listener, and it stays
 * null until the first non-null response.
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
import com.lordato.jhome.api.model.decoration.ConstructModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

/*施工菜单*/
public class ConstructActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvTitle;
    private ImageView ivBack;
    private ListView lvConstruct;
    private TextView tvEmpty;
    /**
     * Rows only exist after onNext assigns this list and sets an adapter, so the click listener
     * and adapter never index into it while it is null.
     */
    private ArrayList<ConstructModel> listConstruct;
    private WaitDialog mWaitDialog;
    private String customerId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        // Read under the key "custom_id" and null if the caller omits it; the same value is
        // forwarded to every screen opened from this menu.
        customerId = getIntent().getStringExtra("custom_id");
        initView();
    }

    private void initView() {
        tvTitle= (TextView) findViewById(R.id.title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle.setText("施工菜单");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        lvConstruct = (ListView) findViewById(R.id.lv_list);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        tvEmpty.setVisibility(View.GONE);
        // Built here, before getConstructList runs, because that method shows it at once; back
        // presses and outside touches cannot close it, so only a callback dismisses it.
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setWaitText("加载数据中...");
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
        lvConstruct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ConstructModel constructModel = listConstruct.get(i);
                // Routing is by picCode: "1" and "2" are the rows appended locally in onNext,
                // "delay" and "kgd" get their own screens, and every other code opens the photo
                // grid. The first two targets receive the id under the key "customId", while the
                // rest use "customerId".
                if ("1".equals(constructModel.getPicCode())) {
                    Intent intent = new Intent(ConstructActivity.this, ChangeListActivity.class);
                    intent.putExtra("customId", customerId);
                    startActivity(intent);
                }else if ("2".equals(constructModel.getPicCode())){
                    Intent acceptanceIntent = new Intent(ConstructActivity.this,CheckActivity.class);
                    acceptanceIntent.putExtra("customId",customerId);
                    startActivity(acceptanceIntent);
                }
                else if ("delay".equals(constructModel.getPicCode())){
                    Intent dIntent = new Intent(ConstructActivity.this, DelayListActivity.class);
                    dIntent.putExtra("customerId", customerId);
                    dIntent.putExtra("type", constructModel.getPicCode());
                    dIntent.putExtra("typeName", constructModel.getPicName());
                    startActivity(dIntent);
                }else if ("kgd".equals(constructModel.getPicCode())){
                    Intent kIntent = new Intent(ConstructActivity.this, KgdDelayActivity.class);
                    kIntent.putExtra("customerId", customerId);
                    kIntent.putExtra("type", constructModel.getPicCode());
                    kIntent.putExtra("typeName", constructModel.getPicName());
                    startActivity(kIntent);
                }else {
                    // Fallback branch: ConstructPhotoActivity reads type, customerId and typeName
                    // from these extras, showing typeName as its title and using type to fetch and
                    // upload photos.
                    Intent intent = new Intent(ConstructActivity.this, ConstructPhotoActivity.class);
                    intent.putExtra("customerId", customerId);
                    intent.putExtra("type", constructModel.getPicCode());
                    intent.putExtra("typeName", constructModel.getPicName());
                    startActivity(intent);
                }
            }
        });
        // Called last so the list view and dialog exist before any request callback touches them.
        getConstructList();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void getConstructList(){
        mWaitDialog.show();
        HttpMethods.getInstance()
                .getConstructList(new DisposableObserver<ArrayList<ConstructModel>>() {
                    @Override
                    public void onComplete() {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error message is shown as a toast and no adapter is set, so on a
                        // first load the list stays blank.
                        Toast.makeText(ConstructActivity.this,
                                e.getMessage(), Toast.LENGTH_SHORT).show();
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                        }

                    }

                    @Override
                    public void onNext(ArrayList<ConstructModel> subject) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                        }
                        // On a null response no adapter is set, so the list stays blank
                        // and the change/acceptance rows never appear. tvEmpty stays hidden.
                        if (subject != null) {
                            // The server's list object itself is kept and extended. For example, 3
                            // server rows give a 5-row list whose last two rows read 变更 and 验收.
                            listConstruct = subject;
                            ConstructModel model = new ConstructModel();
                            model.setPicCode("1");
                            model.setPicName("变更");

                            ConstructModel yanshou = new ConstructModel();
                            yanshou.setPicCode("2");
                            yanshou.setPicName("验收");

                            listConstruct.add(model);
                            listConstruct.add(yanshou);

                            // A new adapter is created per response; it reads the listConstruct
                            // field directly rather than holding its own copy.
                            ConstructAdapter adapter = new ConstructAdapter();
                            lvConstruct.setAdapter(adapter);
                        }
                    }
                }, UserInfoUtil.getManager());
    }

    class ConstructAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // The adapter is only attached after listConstruct is assigned, so this size call does
            // not see null.
            return listConstruct.size();
        }

        @Override
        public Object getItem(int i) {
            return listConstruct.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are simply positions.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Rows are inflated once and then recycled; the ViewHolder stored in the view's tag
            // spares a findViewById on every rebind.
            if (view == null) {
                view = LayoutInflater.from(ConstructActivity.this).inflate(R.layout.item_construct, null);
                holder = new ViewHolder();
                holder.tvItemName = (TextView) view.findViewById(R.id.project_contract);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            ConstructModel model = listConstruct.get(i);
            // Only a non-null name is written to the row's text.
            if (model.getPicName() != null) {
                holder.tvItemName.setText(model.getPicName());
            }
            return view;
        }


        class ViewHolder {
            TextView tvItemName;
        }
    }

}
