/*
 * Holds the state for choosing phone contacts to share a camera with. It reads the device's
 * contacts, joins the checked numbers into one comma-separated string, and asks the server which
 * numbers belong to EZ users. The answer is sorted into a share group and an invite group, each
 * led by a header row, and the two are merged into readyShareItemEntities once the lookup
 * completes. getPhoneContacts has to run before checkPhonesIsEz, because names are matched against
 * the loaded contacts. It also loads and extends a friend list using the access token held by
 * EZOpenSDK.
 */
package com.lordato.jhome.ui.activity.wisdomeye.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.Gson;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.WisdomEyeHttpMethods;
import com.lordato.jhome.api.entity.HttpBaseResult;
import com.lordato.jhome.api.entity.wisdomeye.EzAddFriendSubject;
import com.lordato.jhome.api.entity.wisdomeye.EzFriendListSubject;
import com.lordato.jhome.api.entity.wisdomeye.EzOpenUserSubject;
import com.lordato.jhome.api.entity.wisdomeye.ShareItemSubject;
import com.lordato.jhome.intferfacer.family.WisdomEyeManager;
import com.lordato.jhome.ui.adapter.wisdomeye.model.PhoneContactsModel;
import com.lordato.jhome.ui.adapter.wisdomeye.model.ShareItemEntity;
import com.lordato.jhome.util.LogUtil;
import com.videogo.openapi.EZOpenSDK;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 添加分享使用的viewmodel
 */

public class WisdomEyeAddShareViewModel extends AndroidViewModel {
    private String TAG = WisdomEyeAddShareViewModel.class.getSimpleName();

    public static final int MAIN_TYPE = 0;
    public static final int ADD_TYPE = 1;

    /**
     * Combined list built by refreshGroupItems: the share group followed by the invite group,
     * headers included.
     */
    List<ShareItemEntity> readyShareItemEntities = new ArrayList<>();
    /**
     * Share group: a header row (layout 1, action 100) at index 0, then one layout-2 row per EZ
     * user, kept unique by phone number after the first merge.
     */
    List<ShareItemEntity> shareItemEntities = new ArrayList<>();
    /**
     * Invite group, with the same shape as the share group but using action 101 for the header and
     * rows.
     */
    List<ShareItemEntity> inviteItemEntities = new ArrayList<>();
    /**
     * Contacts read from the device; isChecked marks the ones selected for the lookup.
     */
    List<PhoneContactsModel> phoneContactsModels = new ArrayList<>();

    /**
     * Friends from the cloud; setFriendList replaces them and addEzFriend appends to them.
     */
    List<EzFriendListSubject.DataBean> friendList = new ArrayList<>();
    private String deviceSerial = "";

    public WisdomEyeAddShareViewModel(@NonNull Application application) {
        super(application);
    }

    public List<ShareItemEntity> getReadyShareItemEntities() {
        return readyShareItemEntities;
    }

    /**
     * Copies the items into the held list rather than keeping the argument, so later changes to
     * the argument do not reach it; null just empties the list.
     */
    public void setReadyShareItemEntities(List<ShareItemEntity> readyShareItemEntities) {
        this.readyShareItemEntities.clear();
        if (readyShareItemEntities != null) {
            this.readyShareItemEntities.addAll(readyShareItemEntities);
        }

    }

    public List<ShareItemEntity> getShareItemEntities() {
        return shareItemEntities;
    }

