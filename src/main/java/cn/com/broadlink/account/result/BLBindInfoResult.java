/*
 * Reply of queryOauthBindInfo, filled by fastjson through the setters; bindTypes stays null when
 * the reply lacks it, including on a failure result.
 */
package cn.com.broadlink.account.result;

import cn.com.broadlink.base.BLBaseResult;

import java.util.List;

/**
 * The third-party accounts bound to the user.
 */
public class BLBindInfoResult extends BLBaseResult {

    private List<String> bindTypes;

    public List<String> getBindTypes() {
        return bindTypes;
    }

    public void setBindTypes(List<String> bindTypes) {
        this.bindTypes = bindTypes;
    }
}
