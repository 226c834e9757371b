/*
 * Collects the Wi-Fi password for the SSID passed in the "wifiSSid" intent extra and hands the
 * SSID and password to ConfigLockWiFiPersenter. It does this only if the phone is connected to a
 * network whose SSID contains "CloudHome-". Through the view callbacks, the presenter shows or
 * hides the loading card via setVisibility, and it is detached in onDestroy.
 */
package com.lordato.jhome.ui.activity.cloudlife.lock

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.CardView
import android.widget.EditText
import android.widget.TextView
import com.lordato.jhome.R
import com.lordato.jhome.ui.activity.BaseActivity
import com.lordato.jhome.ui.activity.cloudlife.lock.persenter.ConfigLockWiFiPersenter
import com.lordato.jhome.ui.activity.cloudlife.lock.view.ConfigLockWiFiView
import com.lordato.jhome.util.LogUtil
import com.lordato.jhome.util.WifiUtil

class ConfigLockWiFiActivity : BaseActivity(), ConfigLockWiFiView {
    /**
     * Like the presenter, this is created at construction time with the activity as its context.
     */
    private var wifiUtil = WifiUtil(this)

    override fun getActivityContext(): Context {
        return this
    }

    override fun setVisibility(visibility: Int) {
        LogUtil.e("ConfigLockActivity","Visibility")
        findViewById<CardView>(R.id.cv_loading).visibility = visibility
    }


    private var configLockWifiPersenter= ConfigLockWiFiPersenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_broadlink_wifi_configure)
        findViewById<TextView>(R.id.tv_wifi_cancel).setOnClickListener {
            _ -> finish()
        }
        findViewById<TextView>(R.id.textView4).text ="请输入当前显示的WiFi密码"

        // This is null if the extra is missing. The value is passed on unchanged both to the label
        // format and to configWiFi.
        val wifiSSid = intent.getStringExtra("wifiSSid")
        findViewById<TextView>(R.id.tv_wifi_ssid).text =getString(R.string.dinuan_wifi_name, wifiSSid)

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { _ ->
            run {
                // A null SSID makes the ?. call give null, and != true then counts it as the wrong
                // network. For example, "CloudHome-01" passes and null fails.
                val connectedSsid = wifiUtil.wifiConnectedSsid
                // Configuration only works while connected to the device's own hotspot
                if (connectedSsid?.contains("CloudHome-") != true) {
                    toast("当前连接的WIFI不是设备热点，请切换至设备热点")
                    return@run
                }
                // The password is read at tap time and passed without any check, so an empty field
                // sends "".
                configLockWifiPersenter.configWiFi(wifiSSid, findViewById<EditText>(R.id.et_wifi_pw).text.toString())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        configLockWifiPersenter.detach()
    }

}