    /**
     * Merges new rows into the share group. Null or empty input changes nothing, so a header never
     * appears without rows. On the first merge a header is inserted and the rows are appended as
     * they are. After that, each new row replaces any earlier row with the same phone number and
     * goes to the end. Example: [header, A, B] merged with [B', C] becomes [header, A, B', C].
     */
    public void setShareItemEntities(List<ShareItemEntity> newShareItemEntities) {
        if (newShareItemEntities == null || newShareItemEntities.size() == 0) return;
        if (shareItemEntities.size() == 0) {
            ShareItemEntity shareItemEntity = new ShareItemEntity();
            shareItemEntity.setLayoutType(1);
            shareItemEntity.setActionType(100);
            shareItemEntity.setHeadTitleString("分享列表");
            shareItemEntities.add(shareItemEntity);
        }
        // Size 1 means only the header is present, so there is nothing to match against.
        if (shareItemEntities.size() == 1) {
            shareItemEntities.addAll(newShareItemEntities);
        } else {
            for (ShareItemEntity newEntity : newShareItemEntities) {
                boolean isExist = false;
                ShareItemEntity readyDelEntity = null;
                //判断是否原先存在
                for (ShareItemEntity oldEntity : shareItemEntities) {
                    // The header row has no contact info, so the null check skips it.
                    if (oldEntity.getContactInfo() != null && TextUtils.equals(oldEntity.getContactInfo().getPhone_number(), newEntity.getContactInfo().getPhone_number())) {
                        isExist = true;
                        readyDelEntity = oldEntity;
                        break;
                    }
                }
                if (isExist) {
                    // Removing after the inner loop has ended avoids changing the list while it is
                    // being iterated.
                    shareItemEntities.remove(readyDelEntity);
                }
                shareItemEntities.add(newEntity);

            }
        }
    }

    public List<ShareItemEntity> getInviteItemEntities() {
        return inviteItemEntities;
    }

    /**
     * Same merge as setShareItemEntities, applied to the invite group with a header of action 101.
     */
    public void setInviteItemEntities(List<ShareItemEntity> newInviteItemEntities) {
        if (newInviteItemEntities == null || newInviteItemEntities.size() == 0) return;
        if (inviteItemEntities.size() == 0) {
            ShareItemEntity shareItemEntity = new ShareItemEntity();
            shareItemEntity.setLayoutType(1);
            shareItemEntity.setActionType(101);
            shareItemEntity.setHeadTitleString("邀请列表");
            inviteItemEntities.add(shareItemEntity);
        }
        if (inviteItemEntities.size() == 1) {
            inviteItemEntities.addAll(newInviteItemEntities);
        } else {
            for (ShareItemEntity newEntity : newInviteItemEntities) {
                boolean isExist = false;
                ShareItemEntity readyDelEntity = null;
                //判断是否原先存在
                for (ShareItemEntity oldEntity : inviteItemEntities) {
                    if (oldEntity.getContactInfo() != null && TextUtils.equals(oldEntity.getContactInfo().getPhone_number(), newEntity.getContactInfo().getPhone_number())) {
                        isExist = true;
                        readyDelEntity = oldEntity;
                        break;
                    }
                }
                if (isExist) {
                    inviteItemEntities.remove(readyDelEntity);
                }
                inviteItemEntities.add(newEntity);

            }
        }
    }

    /**
     * 刷新groupList数据
     */
    public void refreshGroupItems() {
        // Rebuilds the combined list in order: share group, then invite group. An empty group adds
        // nothing, not even a header.
        readyShareItemEntities.clear();
        readyShareItemEntities.addAll(getShareItemEntities());
        readyShareItemEntities.addAll(getInviteItemEntities());
    }

    /**
     * 检查{@link #readyShareItemEntities}或已分享列表是否包含该phoneNumber
     */
    public boolean checkPhoneInGroupList(String phoneNumber) {
        //先在预分享列表查是否存在
        for (ShareItemEntity item : readyShareItemEntities) {
            // Header rows carry no contact info and are skipped. A match here returns true before
            // the already-shared list is consulted.
            if (item.getContactInfo() != null && TextUtils.equals(item.getContactInfo().getPhone_number(), phoneNumber))
                return true;
        }
        //在已分享列表查询
        for (ShareItemSubject item : WisdomEyeManager.getInstance().getShareItemSubjects()) {
            // Compares against the eq_user of the shares WisdomEyeManager already holds; the match
            // is an exact string comparison.
            if (TextUtils.equals(item.getEq_user(), phoneNumber))
                return true;
        }
        return false;
    }

    public List<PhoneContactsModel> getPhoneContactsModels() {
        return phoneContactsModels;
    }

    public void setPhoneContactsModels(List<PhoneContactsModel> phoneContactsModels) {
        this.phoneContactsModels.clear();
        if (phoneContactsModels != null) {
            this.phoneContactsModels.addAll(phoneContactsModels);
        }
    }

