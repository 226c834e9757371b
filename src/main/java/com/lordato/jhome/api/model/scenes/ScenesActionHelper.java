/*
 * Lazily created singleton that holds a scene being edited and applies one pending change to that
 * scene's content list in place. A caller stores the scene with setReadyChangeModel, picks UPDATE,
 * INSERT or ADD with setChangeModelType and sets the target position with setUpdatePos, then
 * passes the new content to changeMoudle. changeMoudle edits the list and raises the back flag.
 * ADD uses the device id stored earlier by setDid, so setDid must run first or the new record gets
 * a null did. getNewScenesContentModel builds the content to pass in from an action name,
 * parameter names and values.
 */
package com.lordato.jhome.api.model.scenes;

import cn.com.broadlink.family.params.BLFamilyModuleInfo;

import com.google.gson.Gson;
import com.lordato.jhome.intferfacer.family.FamilyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 情景更改 临时用
 */
public class ScenesActionHelper {
    /**
     * Private, so getInstance is the only way to obtain the shared object.
     */
    private ScenesActionHelper() {
    }

    /**
     * Scene whose content list changeMoudle changes in place; it and its list must be set before
     * changeMoudle runs, or that call throws NullPointerException.
     */
    private ScenesModel readyChangeModel;
    private int updatePos = 0;  //更改的位置
    private boolean isBackStatus = false;   // 返回时刷新
    /**
     * Stays -1 until set, and any value other than UPDATE, INSERT or ADD makes changeMoudle do
     * nothing.
     */
    private int changeModelType = -1;   //更改类型 修改 插入  addall
    /**
     * Did of the current module's first device, copied by setDid; stays null while that module has
     * no devices.
     */
    private String mDid = null;

    public final static int UPDATE = 0;
    public final static int INSERT = 1;
    public final static int ADD = 2;

    private static ScenesActionHelper scenesActionHelper;

    /**
     * Created on the first call; every later call returns that same object, so all state below is
     * shared by all callers.
     */
    public static ScenesActionHelper getInstance() {
        if (scenesActionHelper == null) {
            scenesActionHelper = new ScenesActionHelper();
        }
        return scenesActionHelper;
    }

    /**
     * Reads the device list of FamilyManager's current module and keeps the first device's did. An
     * empty list resets mDid to null, so calling this again can clear a value stored earlier.
     */
    public void setDid() {
        String did = null;
        List<BLFamilyModuleInfo.ModuleDeviceInfo> moduleDeviceInfoList = FamilyManager.getInstance().getCurrentModuleInfo().getModuleDevs();
        if (moduleDeviceInfoList.size() > 0) {
            did = moduleDeviceInfoList.get(0).getDid();
        }

        mDid = did;
    }

    public String getDid() {
        return mDid;
    }

    /**
     * Set true by each of the three changes in changeMoudle and only cleared through
     * setBackStatus.
     */
    public boolean isBackStatus() {
        return isBackStatus;
    }

    public void setBackStatus(boolean backStatus) {
        isBackStatus = backStatus;
    }

    public ScenesModel getReadyChangeModel() {
        return readyChangeModel;
    }

    public void setReadyChangeModel(ScenesModel readyChangeModel) {
        this.readyChangeModel = readyChangeModel;
    }

    public int getChangeModelType() {
        return changeModelType;
    }

    public void setChangeModelType(int changeModelType) {
        this.changeModelType = changeModelType;
    }

    public int getUpdatePos() {
        return updatePos;
    }

    /**
     * 更改的位置
     *
     * @param updatePos position 插入时否可插入，新增插入getModelContentList().size
     */
    public void setUpdatePos(int updatePos) {
        this.updatePos = updatePos;
    }

