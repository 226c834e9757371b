/*
 * Edits one scene: its name and its ordered list of content items, each with a delay and an
 * action. onCreate takes the activity-scoped ScenesViewModel, which holds either the scene being
 * edited or a new one, and a fragment-scoped ScenesCompilerViewModel, which holds the scene model,
 * name and item list this screen edits. initData moves the scene across and binds the list
 * adapter. Adapter callbacks either change items in place (delay through the options picker,
 * delete) or record a position and change type on the ScenesActionHelper singleton and ask the
 * host activity to show fragment 2. The adapter exists only once initData has run, so every
 * handler that refreshes it depends on that order.
 */
package com.lordato.jhome.ui.fragment.scenes;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.lordato.jhome.R;
import com.lordato.jhome.api.model.scenes.ItemScenesContentModel;
import com.lordato.jhome.api.model.scenes.ScenesActionHelper;
import com.lordato.jhome.api.model.scenes.ScenesTiemerModel;
import com.lordato.jhome.ui.activity.sight.ScenesListActivity;
import com.lordato.jhome.ui.activity.sight.viewmodel.ScenesViewModel;
import com.lordato.jhome.ui.adapter.sight.ScenesContentListAdapter;
import com.lordato.jhome.ui.fragment.BaseFragment;
import com.lordato.jhome.ui.fragment.scenes.viewmodel.ScenesCompilerViewModel;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

public class ScenesCompilerFragment extends BaseFragment implements View.OnClickListener, ScenesContentListAdapter.OnScenesEditClick {
    private static final String TAG = "ScenesCompilerFragment";
    EditText et_scenes_name;
    RecyclerView rcl_scenes_compiler_list;
    OptionsPickerView timePicker;
    private ScenesViewModel mScenesViewModel;
    private ScenesCompilerViewModel mScenesCompilerViewModel;
    private ScenesContentListAdapter mScenesContentListAdapter;

    ScenesListActivity mSourceActivity;

