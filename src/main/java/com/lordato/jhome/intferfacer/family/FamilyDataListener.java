/*
 * Callbacks for family data loading: failure message, completion, and a query request.
 */
package com.lordato.jhome.intferfacer.family;

public interface FamilyDataListener {
    void configFiled(String msg);

    void configEnd();

    /**
     * 通知查询当前登录用户的家庭ID列表
     */
    void onQueryLoginUserFamilyIdList();
}
