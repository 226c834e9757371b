/*
 * Shows the accounts a camera is shared with, and lets the user cancel a share or go on to add
 * one. onCreate stores the serial from the "serial" extra in a ViewModel, binds the toolbar and
 * list in initView, and then initData fetches the account list; onResume fetches it again. Each
 * fetch builds a new SharedCameraAdapter whose button callback asks for confirmation, removes the
 * row locally and calls cancelShare. A failed cancel calls initData to reload the list from the
 * server.
 */
package com.lordato.jhome.ui.activity.wisdomeye;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.HttpBaseResult;
import com.lordato.jhome.api.model.account.SharedCameraModel;
import com.lordato.jhome.ui.activity.BaseTitleBarActivity;
import com.lordato.jhome.ui.activity.wisdomeye.viewmodel.WisdomEyeShareManagerViewModel;
import com.lordato.jhome.ui.adapter.wisdomeye.SharedCameraAdapter;
import com.lordato.jhome.ui.adapter.wisdomeye.WisdomEyeShareListAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

/**
 * 智慧眼 相关分享的管理界面
 */
public class WisdomEyeShareManagerActivity extends BaseTitleBarActivity implements View.OnClickListener {
    private String TAG = "WisdomEyeShareManagerActivity";

    private ListView rvShares;
    private SharedCameraAdapter sharedCameraAdapter;
    WisdomEyeShareListAdapter mWisdomEyeShareAdapter;
    private WisdomEyeShareManagerViewModel managerViewModel;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders scopes the model to this activity, so the same instance comes back
        // after a configuration change.
        managerViewModel = ViewModelProviders.of(this).get(WisdomEyeShareManagerViewModel.class);
        managerViewModel.setCurrentSerial(getIntent().getStringExtra("serial"));
        // initView must run first, because initData's callback sets the adapter on rvShares, which
        // initView looks up.
        initView();
        initData();
    }

    /**
     * 获取分享人列表用于显示
     */
    private void initData() {
        // observeOn moves the callbacks to the main thread, where building the adapter and
        // touching the ListView are allowed.
        HttpMethods.getInstance().getCameraAccountList(managerViewModel.getCurrentSerial())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<HttpBaseResult<List<SharedCameraModel>>>() {
                    @Override
                    public void onNext(HttpBaseResult<List<SharedCameraModel>> listHttpBaseResult) {
                        List<SharedCameraModel> sharedCameraModelList = listHttpBaseResult.getData();
                        // A new adapter wraps the returned list on each fetch; the confirm
                        // callback below removes items from this same list object before it
                        // notifies the adapter.
                        sharedCameraAdapter = new SharedCameraAdapter(sharedCameraModelList,WisdomEyeShareManagerActivity.this);
                        sharedCameraAdapter.setButtonClickInterface(new SharedCameraAdapter.ButtonClickInterface() {
                            @Override
                            public void OnButtonClick(SharedCameraModel sharedCameraModel) {
                                // A new dialog is made for each tap; it is final so that both
                                // button listeners can dismiss it.
                                final NormalDialog dialog = new NormalDialog(WisdomEyeShareManagerActivity.this);

                                dialog.content("是否确定取消分享")
                                        .show();

                                dialog.setOnBtnClickL(
                                        new OnBtnClickL() {
                                            @Override
                                            public void onBtnClick() {
                                                // The first listener only closes the dialog and
                                                // leaves the share untouched.
                                                dialog.dismiss();
                                            }
                                        },
                                        new OnBtnClickL() {
                                            @Override
                                            public void onBtnClick() {
                                                // The row is removed locally before the server
                                                // answers. A failed cancel shows a message and
                                                // fetches the list again, which restores the row.
                                                sharedCameraModelList.remove(sharedCameraModel);
                                                sharedCameraAdapter.notifyDataSetChanged();
                                                // The account id and the device serial come from the
                                                // removed model itself, not from the ViewModel's
                                                // serial.
                                                cancelShare(sharedCameraModel.getAccountId(),sharedCameraModel.getDeviceSerial());
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        });
                                // Setting a new adapter replaces the previous one and its
                                // callback, so only the latest fetched list is shown.
                                rvShares.setAdapter(sharedCameraAdapter);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, any adapter already set stays on screen with its old rows.
                        showToast("获取分享列表失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initView() {
        setBarTitle("分享管理");
        setToolBarMenu(R.menu.share_manager, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.add_share:
                        Intent intent =new Intent(WisdomEyeShareManagerActivity.this,WisdomEyeAddShareActivity.class);
                        // The serial is passed under "CurrentSerial", a different key from the
                        // "serial" extra that this activity reads.
                        intent.putExtra("CurrentSerial",managerViewModel.getCurrentSerial());
                        startActivity(intent);
                        break;
                }
                // Returning false tells the toolbar that the item was not consumed.
                return false;
            }
        });
        rvShares = findViewById(R.id.rv_share_list);
    }

    private void cancelShare(String accountId,String serial){
        HttpMethods.getInstance().cancelShareCamera(accountId,serial)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<HttpBaseResult>() {
                    @Override
                    public void onNext(HttpBaseResult httpBaseResult) {
                        // Any result that reaches onNext is treated as success; its contents are
                        // not inspected.
                        Log.d(TAG, "取消分享成功");
                        showToast("取消分享成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "取消分享失败");
                        showToast("取消分享失败");
                        initData();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public int getContentView() {
        // The layout must contain rv_share_list, which initView looks up after super.onCreate.
        return R.layout.activity_winsdomeye_share_manager;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume reloads the list after returning from WisdomEyeAddShareActivity, so
        // a newly added share appears; on first launch it runs right after the fetch in onCreate.
        initData();
    }

    private void showToast(String msg){
        // Short toast shown with this activity as its context.
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }
}
