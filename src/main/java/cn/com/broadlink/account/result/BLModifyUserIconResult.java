package cn.com.broadlink.account.result;

import cn.com.broadlink.base.BLBaseResult;

/**
 * Where the new user icon is served.
 */
public class BLModifyUserIconResult extends BLBaseResult {

    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
