/*
 * Shows the phone's contacts as a checkable list with floating letter titles and a side letter
 * index, so the user can pick people to share with. The fragment gets its view model from the host
 * activity, so it shares one view model instance with the main share page. initView wires the
 * adapter and decorations to the view model's contact list. triggerShow loads contacts through
 * initData only once READ_CONTACTS is granted. The toolbar save action checks the selected numbers
 * and, when the check completes, switches the activity back to the main page (MAIN_TYPE).
 */
package com.lordato.jhome.ui.fragment.wisdomeye;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.entity.wisdomeye.EzOpenUserSubject;
import com.lordato.jhome.ui.activity.BaseTitleBarActivity;
import com.lordato.jhome.ui.activity.wisdomeye.IndexBar.widget.IndexBar;
import com.lordato.jhome.ui.activity.wisdomeye.WisdomEyeAddShareActivity;
import com.lordato.jhome.ui.activity.wisdomeye.decoration.DividerItemDecoration;
import com.lordato.jhome.ui.activity.wisdomeye.decoration.TitleItemDecoration;
import com.lordato.jhome.ui.activity.wisdomeye.viewmodel.WisdomEyeAddShareViewModel;
import com.lordato.jhome.ui.adapter.wisdomeye.WisdomEyePhoneContactsAdapter;
import com.lordato.jhome.ui.fragment.BaseFragment;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.observers.DisposableObserver;

public class WisdomShareAddFragment extends BaseFragment {

    private static final String TAG = "WisdomShareAddFragment";

    WisdomEyePhoneContactsAdapter mWisdomEyePhoneContactsAdapter;
    /**
     * Kept so initData can hand the same layout manager that rv_contacts uses to the IndexBar.
     */
    LinearLayoutManager mLinearLayoutManager;

    // 悬浮Title的Title
    TextView mTvSideBarHint;

    // 字母索引
    IndexBar mIndexBar;

    /**
     * Scoped to the activity rather than this fragment, so its lists outlive this fragment's view
     * and are the ones WisdomShareMainFragment sees.
     */
    WisdomEyeAddShareViewModel wisdomEyeAddShareViewModel;

