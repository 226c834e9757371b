/*
 * Runs the main "add share" page for a camera, listing ready-to-share entries from the
 * activity-scoped view model. The user can type an 11-character phone number. If
 * checkPhoneInGroupList finds no match, the number is checked with checkPhonesIsEz and the list is
 * redrawn. Each row button shares the device from getDeviceSerial with that contact, and the
 * one-key button shares with every eligible entry. Both paths go through shareCamera, whose type
 * tag decides whether each result is toasted. The toolbar menu switches the activity to the
 * contacts page (ADD_TYPE).
 */
package com.lordato.jhome.ui.fragment.wisdomeye;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.entity.HttpBaseResult;
import com.lordato.jhome.api.entity.wisdomeye.EzAddFriendSubject;
import com.lordato.jhome.api.entity.wisdomeye.EzOpenUserSubject;
import com.lordato.jhome.ui.activity.BaseTitleBarActivity;
import com.lordato.jhome.ui.activity.wisdomeye.WisdomEyeAddShareActivity;
import com.lordato.jhome.ui.activity.wisdomeye.viewmodel.WisdomEyeAddShareViewModel;
import com.lordato.jhome.ui.adapter.wisdomeye.WisdomEyeReadyShareAdapter;
import com.lordato.jhome.ui.adapter.wisdomeye.model.ShareItemEntity;
import com.lordato.jhome.ui.fragment.BaseFragment;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

import org.json.JSONObject;

public class WisdomShareMainFragment extends BaseFragment implements View.OnClickListener, WisdomEyeReadyShareAdapter.OnClickL {

    private static final String TAG = "WisdomShareMainFragment";

    WisdomEyeReadyShareAdapter mWisdomEyeReadyShareAdapter;

    WisdomEyeAddShareViewModel wisdomEyeAddShareViewModel;

    private RecyclerView rvReadyShares;

    Button btn_add;
    EditText et_phone;

    /**
     * share and oneKeyShare act as tags for shareCamera, which compares them with equals to show
     * per-result toasts only for a single share.
     */
    private String share = "分享";
    private String oneKeyShare = "一键分享";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar is first set up here and again in triggerShow, because the contacts page
        // puts its own title and menu on the same activity toolbar.
        setToolBar();
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The same activity-scoped view model the contacts page uses, so both pages work on one
        // instance.
        wisdomEyeAddShareViewModel = ViewModelProviders.of((WisdomEyeAddShareActivity) mActivity).get(WisdomEyeAddShareViewModel.class);

        View view = inflater.inflate(R.layout.activity_winsdomeye_add_share_main, container, false);
        rvReadyShares = view.findViewById(R.id.rv_ready_share);
        // 设置布局管理器
        rvReadyShares.setLayoutManager(new GridLayoutManager(getContext(), 1));

        // 设置RecyclerView适配器
        mWisdomEyeReadyShareAdapter = new WisdomEyeReadyShareAdapter(getContext(), wisdomEyeAddShareViewModel.getReadyShareItemEntities());
        // The fragment itself receives row button clicks through onBtnClick and onOneKeyBtnClick.
        mWisdomEyeReadyShareAdapter.setOnClickL(this);
        rvReadyShares.setAdapter(mWisdomEyeReadyShareAdapter);

        btn_add = view.findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
        et_phone = view.findViewById(R.id.et_phone);