    /**
     * UPDATE and INSERT copy executing state, index, device info and result flag from the entry
     * currently at updatePos, so updatePos must be 0 to size-1 or List.get throws. ADD ignores
     * updatePos and appends.
     */
    public void changeMoudle(ScenesContentModel scenesContentModel) {
        switch ((changeModelType)) {
            case ScenesActionHelper.UPDATE:
                ItemScenesContentModel updatedItem = new ItemScenesContentModel();
                updatedItem.setExecuting(readyChangeModel.getModelContentList().get(updatePos).isExecuting());
                updatedItem.setIndex(readyChangeModel.getModelContentList().get(updatePos).getIndex());
                updatedItem.setDeviceInfo(readyChangeModel.getModelContentList().get(updatePos).getDeviceInfo());
                updatedItem.setResultFlag(readyChangeModel.getModelContentList().get(updatePos).getResultFlag());

                updatedItem.setScenesContentModel(scenesContentModel);

                //先删除  在添加
                readyChangeModel.getModelContentList().remove(readyChangeModel.getModelContentList().get(updatePos));
                // Re-adding at the same index after the removal keeps the list length: with 3
                // entries and updatePos 1 the list still has 3 entries, the new item sits in slot
                // 1 and the old slot-1 item is gone.
                readyChangeModel.getModelContentList().add(updatePos, updatedItem);

                isBackStatus = true;
                break;
            case ScenesActionHelper.INSERT:
                ItemScenesContentModel  tempInsert = new ItemScenesContentModel();
                tempInsert.setExecuting(readyChangeModel.getModelContentList().get(updatePos).isExecuting());
                tempInsert.setIndex(readyChangeModel.getModelContentList().get(updatePos).getIndex());
                tempInsert.setDeviceInfo(readyChangeModel.getModelContentList().get(updatePos).getDeviceInfo());
                tempInsert.setResultFlag(readyChangeModel.getModelContentList().get(updatePos).getResultFlag());

                tempInsert.setScenesContentModel(scenesContentModel);
                // Shifts the entry at updatePos and everything after it up by one. With 3 entries
                // and updatePos 1 the list grows to 4, with the new item in slot 1 and the old one
                // in slot 2, and both share the same index value and the same device info object.
                readyChangeModel.getModelContentList().add(updatePos, tempInsert);
                isBackStatus = true;
                break;
            case ScenesActionHelper.ADD:
                ItemScenesContentModel tempAdd = new ItemScenesContentModel();
                // Index is the list size before appending, e.g. 3 for a list holding slots 0 to 2,
                // so it matches the position the entry gets below.
                tempAdd.setIndex(readyChangeModel.getModelContentList().size());
                // Builds a fresh device record for the new entry with empty sdid, order 0 and the
                // stored did. Its content is the Gson JSON of the same scenesContentModel attached
                // to the entry.
                BLFamilyModuleInfo.ModuleDeviceInfo moduleDeviceInfo = new BLFamilyModuleInfo.ModuleDeviceInfo();
                moduleDeviceInfo.setSdid("");
                moduleDeviceInfo.setOrder(0);
                moduleDeviceInfo.setDid(mDid);
                Gson gson = new Gson();
                String contentJsonString = gson.toJson(scenesContentModel);
                moduleDeviceInfo.setContent(contentJsonString);

                tempAdd.setDeviceInfo(moduleDeviceInfo);
                tempAdd.setResultFlag(0);

                tempAdd.setScenesContentModel(scenesContentModel);
                readyChangeModel.getModelContentList().add(tempAdd);
                isBackStatus = true;
                break;
            default:
                break;
        }
    }

    /**
     * Returns content with delay 0 and a single CmdParamListBean whose act is left null and delay
     * 0. params is a copy of param, and vals is one inner list wrapping each value of val with a
     * 1-based idx: val ["1","0"] gives [[{idx:1,val:"1"},{idx:2,val:"0"}]]. Both lists must be
     * non-null, and an empty val gives [[]].
     */
    public <T> ScenesContentModel getNewScenesContentModel(String actionName, List<String> param, List<T> val) {
        ScenesContentModel scenesContentModel = new ScenesContentModel();
        scenesContentModel.setDelay(0);
        scenesContentModel.setName(actionName);

        List<ScenesContentModel.CmdParamListBean> cmdParamListBeans = new ArrayList<>();
        ScenesContentModel.CmdParamListBean cmdParamListBean = new ScenesContentModel.CmdParamListBean();
        List<String> params = new ArrayList<>(param);
        cmdParamListBean.setParams(params);

        List<List<ScenesContentModel.CmdParamListBean.ValsBean>> vals = new ArrayList<>();

        List<ScenesContentModel.CmdParamListBean.ValsBean> valsBeans = new ArrayList<>();
        for (int j = 0; j < val.size(); j++) {
            ScenesContentModel.CmdParamListBean.ValsBean bean = new ScenesContentModel.CmdParamListBean.ValsBean<T>();
            bean.setVal(val.get(j));
            bean.setIdx(j + 1);

            valsBeans.add(bean);
        }
        vals.add(valsBeans);
        cmdParamListBean.setVals(vals);

        cmdParamListBeans.add(cmdParamListBean);
        scenesContentModel.setCmdParamList(cmdParamListBeans);
        return scenesContentModel;
    }
}