    private RecyclerView rv_contacts;

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_winsdomeye_add_share_add, container, false);

        // The host must be a WisdomEyeAddShareActivity; this cast fails with a ClassCastException
        // otherwise.
        wisdomEyeAddShareViewModel = ViewModelProviders.of((WisdomEyeAddShareActivity) mActivity).get(WisdomEyeAddShareViewModel.class);

        setToolBar();

        rv_contacts = view.findViewById(R.id.rv_contacts);

        // 设置布局管理器
        rv_contacts.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(getContext()));
        //设置悬浮栏
        rv_contacts.addItemDecoration(new TitleItemDecoration(getContext(), wisdomEyeAddShareViewModel.getPhoneContactsModels()));

        // 添加分隔线
        rv_contacts.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        // 设置RecyclerView适配器
        mWisdomEyePhoneContactsAdapter = new WisdomEyePhoneContactsAdapter(getContext(), wisdomEyeAddShareViewModel.getPhoneContactsModels());
        // The adapter and the title decoration are both built from getPhoneContactsModels(), so
        // the view model's contact list is their data source.
        rv_contacts.setAdapter(mWisdomEyePhoneContactsAdapter);

        //notifyDataSetChanged
        mWisdomEyePhoneContactsAdapter.notifyDataSetChanged();

        mWisdomEyePhoneContactsAdapter.setOnClickL(new WisdomEyePhoneContactsAdapter.OnClickL() {
            @Override
            public void onCheckChanged(int pos, boolean isCheck) {
                // The checked state is written onto the model item at pos in the view model's
                // list, not kept only in the row view.
                wisdomEyeAddShareViewModel.getPhoneContactsModels().get(pos).setChecked(isCheck);

                LogUtil.d(TAG, "设置" + wisdomEyeAddShareViewModel.getPhoneContactsModels().get(pos).getContacts() + " 为" + isCheck);
                // Reads the flag back after setting it, so the log shows the value actually
                // stored.
                LogUtil.d(TAG, "实际" + wisdomEyeAddShareViewModel.getPhoneContactsModels().get(pos).getContacts() + "为" + wisdomEyeAddShareViewModel.getPhoneContactsModels().get(pos).isChecked());
                // Redraws every row after each toggle, not just the one at pos.
                mWisdomEyePhoneContactsAdapter.notifyDataSetChanged();
            }
        });

        // 实例化右侧悬浮Textview
        mTvSideBarHint = view.findViewById(R.id.tvSideBarHint);
        // 实例化右侧IndexBar
        mIndexBar = view.findViewById(R.id.indexBar);
        return view;
    }

    @Override
    public void initData() {
        LogUtil.d(TAG, "更新数据列表数据");
        // Reading contacts needs READ_CONTACTS, and triggerShow calls this only in the branch
        // where that permission is granted.
        wisdomEyeAddShareViewModel.getPhoneContacts(getActivity().getContentResolver());
        // Relies on initView having already found mIndexBar and mTvSideBarHint; the bar gets the
        // hint view, the layout manager and the same contact list the adapter shows.
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setmLayoutManager(mLinearLayoutManager)//设置RecyclerView的LayoutManager
                .setmSourceDatas(wisdomEyeAddShareViewModel.getPhoneContactsModels());//设置数据

        mWisdomEyePhoneContactsAdapter.notifyDataSetChanged();

    }

    protected void triggerShow() {
        super.triggerShow();

        //获取权限（如果没有开启权限，会弹出对话框，询问是否开启权限）
        //  请求通讯录权限
        //Check to see if you have the necessary permissions.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Asks for the permission with request code 0 and loads nothing on this pass, so the
            // list stays as it was.
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_CONTACTS}, 0);
        } else {
            // Permission has already been granted
            LogUtil.d(TAG, "联系人页面显示");
            // The toolbar belongs to the activity and the main page puts its own title and menu on
            // it, so they are set again each time this page is shown.
            setToolBar();
            initData();
        }
    }

    private void setToolBar() {
        // Does nothing when the host is not a BaseTitleBarActivity, so no title or save menu
        // appears.
        if (mActivity instanceof BaseTitleBarActivity)  {
            ((BaseTitleBarActivity) mActivity).setBarTitle("从通讯录添加");
            ((BaseTitleBarActivity) mActivity).setToolBarMenu(R.menu.share_manager_add_contacts, new Toolbar.OnMenuItemClickListener(){
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.chose_add_save:
                            if (mActivity instanceof WisdomEyeAddShareActivity) {
                                // 保存，查询选择的所有用户，再返回分享页面。然后显示。
                                waitDialog.setWaitText("查询中...");
                                waitDialog.setCanceledOnTouchOutside(false);
                                // With both cancel paths off, the dialog can only close through
                                // the doFinally below.
                                waitDialog.setCancelable(false);
                                waitDialog.show();
                                // The activity returns to the main page only in onComplete. If the
                                // check fails, the dialog still closes but the contact page stays
                                // open.
                                wisdomEyeAddShareViewModel.checkPhonesIsEz(wisdomEyeAddShareViewModel.getPhoneStringByContacts())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doFinally(new Action() {
                                            @Override
                                            public void run() throws Exception {
                                                // doFinally runs after completion, after an error or
                                                // after disposal, so the non-cancelable dialog is
                                                // not left on screen.
                                                if (waitDialog != null && waitDialog.isShowing()) {
                                                    waitDialog.dismiss();
                                                }
                                            }
                                        }).subscribe(new DisposableObserver<EzOpenUserSubject>() {
                                    @Override
                                    public void onNext(EzOpenUserSubject ezOpenUserSubject) {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onComplete() {
                                        ((WisdomEyeAddShareActivity) mActivity).setActionType(WisdomEyeAddShareViewModel.MAIN_TYPE);
                                        ((WisdomEyeAddShareActivity) mActivity).showFragment();
                                    }
                                });
                                // Logged right after subscribing, before the check has finished.
                                LogUtil.d(TAG, "保存选择的分享人");
                            }
                            break;
                    }
                    // Returning false reports the menu click as not consumed.
                    return false;
                }
            });
        }
    }

}
