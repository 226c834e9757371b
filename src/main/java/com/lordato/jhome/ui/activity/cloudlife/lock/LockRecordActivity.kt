/*
 * Lists the records of one lock device, taken from the "loclDevice" extra as a LocalDeviceModel.
 * The first tab shows unlock records and the second shows alarm records. LockRecordPersenter is
 * built in onCreate with the device's eq_serial and the device itself. It drives the screen
 * through the LockRecordView callbacks: replacing or appending adapter data, toggling the refresh
 * spinner, and showing or ending the wait dialog. The toolbar menu asks the presenter for the
 * delete prompt or the rename dialog, or opens LockUserListActivity for the same device.
 */
package com.lordato.jhome.ui.activity.cloudlife.lock

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lordato.jhome.R
import com.lordato.jhome.api.model.device.LocalDeviceModel
import com.lordato.jhome.api.model.lock.LockRecordModel
import com.lordato.jhome.ui.activity.BaseActivity
import com.lordato.jhome.ui.activity.cloudlife.lock.persenter.LockRecordPersenter
import com.lordato.jhome.ui.activity.cloudlife.lock.view.LockRecordView
import com.lordato.jhome.ui.adapter.lock.LockRecordAdapter

class LockRecordActivity : BaseActivity(),LockRecordView {
    /**
     * This is assigned in onCreate. The menu, refresh and tab lambdas read it only when they fire,
     * which is after that assignment.
     */
    private lateinit var mLockRecordPersneter: LockRecordPersenter
    private var mDeviceDid: String? = null
    private lateinit var mDevice:LocalDeviceModel

    /**
     * The adapter starts with an empty list. Rows arrive only through the updateAdapter callbacks.
     */
    private val mAdapter = LockRecordAdapter(ArrayList())
    /**
     * A null argument throws here.
     */
    override fun setRefreshing(refreshing: Boolean?) {
        findViewById<SwipeRefreshLayout>(R.id.lock_record_refresh).isRefreshing = refreshing!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock_record)
        findViewById<Toolbar>(R.id.lockuser_toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<Toolbar>(R.id.lockuser_toolbar).inflateMenu(R.menu.lock_menu)
        findViewById<Toolbar>(R.id.lockuser_toolbar).setOnMenuItemClickListener {
            when(it.itemId){
                R.id.lock_delete->mLockRecordPersneter.deleteTips()
                R.id.lock_record-> {
                    var intent =Intent(this, LockUserListActivity::class.java)
                    intent.putExtra("loclDevice",mDevice)
                    startActivity(intent)
                }
                R.id.update_nick->mLockRecordPersneter.updateNameDialog()
            }
            true
        }
        // The extra must be present: a null value fails this non-null cast and onCreate throws.
        var devicedata = intent.getSerializableExtra("loclDevice") as LocalDeviceModel
        mDevice = devicedata
        mLockRecordPersneter = LockRecordPersenter(this, devicedata.eq_serial, devicedata)
        findViewById<TextView>(R.id.tv_title).text =devicedata.eq_name
        // Tab position 0 maps to getLockRecord and position 1 maps to getWarnLockRecord in the
        // listeners below.
        findViewById<TabLayout>(R.id.tab_record).addTab(findViewById<TabLayout>(R.id.tab_record).newTab().setText("开锁记录"))
        findViewById<TabLayout>(R.id.tab_record).addTab(findViewById<TabLayout>(R.id.tab_record).newTab().setText("报警记录"))
        findViewById<RecyclerView>(R.id.recyclerview_record).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview_record).addItemDecoration(DividerItemDecoration(this,DividerItemDecoration.VERTICAL))
        // Binding must come first, because setEmptyView with a layout id inflates it against the
        // bound RecyclerView.
        mAdapter.bindToRecyclerView(findViewById(R.id.recyclerview_record))
        mAdapter.setEmptyView(R.layout.emptyview_nodata)
        // The first load is always the unlock records, matching the initially selected tab 0.
        mLockRecordPersneter.getLockRecord()
        findViewById<SwipeRefreshLayout>(R.id.lock_record_refresh).setOnRefreshListener {
            // Pull-to-refresh reloads whichever record type the presenter's isWarnType says is
            // current, not the type of the selected tab.
            if (mLockRecordPersneter.isWarnType){
                mLockRecordPersneter.getWarnLockRecord()
            }else{
                mLockRecordPersneter.getLockRecord()
            }
        }
        // Scrolling near the end asks the presenter for the next page, whose result comes back
        // through the three-argument updateAdapter.
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            mLockRecordPersneter.getMoreRecord()
        },findViewById<RecyclerView>(R.id.recyclerview_record))
        findViewById<TabLayout>(R.id.tab_record).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Reselecting a tab does nothing, since both branches are empty.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                var ps = tab?.position
                if (ps==0){

                }else if (ps==1){

                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            // Only tab 0 turns the spinner on before loading. Tab 1 loads without it.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                var ps = tab?.position
                if (ps==0){
                    setRefreshing(true)
                    mLockRecordPersneter.getLockRecord()
                }else if (ps==1){
                    mLockRecordPersneter.getWarnLockRecord()
                }
            }

        })
    }

    /**
     * On failure, the adapter only marks load-more as failed and keeps its data. Otherwise,
     * non-null data is always appended, never replaced. isLoadMore true calls loadMoreComplete, so
     * further pages may follow, and false calls loadMoreEnd, so no more are requested. Null data
     * only skips the append.
     */
    override fun updateAdapter(data: ArrayList<LockRecordModel>?, isLoadMore: Boolean,isLoadFail:Boolean) {
        if (isLoadFail){
            mAdapter.loadMoreFail()
            return
        }
        if (isLoadMore) {
            if (data != null) {
                mAdapter.addData(data)
            }
            mAdapter.loadMoreComplete()
        } else {
            if (data != null) {
                mAdapter.addData(data)
            }
            mAdapter.loadMoreEnd()
        }
    }

    override fun showToast(msg: String) {
        toast(msg)
    }



    /**
     * Replaces the whole list, for example after a refresh or a tab switch, unlike the appending
     * overload above.
     */
    override fun updateAdapter(data: ArrayList<LockRecordModel>) {
        mAdapter.setNewData(data)
    }

    override fun getActivityContext(): Context {
        return this
    }

    /**
     * Uses the wait dialog baseWD provided by BaseActivity.
     */
    override fun showLoading(msg: String?) {
        baseWD.setWaitText(msg)
        baseWD.show()
    }

    /**
     * Closes that dialog. A non-null text also becomes the toolbar title, and null leaves the
     * title unchanged.
     */
    override fun LoadEnd(text: String?) {
        baseWD.dismiss()
        if (text!=null) {
            findViewById<TextView>(R.id.tv_title).text =text
        }
    }




    override fun onDestroy() {
        super.onDestroy()
        mLockRecordPersneter.detach()
    }
}