    /**
     * 重新读取通讯录联系人
     *
     * @param contentResolver
     */
    public void getPhoneContacts(ContentResolver contentResolver) {
        // Starts from empty so each call reloads the whole contact set; any earlier checked flags
        // are lost.
        phoneContactsModels.clear();
        // Only the number and display name are read. The phone URI yields one row per number, so a
        // contact with two numbers gives two entries.
        String[] projections = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};//查询字段
        Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projections, null, null, null);
        // Each row becomes an unchecked model; the cursor is closed after the loop.
        while (cursor.moveToNext()) {
            PhoneContactsModel phoneContactsModel = new PhoneContactsModel();
            phoneContactsModel.setChecked(false);
            phoneContactsModel.setContacts(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
            phoneContactsModel.setPhoneNumber(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

            phoneContactsModels.add(phoneContactsModel);
        }
        cursor.close();
    }

    /**
     * 根据分割开的返回的字符串查询是否是萤石用户
     *
     * @param phones
     */
    public Observable<EzOpenUserSubject> checkPhonesIsEz(String phones) {
        LogUtil.d(TAG, "查询的phone :" + phones);
        // Expects phones in the form built by getPhoneStringByContacts. Nothing happens until a
        // caller subscribes. Each emitted result turns member numbers into share rows and
        // non-member numbers into invite rows, both named from the loaded contacts. Completion
        // then rebuilds the combined list.
        return HttpMethods.getInstance().getIsEzOpenStatusWithPhones(phones).doOnNext(new Consumer<EzOpenUserSubject>() {
            @Override
            public void accept(EzOpenUserSubject ezOpenUserSubject) throws Exception {
                //是萤石用户
                List<ShareItemEntity> newShareItemEntities = new ArrayList<>();
                for (String phone : ezOpenUserSubject.getIsYingshiMember()) {
                    ShareItemEntity shareItemEntity = new ShareItemEntity();
                    shareItemEntity.setLayoutType(2);
                    shareItemEntity.setActionType(100);
                    // Name lookup depends on phoneContactsModels; a number not found there gets a
                    // row with no name.
                    shareItemEntity.setContactInfo(getContactsNameByPhone(phone));
                    newShareItemEntities.add(shareItemEntity);
                }
                // Merges into the share group, replacing rows for numbers that are already
                // present.
                setShareItemEntities(newShareItemEntities);
                //非萤石用户
                List<ShareItemEntity> shareItemEntities = new ArrayList<>();
                for (String phone : ezOpenUserSubject.getNoYingshiMember()) {
                    ShareItemEntity shareItemEntity = new ShareItemEntity();
                    shareItemEntity.setLayoutType(2);
                    shareItemEntity.setActionType(101);
                    shareItemEntity.setContactInfo(getContactsNameByPhone(phone));
                    shareItemEntities.add(shareItemEntity);

                }
                setInviteItemEntities(shareItemEntities);
            }
        }).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                // Runs only on completion, so the combined list is rebuilt after both groups have
                // merged; an error skips it.
                refreshGroupItems();
            }
        });
    }

    /**
     * Builds contact info for a phone and fills in the name of the first loaded contact whose
     * space-free number equals it exactly. With no match, or with no contacts loaded, only the
     * phone is set.
     */
    public ShareItemEntity.ContactInfoBean getContactsNameByPhone(String phone) {
        ShareItemEntity.ContactInfoBean contactInfoBean = new ShareItemEntity.ContactInfoBean();
        contactInfoBean.setPhone_number(phone);
        for (PhoneContactsModel phoneContactsModel: phoneContactsModels) {
            if (TextUtils.equals(phoneContactsModel.getNoSpacePhoneNumber(), phone)) {
                contactInfoBean.setContact_name(phoneContactsModel.getContacts());
                return contactInfoBean;
            }
        }
        return contactInfoBean;
    }

    /***
     * description: 获取字符串形式的联系人
     */
    public String getPhoneStringByContacts() {
        // Joins the space-free numbers of checked contacts, each followed by a comma. For example,
        // checked "12 34" and "56 78" give "1234,5678," before trimming.
        StringBuilder stringBuilder = new StringBuilder();
        for (PhoneContactsModel phoneContactsModel : phoneContactsModels) {
            if (phoneContactsModel.isChecked()) {
                stringBuilder.append(phoneContactsModel.getNoSpacePhoneNumber()).append(",");
            }
        }
        if (stringBuilder.length() == 0) {
            LogUtil.d(TAG, "没有任何被选中的联系人");
            return "";
        }
        // Drops the trailing comma. The empty case returned above, so the length is at least 1
        // here and the cut stays in range.
        return stringBuilder.toString().substring(0, stringBuilder.length() - 1);
    }

    /**
     * 从云端获取好友列表
     */
    public void getEzFriendListFromCloud() {
        // Subscribes at once, so the request starts on this call. The token comes from EZOpenSDK.
        // Each response replaces friendList with its data, while errors leave the old list
        // unchanged.
        WisdomEyeHttpMethods.getInstance().getEzFriendList(EZOpenSDK.getInstance().getEZAccessToken().getAccessToken(), "0", "50").subscribe(new DisposableObserver<EzFriendListSubject>() {
            @Override
            public void onNext(EzFriendListSubject ezFriendListSubject) {
                LogUtil.d(TAG, "获取到好友数" + ezFriendListSubject.getData().size());
                setFriendList(ezFriendListSubject.getData());
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public List<EzFriendListSubject.DataBean> getFriendList() {
        return friendList;
    }

    /**
     * Copies the entries in; null empties the list.
     */
    public void setFriendList(List<EzFriendListSubject.DataBean> friendList) {
        this.friendList.clear();
        if (friendList != null) {
            this.friendList.addAll(friendList);
        }
    }

    /****
     *
     *  添加好友
     * @param phone 添加好友的手机号
     */
    public Observable<EzAddFriendSubject> addEzFriend(String phone) {
        // Once subscribed, code "200" appends the new friend to friendList. Code "20103", logged
        // as an existing friend, and any other code leave the list unchanged. The result is still
        // passed on to the caller in every case.
        return WisdomEyeHttpMethods.getInstance().addEzFriend(EZOpenSDK.getInstance().getEZAccessToken().getAccessToken(), phone, "智慧眼添加好友").doOnNext(new Consumer<EzAddFriendSubject>() {
            @Override
            public void accept(EzAddFriendSubject ezAddFriendSubject) throws Exception {
                if (TextUtils.equals(ezAddFriendSubject.getCode(), "200")) {
                    LogUtil.d(TAG, "添加好友成功");
                    // Only the friend id and phone are copied into the new entry.
                    EzFriendListSubject.DataBean dataBean = new EzFriendListSubject.DataBean();
                    dataBean.setFriendId(ezAddFriendSubject.getData().getFriendId());
                    dataBean.setPhone(ezAddFriendSubject.getData().getPhone());
                    friendList.add(dataBean);
                } else if (TextUtils.equals(ezAddFriendSubject.getCode(), "20103")) {
                    LogUtil.d(TAG, "----好友已存在----");
                }
            }
        });
    }

    /**
     * 添加 智慧眼 用户分享
     *
     * @param phone
     */
    public Observable<HttpBaseResult<Object>> shareCamera(String phone, String eq_serial) {
        // Passes straight through to HttpMethods; the caller subscribes and handles the result.
        return HttpMethods.getInstance().shareCamera(phone, eq_serial);
    }

    /**
     * 分享萤石用户
     *
     * @param friendId
     */
    public void shareEzCarame(String friendId) {
        Map<String, String> shareTime = new ArrayMap<>();
        shareTime.put("startTime", "00:00");
        shareTime.put("endTime", "n00:00");
        shareTime.put("sharePeriod", "0,1,2,3,4,5,6");
        Map<String, Object> params = new ArrayMap<>();
        params.put("deviceSerial", getDeviceSerial());
        params.put("channelNo", "1");
        params.put("permission", "1,1,1,1,1");
        params.put("shareTime", shareTime);
        new Gson().toJson(shareTime);

    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
