package com.lordato.jhome.ui.activity.sight.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import cn.com.broadlink.family.params.BLFamilyModuleInfo;

import com.lordato.jhome.api.model.scenes.ScenesModel;
import com.lordato.jhome.intferfacer.family.FamilyManager;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

/**
 * Shared by ScenesListActivity and its three scene fragments: the edit flag of the list, the
 * scene being edited (null when a new one is added) and the callback of the showing fragment,
 * completed whenever the edit flag changes.
 */
public class ScenesViewModel extends AndroidViewModel {
    private boolean edit = false;
    private ScenesModel currentScenesModel;
    private DisposableObserver editCall;

    public ScenesViewModel(@NonNull Application application) {
        super(application);
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
        if (editCall != null) {
            editCall.onComplete();
        }
    }

    public void setEditCall(DisposableObserver editCall) {
        this.editCall = editCall;
    }

    public ScenesModel getCurrentScenesModel() {
        return currentScenesModel;
    }

    public void setCurrentScenesModel(ScenesModel currentScenesModel) {
        this.currentScenesModel = currentScenesModel;
    }

    /**
     * An empty scene: a module of type 5 (scene) of the current family, not yet stored, so it has
     * no module id and the compiler saves it as a new module.
     */
    public ScenesModel getNewScenes() {
        BLFamilyModuleInfo moduleInfo = new BLFamilyModuleInfo();
        moduleInfo.setFamilyId(FamilyManager.getInstance().getCurrentFamilyId());
        moduleInfo.setName("");
        moduleInfo.setModuleType(5);
        // In no room; an empty id, not null: voice control compares every module's room id.
        moduleInfo.setRoomId("");
        moduleInfo.setIconPath("");
        moduleInfo.setScenceType("");
        ScenesModel scenesModel = new ScenesModel();
        scenesModel.setModuleInfo(moduleInfo);
        scenesModel.setScenesName("");
        scenesModel.setModelContentList(new ArrayList<>());
        return scenesModel;
    }
}
