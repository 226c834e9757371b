/*
 * Hosts the scene list, the scene editor and the device picker as three fragments in one
 * container, and shows one at a time by hiding the others. currentType records which page is
 * showing, and the back button uses it to step from the device picker to the editor, from the
 * editor to the list, and from the list out of the activity. The right button's label is the
 * page's state. The edit and done labels toggle edit mode in ScenesViewModel. The save label asks
 * the editor fragment's ScenesCompilerViewModel to save, and on success it discards the editor and
 * returns to the list.
 */
package com.lordato.jhome.ui.activity.sight;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.broadlink.family.result.BLModuleControlResult;

import com.lordato.jhome.R;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.sight.viewmodel.ScenesViewModel;
import com.lordato.jhome.ui.fragment.scenes.ScenesCompilerFragment;
import com.lordato.jhome.ui.fragment.scenes.ScenesDevicesListFragment;
import com.lordato.jhome.ui.fragment.scenes.ScenesListFragment;
import com.lordato.jhome.ui.fragment.scenes.viewmodel.ScenesCompilerViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.observers.DisposableObserver;

import org.jetbrains.annotations.NotNull;

public class ScenesListActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = ScenesListActivity.class.getSimpleName();

    /**
     * Page types passed to showFragment and removeFragment and stored in currentType; the back
     * handler in onClick switches on them.
     */
    public static final int SCENES_LIST_TYPE = 0;
    public static final int SCENES_COMPILER_TYPE = 1;
    public static final int SCENES_COMPILER_DEVICE_TYPE = 2;

    private ImageView basics_back;
    private TextView title;
    private TextView tv_rightbutton;
    ConstraintLayout conlay_content;

    /**
     * Each fragment is created and added the first time its page is shown, then only hidden and
     * shown again. Only removeFragment sets the editor back to null, so the next visit to the
     * editor builds a new one.
     */
    private ScenesListFragment mScenesListFragment;
    private ScenesCompilerFragment mScenesCompilerFragment;
    private ScenesDevicesListFragment mScenesDevicesListFragment;

    private ScenesViewModel mScenesViewModel;

    /**
     * The back button reads this to decide where to go, so it must always be updated by
     * showFragment.
     */
    private int currentType = SCENES_LIST_TYPE;

    /**
     * Holds the latest save subscription so onDestroy can dispose it and its callbacks do not run
     * against a destroyed activity.
     */
    private Disposable mSaveDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Fragments restored from a saved state are not in the fields and would overlap the new
        // ones, so the state is not passed on and the fragments are added afresh.
        super.onCreate(null);
        setContentView(R.layout.activity_scenes_layout);

        mScenesViewModel = ViewModelProviders.of(this).get(ScenesViewModel.class);

        initView();

        showFragment(SCENES_LIST_TYPE);
    }

    @Override
    protected void onDestroy() {
        if (mSaveDisposable != null) mSaveDisposable.dispose();
        super.onDestroy();
    }

    private void initView(){
        basics_back = (ImageView) findViewById(R.id.basics_back);
        basics_back.setOnClickListener(this);
        basics_back.setVisibility(View.VISIBLE);

        title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("");

        tv_rightbutton = (TextView) findViewById(R.id.tv_rightbutton);
        // The list page starts with the edit label, which onClick compares against to enter edit
        // mode.
        tv_rightbutton.setText("编辑");
        tv_rightbutton.setOnClickListener(this);

        conlay_content = (ConstraintLayout) findViewById(R.id.conlay_content);
    }

    /**
     * The label text set here is also the state onClick reads. A label other than edit, done or
     * save makes the right button do nothing.
     */
    public void setTitleAndRightButton(@NotNull String titlle ,String rightBtnString,boolean showRightButton){
        title.setText(titlle);
        tv_rightbutton.setText(rightBtnString);
        tv_rightbutton.setVisibility(showRightButton?View.VISIBLE:View.GONE);
    }

    /**
     * Hides every existing fragment and then adds or shows the requested one, all in one
     * transaction, so only one page is visible. An unknown type still sets currentType but leaves
     * every page hidden and the title unchanged.
     */
    public void showFragment(int scenesType){

        currentType = scenesType;

        FragmentManager fragmentManager = getSupportFragmentManager(); //获取管理器
        FragmentTransaction transaction = fragmentManager.beginTransaction(); //开启事务

        hideAllFragment(transaction);

        switch (scenesType){
            case SCENES_LIST_TYPE:
                if (mScenesListFragment == null){
                    mScenesListFragment = new ScenesListFragment();
                    transaction.add(R.id.conlay_content,mScenesListFragment);
                }else {
                    transaction.show(mScenesListFragment);
                }
                setTitleAndRightButton("场景列表","编辑",true);
                // Returning to the list always leaves edit mode, which keeps the view model in
                // step with the edit label set just above.
                mScenesViewModel.setEdit(false);
                break;
            case SCENES_COMPILER_TYPE:
                if (mScenesCompilerFragment == null){
                    mScenesCompilerFragment = new ScenesCompilerFragment();
                    transaction.add(R.id.conlay_content,mScenesCompilerFragment);
                }else {
                    transaction.show(mScenesCompilerFragment);
                }
                setTitleAndRightButton("编辑场景","保存",true);
                break;
            case SCENES_COMPILER_DEVICE_TYPE:
                if (mScenesDevicesListFragment == null){
                    mScenesDevicesListFragment = new ScenesDevicesListFragment();
                    transaction.add(R.id.conlay_content,mScenesDevicesListFragment);
                }else {
                    transaction.show(mScenesDevicesListFragment);
                }
                setTitleAndRightButton("选择设备","",false);
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * Only the editor type does anything. Its fragment is removed in its own transaction and the
     * field is nulled so showFragment creates a new editor next time.
     */
    public void removeFragment(int scenesType){
        switch (scenesType){
            case SCENES_LIST_TYPE:
                break;
            case SCENES_COMPILER_TYPE:
                FragmentManager fragmentManager = getSupportFragmentManager(); //获取管理器
                FragmentTransaction transaction = fragmentManager.beginTransaction(); //开启事务
                transaction.remove(mScenesCompilerFragment);
                transaction.commit();
                mScenesCompilerFragment = null;
                break;
            default:

                break;
        }
    }

    /**
     * Only queues hide operations on the caller's transaction. The caller must commit it.
     */
    public void hideAllFragment(FragmentTransaction transaction ){
        if (mScenesListFragment != null){
            transaction.hide(mScenesListFragment);
        }
        if (mScenesCompilerFragment != null){
            transaction.hide(mScenesCompilerFragment);
        }
        if (mScenesDevicesListFragment != null){
            transaction.hide(mScenesDevicesListFragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basics_back:
                // The list page closes the activity. The editor shows the list first and then
                // removes the editor. The device picker returns to the editor, which is still held
                // in its field.
                switch (currentType){
                    case SCENES_LIST_TYPE:
                        finish();
                        break;
                    case SCENES_COMPILER_TYPE:
                        showFragment(SCENES_LIST_TYPE);
                        removeFragment(SCENES_COMPILER_TYPE);
                        break;
                    case SCENES_COMPILER_DEVICE_TYPE:
                        showFragment(SCENES_COMPILER_TYPE);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.tv_rightbutton:
                // getText returns a CharSequence, hence contentEquals. Tapping toggles edit and
                // done, and each toggle flips the edit flag in ScenesViewModel.
                if ("编辑".contentEquals(tv_rightbutton.getText())){
                    tv_rightbutton.setText("完成");
                    mScenesViewModel.setEdit(true);
                }else if ("完成".contentEquals(tv_rightbutton.getText())){
                    tv_rightbutton.setText("编辑");
                    mScenesViewModel.setEdit(false);
                }else if ("保存".contentEquals(tv_rightbutton.getText())){
                    // The wait dialog cannot be dismissed by the user, so the page cannot be left
                    // while a save is running.
                    baseWD.setCanceledOnTouchOutside(false);
                    baseWD.setCancelable(false);
                    baseWD.setWaitText("保存中..");
                    baseWD.show();
                    // ViewModelProviders.of on the fragment returns the view model scoped to that
                    // fragment, so this is the instance the editor itself fills in. A null return
                    // means there is nothing to save, and it is reported with a toast asking for a
                    // scene name.
                    Observable<BLModuleControlResult> observable = ViewModelProviders.of(mScenesCompilerFragment).get(ScenesCompilerViewModel.class).saveScenceMoudle();
                    if (observable != null){
                        // observeOn moves the callbacks to the main thread so the toasts and
                        // fragment transactions run there. doFinally closes the wait dialog after
                        // a result, an error or a dispose.
                        mSaveDisposable = observable.observeOn(AndroidSchedulers.mainThread())
                                .doFinally(new Action() {
                                    @Override
                                    public void run() throws Exception {
                                        if (baseWD.isShowing()) baseWD.dismiss();
                                    }
                                })
                                .subscribeWith(new DisposableObserver<BLModuleControlResult>() {
                                    @Override
                                    public void onNext(BLModuleControlResult blModuleControlResult) {
                                        // Only a successful result leaves the editor. On failure
                                        // the editor stays open with its contents, so the user can
                                        // retry.
                                        if (blModuleControlResult.succeed()){
                                            Toast.makeText(ScenesListActivity.this,"保存成功",Toast.LENGTH_SHORT).show();
                                            removeFragment(SCENES_COMPILER_TYPE);
                                            showFragment(SCENES_LIST_TYPE);
                                        }else {
                                            Toast.makeText(ScenesListActivity.this,"保存失败",Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Toast.makeText(ScenesListActivity.this,"保存失败",Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    }else {
                        if (baseWD.isShowing()) baseWD.dismiss();
                        Toast.makeText(this,"请设置场景名称",Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            default:
                break;
        }
    }


}
