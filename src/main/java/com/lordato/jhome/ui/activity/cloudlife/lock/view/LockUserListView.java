/*
 * Lock user list screen callbacks: receive the user list, a progress message, toasts, and the
 * refreshing state.
 */
package com.lordato.jhome.ui.activity.cloudlife.lock.view;

import com.obroria.openapi.cloud.model.device.lock.LockUser;

import java.util.List;

public interface LockUserListView {
    void setUserList(List<LockUser> list);

    void showProgress(String msg);

    void dismissProgress();

    void showToast(String msg);

    void setRefresh(boolean isRefresh);
}
