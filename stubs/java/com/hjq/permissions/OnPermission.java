// Stand-in for XXPermissions (old API) com.hjq.permissions.OnPermission (library not served by Maven Central).
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    /** granted: the permissions held; isAll: every requested permission is held. */
    void hasPermission(List<String> granted, boolean isAll);

    /** denied: the permissions refused; quick: at least one was refused for good ("don't ask again"). */
    void noPermission(List<String> denied, boolean quick);
}
