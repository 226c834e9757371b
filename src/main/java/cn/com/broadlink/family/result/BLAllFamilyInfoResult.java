/*
 * Reply to queryAllFamilyInfos. If the cloud sends nothing, post returns an instance with error
 * set and allInfos null, so check the error first.
 */
package cn.com.broadlink.family.result;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.family.params.BLFamilyAllInfo;

import java.util.List;

/**
 * Everything stored in the families asked for.
 */
public class BLAllFamilyInfoResult extends BLBaseResult {

    private List<BLFamilyAllInfo> allInfos;

    public List<BLFamilyAllInfo> getAllInfos() {
        return allInfos;
    }

    public void setAllInfos(List<BLFamilyAllInfo> allInfos) {
        this.allInfos = allInfos;
    }
}
