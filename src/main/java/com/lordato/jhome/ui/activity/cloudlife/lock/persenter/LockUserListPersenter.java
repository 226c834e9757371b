/*
 * Manages the user entries stored on one lock through the Obroria cloud, always addressing the
 * lock by the device's eq_serial. getUser loads the list and shows a refresh indicator while it
 * runs. addUser and deleteUser show a progress dialog and, when they succeed, call getUser, so the
 * screen is always reloaded from the lock rather than edited locally. Every request passes this
 * presenter as its SDK tag.
 */
package com.lordato.jhome.ui.activity.cloudlife.lock.persenter;

import com.obroria.openapi.ObroriaSDK;
import com.obroria.openapi.cloud.model.device.lock.LockUser;
import com.obroria.openapi.cloud.websocket.ApiException;
import com.obroria.openapi.cloud.websocket.bean.response.DeleteUserIdResponse;
import com.obroria.openapi.cloud.websocket.bean.response.ErrorResponse;
import com.obroria.openapi.cloud.websocket.bean.response.SetUserIdResponse;
import com.obroria.openapi.cloud.websocket.callback.SubscriberListener2;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.ui.activity.cloudlife.lock.view.LockUserListView;

import java.util.List;

public class LockUserListPersenter {
    private LockUserListView mLockListView;

    private LocalDeviceModel deviceInfo;

    public LockUserListPersenter(LockUserListView LockListView,LocalDeviceModel deviceInfo) {
        mLockListView = LockListView;
        this.deviceInfo = deviceInfo;
    }

    /**
     * Turns the refresh indicator on in onStart and off in each of the three outcomes. A
     * successful result replaces the whole list in the view.
     */
    public void getUser(){
        ObroriaSDK.getInstance().getCloudAPI().getUserId(deviceInfo.getEq_serial(), new SubscriberListener2<List<LockUser>>() {
            @Override
            public void onStart() {
                mLockListView.setRefresh(true);
            }

            @Override
            public void onSuccess(List<LockUser> lockUsers) {
                mLockListView.setRefresh(false);
                mLockListView.setUserList(lockUsers);
            }

            @Override
            public void onFail(ErrorResponse errorResponse) {
                mLockListView.setRefresh(false);
                mLockListView.showToast(errorResponse.getErrorCode());
            }

            @Override
            public void onError(ApiException e) {
                mLockListView.setRefresh(false);
                mLockListView.showToast(e.getMessage());
            }
        },this);
    }
    /**
     * Builds a LockUser from the given type, id and name, then sends it with setUserID.
     */
    public void addUser(int userType, int userId, String userName) {
        LockUser lockUser = new LockUser();
        lockUser.setUserId(userId);
        lockUser.setUserName(userName);
        lockUser.setUserType(userType);
        ObroriaSDK.getInstance().getCloudAPI().setUserID(deviceInfo.getEq_serial(), lockUser, new SubscriberListener2<SetUserIdResponse>() {
            @Override
            public void onStart() {
                mLockListView.showProgress("保存用户中...");
            }

            @Override
            public void onSuccess(SetUserIdResponse setUserIdResponse) {
                mLockListView.dismissProgress();
                // Closing the progress dialog before reloading hands the busy state over to
                // getUser's refresh indicator.
                getUser();
            }

            @Override
            public void onFail(ErrorResponse errorResponse) {
                mLockListView.dismissProgress();
                mLockListView.showToast(errorResponse.getErrorCode());
            }

            @Override
            public void onError(ApiException e) {
                mLockListView.dismissProgress();
                mLockListView.showToast(e.getErrorMsg());
            }
        },this);
    }

    /**
     * Sends the given entry as it is to deleteUserId. On success the list is reloaded in the same
     * way as after addUser.
     */
    public void deleteUser(LockUser item) {
        ObroriaSDK.getInstance().getCloudAPI().deleteUserId(deviceInfo.getEq_serial(), item, new SubscriberListener2<DeleteUserIdResponse>() {
            @Override
            public void onStart() {
                mLockListView.showProgress("删除用户中...");
            }

            @Override
            public void onSuccess(DeleteUserIdResponse deleteUserIdResponse) {
                mLockListView.dismissProgress();
                getUser();
            }

            @Override
            public void onFail(ErrorResponse errorResponse) {
                mLockListView.dismissProgress();
                mLockListView.showToast(errorResponse.getErrorCode());
            }

            @Override
            public void onError(ApiException e) {
                mLockListView.dismissProgress();
                mLockListView.showToast(e.getErrorMsg());
            }
        },this);
    }
}
