/*
 * Reply to queryLoginUserFamilyBaseInfoList. On a null cloud reply, post returns one with error
 * set and infoList null, so check the error first.
 */
package cn.com.broadlink.family.result;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.family.params.BLFamilyBaseInfo;

import java.util.List;

/**
 * The families of the signed-in user.
 */
public class BLFamilyBaseInfoListResult extends BLBaseResult {

    private List<BLFamilyBaseInfo> infoList;

    public List<BLFamilyBaseInfo> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<BLFamilyBaseInfo> infoList) {
        this.infoList = infoList;
    }
}