        return view;

    }


    // 设置title
    private void setToolBar() {
        if (mActivity instanceof BaseTitleBarActivity) {
            ((BaseTitleBarActivity) mActivity).setBarTitle("添加分享");

            ((BaseTitleBarActivity) mActivity).setToolBarMenu(R.menu.share_manager_add, new Toolbar.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.phone_contacts:
                            // 通讯录添加：
                            if (mActivity instanceof WisdomEyeAddShareActivity) {
                                ((WisdomEyeAddShareActivity) mActivity).setActionType(WisdomEyeAddShareViewModel.ADD_TYPE);
                                ((WisdomEyeAddShareActivity) mActivity).showFragment();
                            }
                            // Hides the keyboard after the menu tap, because et_phone may still
                            // hold focus as the page changes.
                            hideSoftInput();
                            LogUtil.d(TAG, "通讯录添加");
                            break;
                    }
                    return false;
                }
            });
        }

    }

    @Override
    public void initData() {
        // 刷新列表，并从云端获取好友列表
        LogUtil.d(TAG, "更新数据列表数据");
        mWisdomEyeReadyShareAdapter.notifyDataSetChanged();

        // Requests the friend list from the cloud. This method does not handle the result itself.
        wisdomEyeAddShareViewModel.getEzFriendListFromCloud();

    }

    protected void triggerShow() {
        super.triggerShow();
        LogUtil.d(TAG, "分享操作主页面");
        setToolBar();
        initData();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                // 判断电话号码的有效性
                if (et_phone.getText().toString().length()!=11) {
                    toast("请输入正确的手机号！",Toast.LENGTH_LONG);
                } else {
                    // A true result means the number is already in the list or already shared,
                    // which leads to the toast in the else branch.
                    if (!wisdomEyeAddShareViewModel.checkPhoneInGroupList(et_phone.getText().toString())) {
                        wisdomEyeAddShareViewModel.checkPhonesIsEz(et_phone.getText().toString())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new DisposableObserver<EzOpenUserSubject>() {
                                    @Override
                                    public void onNext(EzOpenUserSubject ezOpenUserSubject) {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {
                                        // Runs only on completion, so after an error the list is
                                        // not redrawn and the typed number stays in the field.
                                        mWisdomEyeReadyShareAdapter.notifyDataSetChanged();
                                        et_phone.setText("");
                                    }
                                });
                    } else {
                        toast("此号码列表中已存在或已被分享,请确认",Toast.LENGTH_LONG);
                    }
                }

                break;
        }
    }

    @Override
    public void onBtnClick(int pos, ShareItemEntity shareItemEntity) {
        //点击按钮后处理分享情况
        switch (shareItemEntity.getActionType()) {
            // Only action type 100 starts a share. Rows with any other action type do nothing.
            case 100:
                // add share
                String phone = shareItemEntity.getContactInfo().getPhone_number();
                String serial = wisdomEyeAddShareViewModel.getDeviceSerial();
                shareCamera(phone, serial, share);
                break;
        }
    }

    @Override
    public void onOneKeyBtnClick(ShareItemEntity shareItemEntity) {
        // Together these checks act only when the clicked entity's action type is 100. For
        // example, 101 or any other value does nothing.
        if (101 != shareItemEntity.getActionType()) {
            if (100 == shareItemEntity.getActionType()) {
                // 查找所有的可以添加分享。
                List<ShareItemEntity> lists = wisdomEyeAddShareViewModel.getReadyShareItemEntities();
                for (ShareItemEntity item: lists
                     ) {
                    // 可以分享的类型且是分享操作
                    if (item.getType() == 2 && item.getActionType() == 100) {
                        // 分享摄像机
                        String phone = item.getContactInfo().getPhone_number();
                        String serial = wisdomEyeAddShareViewModel.getDeviceSerial();
                        // Each entry gets its own request and subscription. The oneKeyShare tag
                        // keeps them from toasting one by one.
                        shareCamera(phone, serial, oneKeyShare);
                    }

                }
                // 弹框操作完成
                Toast.makeText(mActivity, "全部分享完成。", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 分享摄像机给他人
    private void shareCamera(String phone, String eq_serial, String type) {
        // observeOn(mainThread) makes onNext and onError, and the toasts in them, run on the UI
        // thread.
        wisdomEyeAddShareViewModel.shareCamera(phone, eq_serial)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<HttpBaseResult<Object>>() {
                    @Override
                    public void onNext(HttpBaseResult<Object> result) {
                        // 从返回值获取数据。
                        String str = result.getMsg();
                        Log.d(TAG, str);
                        // Only a single share from a row shows the server's message. One-key
                        // shares only log it.
                        if (share.equals(type)) {
                            Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.d(TAG, String.valueOf(throwable.getMessage()));
                        if (share.equals(type)) {
                            // The error message is passed to showToast, which reads its "msg"
                            // field as JSON.
                            showToast(throwable.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    private void addEzFriend(String phoneNumber) {
        // Toasts the message of each result and logs once the call completes. Errors are ignored.
        wisdomEyeAddShareViewModel.addEzFriend(phoneNumber)
                .subscribe(new DisposableObserver<EzAddFriendSubject>() {
                    @Override
                    public void onNext(EzAddFriendSubject o) {
                        toast(o.getMsg());
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "addEzFriendSuccess");
                    }
                });
    }

    // 展示json信息
    private void showToast(String str) {
        // msg stays null when the text is missing, not JSON or has no "msg".
        String msg = null;
        try {
            // For example, a message of {"msg":"done"} shows the toast "done".
            msg = new JSONObject(str).getString("msg");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }


    //隐藏键盘
    private void hideSoftInput() {
        View view = getActivity().getCurrentFocus();
        // The keyboard is hidden only when some view has focus and is attached to a window.
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager manager = ((InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE));
            // isActive() with no argument reports whether the input method is active at all.
            boolean isOpen = manager.isActive();
            if (isOpen) {
                // HIDE_NOT_ALWAYS hides the keyboard unless it was opened with SHOW_FORCED.
                manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
