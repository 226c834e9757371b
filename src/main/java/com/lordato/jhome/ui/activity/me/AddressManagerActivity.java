/*
 * Shows the current user's delivery addresses in a list, and can act as a picker that returns one
 * address to the caller. Picker mode is on only when the intent extra "ac" equals "need". onCreate
 * binds the views, then requests the list for UserInfoUtil.getUserId(). Each onNext builds a fresh
 * adapter over a copy of the received addresses and registers this activity for edit and select
 * clicks. A selection in picker mode, or the back icon, leaves through full_back, and onDestroy
 * disposes the pending request.
 */
package com.lordato.jhome.ui.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.me.AddressListSubject;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.adapter.me.AddressListAdapter;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

public class AddressManagerActivity extends BaseActivity implements View.OnClickListener, AddressListAdapter.OnEditClickListener, AddressListAdapter.OnSelectClickListener {
    private ImageView basics_back;
    private TextView title;
    private TextView tv_tv_add_address;
    private RecyclerView rlv_ry_address_list;
    private AddressListAdapter mAddressListAdapter;
    private boolean isNeedBack = false;
    /**
     * Null until a row is selected in picker mode.
     */
    private AddressListSubject readyBackData;
    private ArrayList<AddressListSubject> addressData;
    private DisposableObserver<ArrayList<AddressListSubject>> addressObserver;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager_layout);
        if("need".equals(getIntent().getStringExtra("ac"))){
            isNeedBack = true;
        }
        // initView runs first so the RecyclerView already has its layout manager when onNext
        // attaches the adapter.
        initView();
        initData();
    }

    private void initData() {
        HttpMethods.getInstance().get_AddressList(addressObserver = new DisposableObserver<ArrayList<AddressListSubject>>() {
            @Override
            public void onComplete() {
                LogUtil.d("获取地址完成");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d("获取地址出现错误");
                e.printStackTrace();
            }

            @Override
            public void onNext(ArrayList<AddressListSubject> addresses) {
                // A new list per emission, so the adapter and addressData always refer to the same
                // latest list.
                addressData = new ArrayList<>();
                addressData.addAll(addresses);
                mAddressListAdapter = new AddressListAdapter(AddressManagerActivity.this,addressData);
                mAddressListAdapter.setmOnEditClickListener(AddressManagerActivity.this);
                mAddressListAdapter.setmOnSelectClickListener(AddressManagerActivity.this);
                rlv_ry_address_list.setAdapter(mAddressListAdapter);
                mAddressListAdapter.notifyDataSetChanged();
            }
        },UserInfoUtil.getUserId());
    }

    private void initView() {
        basics_back = (ImageView) findViewById(R.id.iv_back);
        title = (TextView) findViewById(R.id.title);
        tv_tv_add_address = (TextView) findViewById(R.id.tv_add_address);
        rlv_ry_address_list = (RecyclerView) findViewById(R.id.rlv_ry_address_list);


        basics_back.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        rlv_ry_address_list.setLayoutManager(new LinearLayoutManager(this));
        title.setText("我的收货地址");
        basics_back.setOnClickListener(this);
        tv_tv_add_address.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                full_back();
                break;
        }
    }

    /**
     * In picker mode the result code is 1 and the bundle travels under "Address_b". The bundle
     * holds "Address" only after a selection, so leaving through the back icon returns a bundle
     * without it. Outside picker mode the activity just finishes.
     */
    private void full_back() {
        if(isNeedBack){
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            if(readyBackData != null){
                bundle.putSerializable("Address",readyBackData);
            }
            intent.putExtra("Address_b",bundle);
            setResult(1,intent);
        }
        finish();
    }

    @Override
    public void onClick(int pos) {
        // Edit clicks only come from an adapter created in onNext, so addressData is already set
        // here.
        LogUtil.d("编辑:"+addressData.get(pos).getAddress());
    }

    @Override
    protected void onDestroy() {
        if (addressObserver != null) {
            // Disposing stops a late onNext from touching the views of a destroyed activity.
            addressObserver.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onSelectClick(int pos) {
        // Outside picker mode a selection does nothing.
        if(isNeedBack){
            readyBackData = addressData.get(pos);
            full_back();
        }
    }


}
