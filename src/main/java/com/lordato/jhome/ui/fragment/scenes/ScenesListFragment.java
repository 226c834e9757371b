/*
 * Shows the saved scenes in a one-column list and, when a scene is tapped outside edit mode, runs
 * its actions one by one on an IO thread while a bottom dialog shows their progress. The list
 * comes from a fragment-scoped view model. Edit mode and the scene being edited live in a view
 * model scoped to the host activity. During a run, the background loop changes each action's flags
 * and emits the action after every change, and a main-thread observer refreshes the dialog's
 * adapter and scrolls to that action. Cancelling from the dialog sets a volatile flag that the
 * loop checks after each action's delay.
 */
package com.lordato.jhome.ui.fragment.scenes;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.scenes.ItemScenesContentModel;
import com.lordato.jhome.api.model.scenes.ScenesModel;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.ui.BottomToUPDialog;
import com.lordato.jhome.ui.activity.sight.ScenesListActivity;
import com.lordato.jhome.ui.activity.sight.viewmodel.ScenesViewModel;
import com.lordato.jhome.ui.adapter.sight.ScenesListAdapter;
import com.lordato.jhome.ui.adapter.sight.ScenesTaskListAdapter;
import com.lordato.jhome.ui.adapter.smart.decoration.FangYuanGridDecoration;
import com.lordato.jhome.ui.fragment.BaseFragment;
import com.lordato.jhome.ui.fragment.scenes.viewmodel.ScenesListViewModel;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class ScenesListFragment extends BaseFragment implements View.OnClickListener, ScenesListAdapter.OnEditScenesClick, BottomToUPDialog.OnDialogCancelCustomL {

    private static final String TAG = "ScenesListFragment";
    /**
     * Set in onCreate by casting mActivity, so the fragment must be hosted by a ScenesListActivity
     * or that cast throws ClassCastException.
     */
    ScenesListActivity mSourceActivity;

    private ScenesViewModel mScenesViewModel;
    private ScenesListViewModel mScenesListViewModel;
    RecyclerView rcl_scenes_list;
    private ScenesListAdapter mScenesListAdapter;
    BottomToUPDialog bottomToUPDialog;
    ScenesTaskListAdapter scenesTaskListAdapter;
    /**
     * Volatile because onCancelClick writes it on the main thread while the loop in doControl
     * reads it on an IO thread.
     */
    volatile boolean execFlag = false;
    /**
     * Attached with doFinally when loading the list, so the wait dialog closes whether loading
     * completes or fails.
     */
    Action doDismissWaitDialog = new Action() {
        @Override
        public void run() throws Exception {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSourceActivity = (ScenesListActivity) mActivity;
        // Activity scope means any other component asking for ScenesViewModel from the same
        // activity gets this same instance.
        mScenesViewModel = ViewModelProviders.of(mSourceActivity).get(ScenesViewModel.class);
        mScenesListViewModel = ViewModelProviders.of(this).get(ScenesListViewModel.class);
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scenes_list, container, false);
        rcl_scenes_list = (RecyclerView) view.findViewById(R.id.rcl_scenes_list);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 1);
        rcl_scenes_list.setLayoutManager(gridLayoutManager);
        int color = getResources().getColor(R.color.app_bg_default);
        rcl_scenes_list.addItemDecoration(new FangYuanGridDecoration(mActivity, 3, color) {
            @Override
            public boolean[] getItemSidesIsHaveOffsets(int itemPosition) {
                return new boolean[]{false, false, false, true};
            }
        });

        mSourceActivity.setTitleAndRightButton("场景列表", "编辑", true);

        // Registers a completion callback that refreshes the scene list; showScenesList replaces
        // it with an equivalent observer once loading completes.
        mScenesViewModel.setEditCall(new DisposableObserver() {
            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                mScenesListAdapter.notifyDataSetChanged();

            }
        });
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        showScenesList();
    }

    /**
     * Runs from initData and again from triggerShow; each call builds a new adapter over the view
     * model's scene list, so the refresh on completion shows whatever loading put into that list.
     */
    public void showScenesList() {
        showWaitDialog("读取中..",false);
        mScenesListAdapter = new ScenesListAdapter(mActivity, mScenesListViewModel.getmScenesModels());
        mScenesListAdapter.setmCurrentViewModel(mScenesViewModel);
        mScenesListAdapter.setOnOpenServiceClickListener(this);
        rcl_scenes_list.setAdapter(mScenesListAdapter);
        // observeOn moves the callbacks to the main thread, so the adapter refresh and the Toast
        // happen on the UI thread.
        mScenesListViewModel.getScenesListData().observeOn(AndroidSchedulers.mainThread()).doFinally(doDismissWaitDialog).subscribe(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, "读取场景列表失败: " + e.getMessage());
                Toast.makeText(mActivity, "读取失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                mScenesListAdapter.notifyDataSetChanged();
                mScenesViewModel.setEditCall(new DisposableObserver() {
                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        mScenesListAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

        }

    }


    @Override
    public void execControl(int pos, ScenesModel scenesModel) {
        // Taps are ignored while the shared view model reports edit mode.
        if (!mScenesViewModel.isEdit()) {
            LogUtil.d(TAG, "执行场景: " + scenesModel.getScenesName());
            doControl(scenesModel);
        }
    }

    public void doControl(ScenesModel scenesModel) {
        LogUtil.d(TAG, "动作数" + scenesModel.getModelContentList().size());
        // Cleared before each run so that a cancel from an earlier run does not stop this one.
        execFlag = false;
        Observable.create(new ObservableOnSubscribe<ItemScenesContentModel>() {
            @Override
            public void subscribe(ObservableEmitter<ItemScenesContentModel> emitter) throws Exception {
                // Locking on the scene makes two runs of the same scene, on separate IO threads,
                // take turns: the second waits until the first has finished its loop.
                synchronized (scenesModel) {
                    // subscribe runs on an IO thread, so the dialog and its adapter are built
                    // through runOnUiThread; posting does not wait, which is why onNext checks
                    // scenesTaskListAdapter for null.
                    mSourceActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bottomToUPDialog = new BottomToUPDialog(mSourceActivity, new String[1], null);
                            bottomToUPDialog.title(scenesModel.getScenesName() + " 场景正在执行中...");
                            bottomToUPDialog.setCanceledOnTouchOutside(false);
                            bottomToUPDialog.setmOnDialogCancelL(ScenesListFragment.this);
                            scenesTaskListAdapter = new ScenesTaskListAdapter(mSourceActivity, scenesModel.getModelContentList());
                            bottomToUPDialog.setScenesTaskListAdapter(scenesTaskListAdapter);
                            bottomToUPDialog.show();
                        }
                    });
                    LogUtil.d(TAG, "当前执行线程为" + Thread.currentThread().getName());
                    // Each action's result flag goes to 1 before the delay, 2 after it, then 3 on
                    // success or 4 on failure or exception, and it is emitted after each change.
                    // For example, a delay of 1500 ms is logged as 1s because of integer division.
                    for (ItemScenesContentModel itemScenesContentModel : scenesModel.getModelContentList()) {
                        LogUtil.d(TAG, "执行动作: " + itemScenesContentModel.getScenesContentModel().getName());
                        itemScenesContentModel.setExecuting(true);
                        emitter.onNext(itemScenesContentModel);
                        LogUtil.d(TAG, "当前执行线程暂停" + itemScenesContentModel.getScenesContentModel().getDelay() / 1000 + "s");
                        itemScenesContentModel.setResultFlag(1);
                        emitter.onNext(itemScenesContentModel);

                        Thread.sleep(itemScenesContentModel.getScenesContentModel().getDelay());
                        itemScenesContentModel.setResultFlag(2);
                        // The cancel is checked only here, after a delay. If it comes while a
                        // command is being sent, that action still finishes, and the next action
                        // runs its whole delay before the loop stops.
                        if (execFlag) {
                            emitter.onComplete();
                            return;
                        }
                        emitter.onNext(itemScenesContentModel);
                        // Stays null when scenceControl throws; flag 4 has then already been set
                        // and emitted, so the block below is skipped.
                        BLStdControlResult result = null;

                        try {
                           result = FamilyManager.getInstance().scenceControl(itemScenesContentModel.getScenesContentModel().getRealParamString(), itemScenesContentModel.getScenesContentModel().getRealValString(), itemScenesContentModel.getDeviceInfo().getDid());
                        } catch (Exception e) {
                            e.printStackTrace();
                            itemScenesContentModel.setResultFlag(4);
                            emitter.onNext(itemScenesContentModel);
                        }
                        if (result != null) {
                            if (result.succeed()) {
                                LogUtil.d(TAG, itemScenesContentModel.getScenesContentModel().getName() + " 执行成功");
                                itemScenesContentModel.setResultFlag(3);
                            } else {
                                LogUtil.d(TAG, itemScenesContentModel.getScenesContentModel().getName() + " 执行失败\n" + result.getStatus() + result.getMsg());
                                if (itemScenesContentModel.getResultFlag() != 4) {
                                    itemScenesContentModel.setResultFlag(4);
                                }
                            }
                        }
                        // Every action except the one whose index is the last position has its
                        // executing mark cleared. The last one stays marked until doFinally clears
                        // all of them.
                        if (itemScenesContentModel.getIndex() + 1 != scenesModel.getModelContentList().size() ) {
                            itemScenesContentModel.setExecuting(false);
                        }
                        emitter.onNext(itemScenesContentModel);
                    }
                    emitter.onComplete();
                }

            }
        }).subscribeOn(Schedulers.io()).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                Thread.sleep(1000);
                mSourceActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bottomToUPDialog.dismiss();
                    }
                });
                for (ItemScenesContentModel model : scenesModel.getModelContentList()) {
                    model.setExecuting(false);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<ItemScenesContentModel>() {
            @Override
            public void onNext(ItemScenesContentModel itemScenesContentModel) {
                if (scenesTaskListAdapter != null) {
                    scenesTaskListAdapter.notifyDataSetChanged();
                    bottomToUPDialog.moveToPos(itemScenesContentModel.getIndex());
                }

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                LogUtil.d(TAG, "全部动作执行完毕");
                // The new title shows for only about a second, because the doFinally upstream then
                // dismisses the dialog.
                bottomToUPDialog.title(scenesModel.getScenesName() + " 场景正在执行完成");
            }
        });
    }

    @Override
    public void editScenesClick(int pos, ScenesModel scenesModel) {
        LogUtil.d(TAG, "编辑场景模式: " + scenesModel.getScenesName());
        // Stores the tapped scene in the shared view model for fragment 1 to edit.
        mScenesViewModel.setCurrentScenesModel(scenesModel);
        mSourceActivity.showFragment(1);
    }

    @Override
    public void delScenes(int pos, ScenesModel scenesModel) {
        // The view model receives the activity before delScheme, which is also given the adapter.
        mScenesListViewModel.setActivity(mSourceActivity);
        mScenesListViewModel.delScheme(scenesModel, mScenesListAdapter);
        LogUtil.d(TAG, "删除场景模式");
    }

    @Override
    public void addScenesClick() {
        LogUtil.d(TAG, "添加场景模式");
        mSourceActivity.showFragment(1);
        // A null current scene is what addScenesClick sets, as opposed to editScenesClick, which
        // stores an existing scene.
        mScenesViewModel.setCurrentScenesModel(null);
    }

    @Override
    protected void triggerShow() {
        // Each trigger reloads the whole list, showing the wait dialog again.
        showScenesList();
    }

    @Override
    public void onCancelClick() {
        if (bottomToUPDialog != null && bottomToUPDialog.isShowing()) {
            bottomToUPDialog.dismiss();
        }
        // The running loop sees this at its next check, after the current action's delay, then
        // completes; the executing flags are reset in doFinally.
        execFlag = true;
    }
}