    /**
     * Position of the item whose delay the picker is editing. oDelayClick sets it before showing
     * the picker, and the picker's select callback reads it later. It starts at 0.
     */
    int readyForUpdatePos = 0;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a ScenesListActivity, and any other host throws
        // ClassCastException here. The ScenesViewModel comes from the activity, so it is the same
        // instance ScenesDevicesListFragment gets; the compiler view model is scoped to this
        // fragment only.
        mSourceActivity = (ScenesListActivity) mActivity;
        mScenesViewModel = ViewModelProviders.of(mSourceActivity).get(ScenesViewModel.class);
        mScenesCompilerViewModel = ViewModelProviders.of(ScenesCompilerFragment.this).get(ScenesCompilerViewModel.class);
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scenes_compiler, container, false);
        et_scenes_name = view.findViewById(R.id.et_scenes_name);
        et_scenes_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field text rather than the changed range, so the view model's
                // name matches the field after every change, including the setText call in
                // initData.
                mScenesCompilerViewModel.setScenesName(et_scenes_name.getText().toString());
                LogUtil.d(TAG, "文字发生改变 : " + mScenesCompilerViewModel.getScenesName());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        rcl_scenes_compiler_list = view.findViewById(R.id.rcl_scenes_compiler_list);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 1);
        rcl_scenes_compiler_list.setLayoutManager(gridLayoutManager);
        mSourceActivity.setTitleAndRightButton("编辑场景", "保存", true);
        // When the shared view model's edit call completes, the list is redrawn.
        // mScenesContentListAdapter is assigned only in initData, so completion has to arrive
        // after that.
        mScenesViewModel.setEditCall(new DisposableObserver() {
            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                mScenesContentListAdapter.notifyDataSetChanged();
            }
        });
        timePicker = new OptionsPickerBuilder(mSourceActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(final int options1, int options2, int options3, View v) {
                // Writes the chosen entry's delay into the item at readyForUpdatePos and then
                // refreshes the list. subscribeOn with the main-thread scheduler runs this body on
                // the UI thread, where notifyDataSetChanged must be called. options1 indexes
                // getTimes(), the same list given to setNPicker below, so picker row i maps to
                // times entry i.
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        mScenesCompilerViewModel.getScenesContent().get(readyForUpdatePos).getScenesContentModel().setDelay(mScenesCompilerViewModel.getTimes().get(options1).getDealy());
                        mScenesContentListAdapter.notifyDataSetChanged();
                        emitter.onComplete();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
            }
        })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .isDialog(false)
                .setOutSideCancelable(false)
                .build();
        // Only the first wheel gets data; the second and third are null, so only options1 carries
        // meaning in the select callback.
        timePicker.setNPicker(mScenesCompilerViewModel.getTimes(), null, null);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        // A non-null current scene means an existing one is being edited, so add mode is off.
        // Otherwise a scene from getNewScenes is used with add mode on.
        if (mScenesViewModel.getCurrentScenesModel() != null) {
            mScenesCompilerViewModel.setAddMoudle(false);
            mScenesCompilerViewModel.setScenesModel(mScenesViewModel.getCurrentScenesModel());
        } else {
            mScenesCompilerViewModel.setAddMoudle(true);
            mScenesCompilerViewModel.setScenesModel(mScenesViewModel.getNewScenes());
        }
        // Registers the edited scene model on the ScenesActionHelper singleton, the same object
        // the action-sheet and add handlers below write positions and change types into.
        ScenesActionHelper.getInstance().setReadyChangeModel(mScenesCompilerViewModel.getScenesModel());
        mScenesCompilerViewModel.setScenesName(mScenesCompilerViewModel.getScenesName());
        et_scenes_name.setText(mScenesCompilerViewModel.getScenesName());
        // The delete and delay handlers change items through getScenesContent() and then only call
        // notifyDataSetChanged, so they rely on this adapter showing that same list.
        mScenesContentListAdapter = new ScenesContentListAdapter(mActivity, mScenesCompilerViewModel.getScenesContent());
        mScenesContentListAdapter.setmCurrentViewModel(mScenesViewModel);
        mScenesContentListAdapter.setOnScenesEditClickListener(this);
        rcl_scenes_compiler_list.setAdapter(mScenesContentListAdapter);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void oDelayClick(final int pos, ItemScenesContentModel itemScenesContentModel) {
        LogUtil.d("更新时间");
        readyForUpdatePos = pos;
        // Preselect the picker entry matching the current delay
        int index = 0;
        // Linear scan that compares delays with ==. For example, with 5 entries and a match at the
        // third, index stops at 2; with no match it ends at 5, one past the last entry.
        for (ScenesTiemerModel scenesTiemerModel : mScenesCompilerViewModel.getTimes()) {
            if (scenesTiemerModel.getDealy() == itemScenesContentModel.getScenesContentModel().getDelay()) {
                break;
            }
            index++;
        }
        timePicker.setSelectOptions(index);
        timePicker.show();
    }

    @Override
    public void oActionClick(final int pos, final ItemScenesContentModel itemScenesContentModel) {
        LogUtil.d("更新动作");
        final String[] items = {"重设", "插入", "删除"};
        final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mSourceActivity, items, null);
        actionSheetDialog.title("选择动作");
        actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> p, View v, int position, long id) {
                // Switches on the label text rather than the position, so each case string must
                // match the items array exactly.
                switch (items[position]) {
                    case "重设":
                        // Reset passes the tapped position with change type 0, then opens fragment
                        // 2 to choose a new action.
                        ScenesActionHelper.getInstance().setUpdatePos(pos);
                        ScenesActionHelper.getInstance().setChangeModelType(0);
                        mSourceActivity.showFragment(2);
                        break;
                    case "插入":
                        // Insert records the tapped position just as reset does, but with change
                        // type 1.
                        ScenesActionHelper.getInstance().setUpdatePos(pos);
                        ScenesActionHelper.getInstance().setChangeModelType(1);
                        mSourceActivity.showFragment(2);
                        break;
                    case "删除":
                        // Delete stays on this screen. It sets the helper's update position to 0,
                        // removes the item by object rather than by index, and redraws the list.
                        ScenesActionHelper.getInstance().setUpdatePos(0);
                        mScenesCompilerViewModel.getScenesContent().remove(itemScenesContentModel);
                        mScenesContentListAdapter.notifyDataSetChanged();
                        break;
                }
                // Reached after every choice, so the sheet closes whichever option was picked.
                actionSheetDialog.dismiss();

            }
        });
        actionSheetDialog.show();
    }


    @Override
    public void oAddCmdParam() {
        LogUtil.d("添加动作");
        // Adding records only change type 2 and sets no update position, so the helper keeps
        // whatever position was stored last.
        ScenesActionHelper.getInstance().setChangeModelType(2);
        mSourceActivity.showFragment(2);
    }

    @Override
    protected void triggerShow() {
        LogUtil.d(TAG, "更新动作列表");
        // The adapter is created in initData, so this check skips the refresh if the fragment is
        // shown before then.
        if (mScenesContentListAdapter != null) {
            mScenesContentListAdapter.notifyDataSetChanged();
        }
    }

}
