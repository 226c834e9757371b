/*
 * Shows the add-lock tips screen and implements AddLockView, so AddLockPersenter can set the
 * button label and the network tip text through the view methods. On creation it asks for fine
 * location permission. Only when every requested permission is granted does the presenter's
 * initReceiver run; any other result leads to another request or to a dialog. Button taps go to
 * the presenter, and the presenter is detached in onDestroy.
 */
package com.lordato.jhome.ui.activity.cloudlife.lock

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.TextView
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions
import com.lordato.jhome.R
import com.lordato.jhome.ui.activity.BaseActivity
import com.lordato.jhome.ui.activity.cloudlife.lock.persenter.AddLockPersenter
import com.lordato.jhome.ui.activity.cloudlife.lock.view.AddLockView

class AddLockTipsActivity: BaseActivity(), AddLockView, OnPermission {

    /**
     * The presenter is built with this activity as its view when the object is constructed, which
     * is before onCreate has set any layout.
     */
    private var lockPersenter = AddLockPersenter(this)

    override fun setButtonTips(text: String) {
        findViewById<Button>(R.id.addlock_button_tips).text = text
    }

    override fun getActivityContext(): Context {
        return this
    }

    override fun setNetTips(text: String) {
        findViewById<TextView>(R.id.addlock_wifi_tip).text = text
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_addlock_tips)
        Log.d("门锁配网", "1")
        findViewById<Button>(R.id.addlock_button_tips).setOnClickListener {
            lockPersenter.btnSetClick()
        }
        findViewById<TextView>(R.id.addlock_back).setOnClickListener { finish() }
        // The permission request starts last, after both click listeners are attached.
        requestLocationPermission()
    }

    override fun onDestroy() {
        super.onDestroy()
        lockPersenter.detach()
    }

    private fun requestLocationPermission() {
        XXPermissions.with(this)
                // 申请单个权限
                .permission("android.permission.ACCESS_FINE_LOCATION")
                .request(this)
    }

    /**
     * With isAll false only part of the request was granted, so the same single permission is
     * asked for again.
     */
    override fun hasPermission(granted: List<String>?, isAll: Boolean) {
        if (isAll){
            lockPersenter.initReceiver()
        }else{
            requestLocationPermission()
        }
    }
    /**
     * When quick is true, the library will not show its own prompt again, so the user gets a
     * two-button dialog. Otherwise the request is simply repeated.
     */
    override fun noPermission(denied: List<String>?, quick: Boolean) {
        if (quick){
            val dialog = NormalDialog(this)
            dialog.setTitle("权限提醒")
            dialog.content("权限不足！是否前往设置界面手动授权！")
            dialog.setOnBtnClickL(object : OnBtnClickL {
                override fun onBtnClick() {
                    // The first button's handler calls exitAllActivity and then closes the dialog.
                    exitAllActivity()
                    dialog.dismiss()
                }
            }, object : OnBtnClickL {
                override fun onBtnClick() {
                    // The second button's handler opens the system permission settings for this
                    // app. The true argument is passed to the library as it stands.
                    XXPermissions.gotoPermissionSettings(this@AddLockTipsActivity,true)
                    dialog.dismiss()
                }
            })
            dialog.show()
        }else{
            requestLocationPermission()
        }
    }

}
