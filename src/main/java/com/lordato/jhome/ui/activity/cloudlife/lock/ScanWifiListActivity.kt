/*
 * Shows scanned WiFi networks in a RecyclerView and passes the chosen SSID on to
 * ConfigLockWiFiActivity. The activity hands itself to ScanWiFiListPersenter and implements the
 * ScanWiFiListView callbacks for it: a wait dialog, a result-count caption and the list data.
 * onCreate sets up the list and its empty view before starting the scan, and onDestroy detaches
 * the presenter.
 */
package com.lordato.jhome.ui.activity.cloudlife.lock

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.obroria.openapi.search.WifiScanResult
import com.lordato.jhome.R
import com.lordato.jhome.ui.activity.BaseActivity
import com.lordato.jhome.ui.activity.cloudlife.lock.persenter.ScanWiFiListPersenter
import com.lordato.jhome.ui.activity.cloudlife.lock.view.ScanWiFiListView
import com.lordato.jhome.ui.adapter.lock.ScanWifiAdapter

import java.util.ArrayList

/**
 * 门锁扫描到的WiFi列表
 */
class ScanWifiListActivity : BaseActivity(), ScanWiFiListView {

   /**
    * Built while the activity is constructed, with this activity as its view, so it already exists
    * when onCreate asks it for the empty view.
    */
   private var mScanWiFiPersenter: ScanWiFiListPersenter = ScanWiFiListPersenter(this)

    /**
     * Starts empty; scan results come in through updateAdapter, whose setNewData replaces the
     * whole data set rather than appending.
     */
    private var mAdapter: ScanWifiAdapter = ScanWifiAdapter(ArrayList<WifiScanResult>())


    override fun updateAdapter(data: List<WifiScanResult>?) {
        mAdapter.setNewData(data)
    }

    override fun setText(count: Int) {
        // Looked up on every call, so it needs the layout from onCreate to be set; count fills the
        // argument of the R.string.scan_result format.
        val scanTips = findViewById<TextView>(R.id.scan_wifi_tips)
        scanTips.text=(getString(R.string.scan_result,count))
    }

    override fun getActivityContext(): Context = this

    override fun dismissProgress() {
        baseWD.dismiss()
    }

    override fun showProgress() {
        baseWD.setWaitText("搜索中...")
        baseWD.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanwifi_list)
        findViewById<ImageView>(R.id.basics_back).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.basics_back).setOnClickListener { finish() }
        val scanTitle = findViewById<TextView>(R.id.title)
        scanTitle.text = "选择WiFi"
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        // Set before the scan starts, so the presenter's empty view shows while the list has no
        // data.
        mAdapter.setEmptyView(mScanWiFiPersenter.emptyView)
        //开始扫描WiFi
        mScanWiFiPersenter.getWiFiList()
        //item点击事件
        mAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val scanResult = mAdapter.data[position]
            val ssid = scanResult.ssid
            val intent = Intent(this@ScanWifiListActivity, ConfigLockWiFiActivity::class.java)
            // Device name and room id are copied from the intent that opened this screen, so a
            // missing extra is forwarded as null; this screen is not finished and stays on the
            // back stack.
            intent.putExtra("deviceName", this@ScanWifiListActivity.intent.getStringExtra("deviceName"))
            intent.putExtra("wifiSSid", ssid)
            intent.putExtra("roomId", this@ScanWifiListActivity.intent.getStringExtra("roomId"))
            startActivity(intent)
        })


    }


    override fun onDestroy() {
        super.onDestroy()
        this.mScanWiFiPersenter.detach()
    }
}
