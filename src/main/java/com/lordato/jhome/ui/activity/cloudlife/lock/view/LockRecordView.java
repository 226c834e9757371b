package com.lordato.jhome.ui.activity.cloudlife.lock.view;

import android.content.Context;

import com.lordato.jhome.api.model.lock.LockRecordModel;

import java.util.ArrayList;

/**
 * The one-argument updateAdapter loads the initial data. The three-argument form also carries
 * more-pages and load-failed flags.
 */
public interface LockRecordView {
    Context getActivityContext();
    void updateAdapter(ArrayList<LockRecordModel> list,boolean isLoadMore,boolean isLoadFail);
    void updateAdapter(ArrayList<LockRecordModel> list);//加载初始化数据
    void showLoading(String msg);
    void LoadEnd(String msg);
    void setRefreshing(Boolean flag);
    void showToast(String msg);

}
