/*
 * Screen listing the users of one lock, taken from the "loclDevice" extra, with add, delete and
 * refresh. Every data operation goes through LockUserListPersenter, built with this activity as
 * its view, and results come back through the LockUserListView callbacks that drive the wait
 * dialog, toasts, the refresh spinner and the list. The toolbar menu opens an add dialog that
 * checks ID and name before calling addUser, a long press on a row confirms and then calls
 * deleteUser, and both the swipe gesture and the end of initView call getUser. MAdapter draws each
 * LockUser as a type icon, a formatted ID and a name.
 */
package com.lordato.jhome.ui.activity.cloudlife.lock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.widget.NormalDialog;
import com.obroria.openapi.cloud.model.device.lock.LockUser;
import com.lordato.jhome.R;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.cloudlife.lock.persenter.LockUserListPersenter;
import com.lordato.jhome.ui.activity.cloudlife.lock.view.LockUserListView;
import com.lordato.jhome.util.LockNotificationUtil;
import com.lordato.jhome.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class LockUserListActivity extends BaseActivity implements LockUserListView {
    private Toolbar mToolbar;
    private SwipeRefreshLayout mLockUserRefresh;
    private RecyclerView mLockUserRecycler;
    private MAdapter mAdapter;
    /**
     * Spinner position of the chosen user type, passed unchanged to addUser as the type index;
     * starts at 0.
     */
    private int userTypeSelec = 0;
    private LockUserListPersenter lockUserListPersenter;
    private LocalDeviceModel deviceInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockuser_list);

        initView();
    }

    private void initView() {
        // Read before the presenter is built, since the presenter receives this model; a missing
        // extra gives null here.
        deviceInfo = (LocalDeviceModel) getIntent().getSerializableExtra("loclDevice");
        lockUserListPersenter = new LockUserListPersenter(this, deviceInfo);
        mToolbar = (Toolbar) findViewById(R.id.lockuser_toolbar);
        mLockUserRefresh = (SwipeRefreshLayout) findViewById(R.id.lockuser_refresh);
        mLockUserRecycler = (RecyclerView) findViewById(R.id.recyclerview_lockuser);
        mToolbar.inflateMenu(R.menu.lockuser_menu);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // menu item 点击监听事件
        mToolbar.setOnMenuItemClickListener(item -> {
            // 处理点击事件

            View view = getLayoutInflater().inflate(R.layout.dialog_lockuser_add, null);
            // The listener ignores which menu item was tapped; each tap inflates a fresh dialog
            // layout, so every dialog gets new, empty fields.
            EditText idEdv = (EditText) view.findViewById(R.id.et_lockuser_number);
            EditText nameEdv = (EditText) view.findViewById(R.id.et_lockuser_name);
            Spinner spinner = (Spinner) view.findViewById(R.id.lockuser_type);
            TextView cancel = (TextView) view.findViewById(R.id.cancel);
            TextView confirm = (TextView) view.findViewById(R.id.confirm);
            // Spinner entries come from the usertyps array resource, so the stored position
            // indexes that array.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.usertyps, android.R.layout.simple_spinner_item);
            // 为适配器设置下拉列表下拉时的菜单样式。
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    userTypeSelec = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(LockUserListActivity.this).setView(view);
            // show() both creates and displays the dialog and returns it, which the cancel and
            // confirm handlers below need in order to dismiss it.
            final AlertDialog dialog = builder.show();
            // A transparent window background lets the inflated layout's own shape show instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            dialog.getWindow().setAttributes(params);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run ID first, then name, with one toast per failed attempt; the
                    // dialog stays open on any failure.
                    if (TextUtils.isEmpty(idEdv.getText())) {
                        toast("用户id不能为空！");
                    } else if (TextUtils.isEmpty(nameEdv.getText())) {
                        toast("用户名字不能为空！");
                    } else {
                        int userId;
                        try {
                            // Parses as a decimal int, so "12a" or anything beyond 2147483647 goes
                            // to the catch and keeps the dialog open; "0042" gives 42 and "-5" is
                            // accepted.
                            userId = Integer.parseInt(idEdv.getText().toString());
                        } catch (NumberFormatException e) {
                            toast("用户id格式不正确！");
                            return;
                        }
                        // Dismissed only after all checks pass, then the user is added with the
                        // current spinner index.
                        dialog.dismiss();
                        lockUserListPersenter.addUser(userTypeSelec, userId, nameEdv.getText().toString());
                    }
                }
            });
            return true;
        });

        mLockUserRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads through the presenter; the spinner keeps turning until
                // setRefresh(false) is called.
                lockUserListPersenter.getUser();
            }
        });
        //设置分割线
        mLockUserRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mLockUserRecycler.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MAdapter(R.layout.item_user_list, new ArrayList<>());
        // bindToRecyclerView attaches the adapter and records the RecyclerView, which the
        // layout-ID form of setEmptyView uses to inflate the empty view, so this call must come
        // first.
        mAdapter.bindToRecyclerView(mLockUserRecycler);
        mAdapter.setEmptyView(R.layout.emptyview_nodata);
        mAdapter.setOnItemLongClickListener((adapter1, view, position) -> {
            // The row's LockUser is captured here so the delete lambda acts on this exact item
            // even after the list changes.
            LockUser item = (LockUser) adapter1.getItem(position);
            LogUtil.e("DeleteUserInfo", "  " + item.getUserId());
            final NormalDialog dialog = new NormalDialog(LockUserListActivity.this);
            dialog.content("是否删除用户:" + item.getUserName() + "?")
                    .showAnim(new BounceTopEnter())
                    .dismissAnim(new SlideBottomExit()).show();
            // The first listener only closes the dialog; the second closes it and then asks the
            // presenter to delete the captured user.
            dialog.setOnBtnClickL(() -> {
                        dialog.dismiss();
                    },
                    () -> {
                        dialog.dismiss();
                        lockUserListPersenter.deleteUser(item);
                    });
            // Returning true consumes the long press so it is not also handled as a click.
            return true;
        });

        lockUserListPersenter.getUser();
    }

    @Override
    public void showProgress(String msg) {
        // Reuses the wait dialog shared from BaseActivity; its text is replaced on every call.
        baseWD.setWaitText(msg);
        baseWD.show();
    }

    @Override
    public void dismissProgress() {
        // Guarded so a dismiss without a prior show is skipped.
        if (baseWD.isShowing()) {
            baseWD.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        toast(msg);
    }

    @Override
    public void setRefresh(boolean isRefresh) {
        mLockUserRefresh.setRefreshing(isRefresh);
    }

    @Override
    public void setUserList(List<LockUser> users) {
        // Replaces the whole list; an empty list makes the adapter show the no-data view set in
        // initView.
        mAdapter.setNewData(users);
        mAdapter.notifyDataSetChanged();
    }

    private class MAdapter extends BaseQuickAdapter<LockUser, BaseViewHolder> {

        public MAdapter(int layoutResId, @Nullable List<LockUser> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LockUser item) {
            // Icon picked by user type through LockNotificationUtil, the ID formatted into the
            // userNo string resource, and the name shown as is.
            helper.setImageResource(R.id.usertype_imv, LockNotificationUtil.getRecordUserIcon(item.getUserType()))
                    .setText(R.id.userid_tv, helper.itemView.getContext().getString(R.string.userNo, item.getUserId()))
                    .setText(R.id.username_tv, item.getUserName());
        }
    }
}
