/*
 * Callbacks the user-info presenter drives: progress text, the saved result, messages, and the
 * Context it needs.
 */
package com.lordato.jhome.ui.activity.userinfo.mvpview

import android.content.Context

import com.lordato.jhome.api.model.UserInfoPerModel

/**
 * 功能描述:用户信息更改界面
 */
interface UserInfoMvpView {

    fun showProgressIndicator(msg: String)

    fun showUserInfoSaved(userInfo: UserInfoPerModel)

    fun showMessage(message: String)

    val jhomeContext: Context
}
