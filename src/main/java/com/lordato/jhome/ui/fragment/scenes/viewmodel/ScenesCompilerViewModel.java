/*
 * Holds the scene editor's state: the scene being edited, its editable name, an add/edit flag and
 * a fixed list of delay choices. setScenesModel loads a scene and seeds the name from it. The
 * screen then changes the name and the scene's content list. saveScenceMoudle turns that content
 * back into module device entries and sends it to FamilyManager on an io thread.
 */
package com.lordato.jhome.ui.fragment.scenes.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.com.broadlink.family.params.BLFamilyModuleInfo;
import cn.com.broadlink.family.result.BLModuleControlResult;

import com.google.gson.Gson;
import com.lordato.jhome.api.model.scenes.ItemScenesContentModel;
import com.lordato.jhome.api.model.scenes.ScenesModel;
import com.lordato.jhome.api.model.scenes.ScenesTiemerModel;
import com.lordato.jhome.intferfacer.family.FamilyManager;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ScenesCompilerViewModel extends AndroidViewModel {
    private static final String TAG = "ScenesCompilerViewModel";
    /**
     * false 为编辑模式,true 为新增模式
     */
    private boolean isAddMoudle = true;

    public ScenesCompilerViewModel(@NonNull Application application) {
        super(application);
        times.clear();
        /**设置了一分钟之内延时0.5秒设定 */
        for (int i = 0; i < 10 * 1000 * 6; i += 500) {
            ScenesTiemerModel scenesTiemerModel = new ScenesTiemerModel();
            scenesTiemerModel.setDealy(i);
            times.add(scenesTiemerModel);
        }
        /**此后设置了一分钟到5分钟的时间选择*/
        for (int i = 10 * 1000 * 6; i <= 5 * 1000 * 60; i += 10 * 1000 * 6) {
            ScenesTiemerModel scenesTiemerModel = new ScenesTiemerModel();
            scenesTiemerModel.setDealy(i);
            times.add(scenesTiemerModel);
        }
    }

    public void setScenesModel(ScenesModel scenesModel) {
        // The name is copied out so edits go through setScenesName; saveScenceMoudle checks this
        // copy, not the model's own name, and writes it into the module info on save.
        this.setScenesName(scenesModel.getScenesName());
        mScenesModel = scenesModel;
    }

    public ScenesModel getScenesModel() {
        return mScenesModel;
    }

    /**
     * 当前编辑的场景
     */
    private ScenesModel mScenesModel;

    /**
     * 保存场景数据,场景名称为空时返回 null
     */
    public Observable<BLModuleControlResult> saveScenceMoudle() {
        if (TextUtils.isEmpty(scenesName)) {
            return null;
        }
        // Nothing runs until subscription, and then the work runs on an io thread, so mScenesModel
        // must already be set; the device list is rebuilt from the current content list on each
        // subscription.
        return Observable.create(new ObservableOnSubscribe<BLModuleControlResult>() {
            @Override
            public void subscribe(ObservableEmitter<BLModuleControlResult> sacnner) throws Exception {
                BLFamilyModuleInfo blFamilyModuleInfo = mScenesModel.getModuleInfo();
                blFamilyModuleInfo.setName(getScenesName());
                List<BLFamilyModuleInfo.ModuleDeviceInfo> moduleDevs = new ArrayList<>();
                Gson gson = new Gson();
                // Each content item becomes one module device entry: sdid, did and order come from
                // the device info it was loaded with, and its content model is stored as a JSON
                // string.
                for (ItemScenesContentModel scenesContentModel : mScenesModel.getModelContentList()) {
                    BLFamilyModuleInfo.ModuleDeviceInfo moduleDeviceInfo = new BLFamilyModuleInfo.ModuleDeviceInfo();
                    moduleDeviceInfo.setSdid(scenesContentModel.getDeviceInfo().getSdid());
                    moduleDeviceInfo.setOrder(scenesContentModel.getDeviceInfo().getOrder());
                    moduleDeviceInfo.setDid(scenesContentModel.getDeviceInfo().getDid());
                    String contentJsonString = gson.toJson(scenesContentModel.getScenesContentModel());
                    LogUtil.d(TAG, "contentJsonString : " + contentJsonString);
                    moduleDeviceInfo.setContent(contentJsonString);
                    moduleDevs.add(moduleDeviceInfo);
                }
                blFamilyModuleInfo.setModuleDevs(moduleDevs);
                BLModuleControlResult blModuleControlResult = null;
                // A null module id means the module has not been stored yet, so it is created;
                // otherwise the existing module is updated. Either way exactly one result is
                // emitted, then completion.
                if (mScenesModel.getModuleInfo().getModuleId() == null) {
                    blModuleControlResult = FamilyManager.getInstance().saveScenceMoudle(mScenesModel.getModuleInfo());
                } else {
                    blModuleControlResult = FamilyManager.getInstance().modifyModuleInfo(mScenesModel.getModuleInfo());
                }
                LogUtil.d(TAG, blModuleControlResult.getError() + " \nmsg : " + blModuleControlResult.getMsg());
                sacnner.onNext(blModuleControlResult);
                sacnner.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 获取当前场景配置的详细信息
     */
    public List<ItemScenesContentModel> getScenesContent() {
        return mScenesModel.getModelContentList();
    }

    /**
     * Filled once in the constructor; getTimes hands out this same list, not a copy.
     */
    List<ScenesTiemerModel> times = new ArrayList<>();

    public List<ScenesTiemerModel> getTimes() {

        return times;
    }

    public boolean isAddMoudle() {
        return isAddMoudle;
    }

    public void setAddMoudle(boolean addMoudle) {
        isAddMoudle = addMoudle;
    }

    public String getScenesName() {
        return scenesName;
    }

    public void setScenesName(String scenesName) {
        this.scenesName = scenesName;
    }

    /**
     * 当前场景的名称
     */
    private String scenesName = "";
}
