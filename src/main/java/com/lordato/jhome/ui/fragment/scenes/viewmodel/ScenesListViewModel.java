/*
 * Loads the current family's scene modules into ScenesModel entries and deletes them.
 * getScenesListData reads the module list from FamilyManager and keeps type-5 modules. It parses
 * each module device's JSON content into a ScenesContentModel and builds a short description from
 * the parsed names. delScheme removes a module through the family service on an io thread and
 * stores the new family version on success. It then, on the main thread, drops the scene from
 * FamilyManager's module list and from this list, and refreshes the adapter.
 */
package com.lordato.jhome.ui.fragment.scenes.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.broadlink.family.BLFamily;
import cn.com.broadlink.family.params.BLFamilyModuleInfo;
import cn.com.broadlink.family.result.BLModuleControlResult;

import com.google.gson.Gson;
import com.lordato.jhome.api.model.scenes.ItemScenesContentModel;
import com.lordato.jhome.api.model.scenes.ScenesContentModel;
import com.lordato.jhome.api.model.scenes.ScenesModel;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.ui.adapter.sight.ScenesListAdapter;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ScenesListViewModel extends AndroidViewModel {
    private List<ScenesModel> mScenesModels = new ArrayList<>();
    private static final String TAG = "ScenesListViewModel";

    public ScenesListViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 从家庭模块中加载场景列表(模块类型 5)
     */
    public Observable<Object> getScenesListData() {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> sacnner) throws Exception {
                // Emits no items, only completion; callers read getmScenesModels() after
                // onComplete. The list is refilled on every subscription, on the main thread, as
                // the adapter reads this same list.
                mScenesModels.clear();
                List<BLFamilyModuleInfo> tempModels = FamilyManager.getInstance().getBLModuleInfos();
                // Declared outside the module loop, so indexes run across all scenes rather than
                // restarting per scene: a first scene with two parsed devices gets 0 and 1, and
                // the next scene starts at 2.
                int index = 0;
                for (BLFamilyModuleInfo tempModuleInfo : tempModels) {
                    if (tempModuleInfo.getModuleType() == 5) {
                        ScenesModel newScenesModel = new ScenesModel();
                        newScenesModel.setModuleInfo(tempModuleInfo);
                        newScenesModel.setScenesName(tempModuleInfo.getName());
                        Gson gson = new Gson();
                        String scenesDetailString = "";
                        List<ItemScenesContentModel> mItemScenesContentModel = new ArrayList<>();
                        if (tempModuleInfo.getModuleDevs() != null) {
                            for (BLFamilyModuleInfo.ModuleDeviceInfo deviceInfo : tempModuleInfo.getModuleDevs()) {
                                ItemScenesContentModel itemContentModel = new ItemScenesContentModel();
                                itemContentModel.setDeviceInfo(deviceInfo);
                                ScenesContentModel tempScenesContentModel = gson.fromJson(deviceInfo.getContent(), ScenesContentModel.class);
                                // Gson yields null for null or empty content; such a device is
                                // left out of the scene, takes no index and adds nothing to the
                                // description.
                                if (tempScenesContentModel == null) {
                                    LogUtil.d(TAG, "转换json失败" + deviceInfo.getContent());
                                    continue;
                                }
                                // Names are joined with a leading space, so devices named A and B
                                // give " A B".
                                scenesDetailString = scenesDetailString + " " + tempScenesContentModel.getName();
                                itemContentModel.setScenesContentModel(tempScenesContentModel);
                                itemContentModel.setIndex(index);
                                mItemScenesContentModel.add(itemContentModel);
                                index++;
                            }
                        }
                        newScenesModel.setModelContentList(mItemScenesContentModel);
                        // When no device content parsed, the description falls back to a fixed
                        // failure message instead of staying empty.
                        if (TextUtils.isEmpty(scenesDetailString)) {
                            scenesDetailString = "场景描述获取失败";
                        }
                        newScenesModel.setScenesDetail(scenesDetailString);
                        mScenesModels.add(newScenesModel);
                    }
                }
                sacnner.onComplete();
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    public List<ScenesModel> getmScenesModels() {
        return mScenesModels;
    }

    /**
     * Kept weakly so this view model, which can outlive an Activity, does not keep it from being
     * collected.
     */
    private WeakReference<Activity> mActivity;

    public void setActivity(Activity mActivity) {
        this.mActivity = new WeakReference<>(mActivity);
    }

    /**
     * Starts its own subscription on an io thread and reports the outcome only through the adapter
     * refresh and a toast; the caller gets nothing back.
     */
    public void delScheme(final ScenesModel scenesModel, final ScenesListAdapter mScenesListAdapter) {
        Observable.create(new ObservableOnSubscribe<BLModuleControlResult>() {
            @Override
            public void subscribe(ObservableEmitter<BLModuleControlResult> sacnner) throws Exception {
                String currentFamilyId = FamilyManager.getInstance().getCurrentFamilyId();
                String currentFamilyVersion = FamilyManager.getInstance().getCurrentFamilyVersion();
                BLModuleControlResult blModuleControlResult = BLFamily.delModuleFromFamily(scenesModel.getModuleInfo().getModuleId(),currentFamilyId, currentFamilyVersion);
                // On success the returned version becomes the current family version, so the next
                // change to this family is made against it.
                if (blModuleControlResult.succeed()) {
                    FamilyManager.getInstance().setCurrentFamilyVersion(blModuleControlResult.getVersion());
                }
                sacnner.onNext(blModuleControlResult);
            }
        }).doOnNext(new Consumer<BLModuleControlResult>() {
            @Override
            public void accept(BLModuleControlResult blModuleControlResult) throws Exception {
                // Error codes -2031 and -2049 take the same path as success, so the scene is also
                // removed locally in those cases.
                if (blModuleControlResult.succeed() || blModuleControlResult.getError() == -2031 || blModuleControlResult.getError() == -2049) {//成功处理
                    LogUtil.e(TAG, "删除成功");
                    // doOnNext runs on the io thread, so UI work is posted to the main thread.
                    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            // The module is dropped from the list getBLModuleInfos returns, which
                            // getScenesListData reads, as well as from this view model's list,
                            // before the adapter is told to redraw.
                            FamilyManager.getInstance().getBLModuleInfos().remove(scenesModel.getModuleInfo());
                            mScenesModels.remove(scenesModel);
                            mScenesListAdapter.notifyDataSetChanged();
                            // The application context is used, so the toast does not depend on the
                            // Activity.
                            Toast.makeText(getApplication(), "删除成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    LogUtil.e(TAG, "删除失败");
                    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplication(), "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }
}
