/*
 * Screen for entering personalized decoration requests and sending them as one JSON payload. Each
 * row is a map with CustomName and CustomContent keys. The room lists read from the intent are
 * handed to the adapter. A footer button appends blank rows. Submitting checks every row, builds a
 * material_list JSON array and posts it with the user id, while a wait dialog blocks the screen
 * until the request finishes.
 */
package com.lordato.jhome.ui.activity.cloudlife.decoration

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.lordato.jhome.R
import com.lordato.jhome.api.HttpMethods
import com.lordato.jhome.ui.activity.BaseActivity
import com.lordato.jhome.ui.adapter.decoration.PersonalCustomXlistViewAdapter
import com.lordato.jhome.ui.view.XListView.XListView
import com.lordato.jhome.util.UserInfoUtil
import io.reactivex.observers.DisposableObserver
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * @Description :个性化定制
 */
class PersonalCustomActivity : BaseActivity() {
    /**
     * The same list instance is passed to the adapter, so rows appended here are followed by
     * notifyDataSetChanged, and submit reads the rows back from this list.
     */
    private var list = ArrayList<Map<String, String>>()
    /**
     * Both extras must be present; each is split on "|", so "Kitchen|Bedroom" becomes ["Kitchen",
     * "Bedroom"] for the adapter.
     */
    private lateinit var room: String
    private lateinit var roomSize: String
    private lateinit var adapter: PersonalCustomXlistViewAdapter
    private lateinit var title: TextView
    /**
     * Rebuilt on every submit click and read by addCustomizationDemand, so it must be assigned
     * before that call.
     */
    private lateinit var objectCustom: JSONObject

    override fun onCreate(savedInzstanceState: Bundle?) {
        super.onCreate(savedInzstanceState)
        setContentView(R.layout.activity_personalized_customization_xlistview)
        initData()
    }

    fun initData() {
        // The dialog is set up here but only shown when the request starts; it cannot be
        // cancelled, which keeps the user from editing mid-request.
        baseWD.setWaitText("数据提交中...")
        baseWD.setCancelable(false)
        baseWD.setCanceledOnTouchOutside(false)
        findViewById<ImageView>(R.id.basics_back).visibility = View.VISIBLE
        title = findViewById(R.id.title)
        title.text = "个性化装饰"
        room = intent.getStringExtra("roomList")
        roomSize = intent.getStringExtra("roomSizeList")
        val roomS = room.split("|").toTypedArray()
        val roomSizeS = roomSize.split("|").toTypedArray()
        findViewById<ImageView>(R.id.basics_back).setOnClickListener { finish() }
        // Paging and refresh are off because the list is a local form, not loaded data.
        findViewById<XListView>(R.id.xListView).setPullLoadEnable(false)
        findViewById<XListView>(R.id.xListView).setPullRefreshEnable(false)
        var headView = layoutInflater.inflate(R.layout.personal_custom_head, null)
        var footView = layoutInflater.inflate(R.layout.personal_custom_foot, null)
        var addCustom = footView.findViewById<TextView>(R.id.add_custom)
        // Appends an empty row for another request.
        addCustom.setOnClickListener(View.OnClickListener {
            val map = HashMap<String, String>()
            map["CustomName"] = ""
            map["CustomContent"] = ""
            list.add(map)
            adapter.notifyDataSetChanged()
        })
        findViewById<XListView>(R.id.xListView).addHeaderView(headView)
        findViewById<XListView>(R.id.xListView).addFooterView(footView)
        // Seed one empty row so the form never starts blank.
        val map = HashMap<String, String>()
        map["CustomName"] = ""
        map["CustomContent"] = ""
        list.add(map)
        adapter = PersonalCustomXlistViewAdapter(this, list, roomS, roomSizeS)
        findViewById<XListView>(R.id.xListView).adapter = adapter
        var materialSubmit = footView.findViewById<Button>(R.id.material_submit)
        materialSubmit.setOnClickListener(View.OnClickListener {
            // Any row whose name or content is blank after trimming aborts the whole submit;
            // return@OnClickListener leaves the click handler, not just this iteration.
            list.forEach {
                if (TextUtils.isEmpty(it["CustomName"].toString().trim()) || TextUtils.isEmpty(
                        it["CustomContent"].toString().trim()
                    )
                ) {
                    Toast.makeText(this, "不能有空的！", Toast.LENGTH_SHORT).show()
                    return@OnClickListener
                }
            }
            //json字符串
            objectCustom = JSONObject()

            var jsonArray = JSONArray()
            list.forEach {
                var jsonObject = JSONObject()
                var customName = it["CustomName"].toString()
                var customContent = it["CustomContent"].toString()
                var roomName = ""
                var roomSize = ""

                // Room name and size come from the text after the first "|", split on ":"; e.g.
                // "x|Kitchen:12" gives "Kitchen" and "12", and a name without "|" leaves both
                // empty.
                if (customName.split("|").count() > 1) {
                    var cusName = customName.split("|")[1]
                    roomName = cusName.split(":")[0]
                    roomSize = cusName.split(":")[1]
                }
                try {
                    jsonObject.put("room_name", roomName)
                    jsonObject.put("room_size", roomSize)
                    jsonObject.put("room_custom", customContent)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                jsonArray.put(jsonObject)
                // Putting the same array each pass leaves one material_list key that holds all
                // rows.
                try {
                    objectCustom.put("material_list", jsonArray)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // Reached only when every row passed the blank check.
            addCustomizationDemand()
        })
    }

    /**
     * 添加个性化定制需求
     */
    private fun addCustomizationDemand() {
        // Block the screen until the observer reports back.
        baseWD.show()
        HttpMethods.getInstance()
            .addCustomizationDemand(object : DisposableObserver<java.util.ArrayList<String>>() {
                // On success, close the dialog, confirm the save and leave the screen.
                override fun onNext(t: ArrayList<String>) {
                    if (baseWD != null) baseWD.dismiss()
                    Toast.makeText(this@PersonalCustomActivity, "保存成功！", Toast.LENGTH_SHORT).show()
                    finish()
                }

                // On failure, the screen stays open with its rows intact, so the user can submit
                // again.
                override fun onError(e: Throwable) {
                    if (baseWD != null) baseWD.dismiss()
                    Toast.makeText(this@PersonalCustomActivity, e.message, Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {

                }

            }, UserInfoUtil.getUserId(), objectCustom.toString())
    }
}
