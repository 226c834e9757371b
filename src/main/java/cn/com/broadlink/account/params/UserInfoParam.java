/*
 * Wraps the attribute names that getUserInfo posts under the single key attrs.
 */
package cn.com.broadlink.account.params;

import java.util.List;

/**
 * The user fields asked for.
 */
public class UserInfoParam {

    private List<String> attrs;

    public UserInfoParam(List<String> attrs) {
        this.attrs = attrs;
    }

    public List<String> getAttrs() {
        return attrs;
    }
}
