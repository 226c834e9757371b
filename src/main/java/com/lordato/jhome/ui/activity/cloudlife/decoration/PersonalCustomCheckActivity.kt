/*
 * Loads the current user's customized rooms from the server into a list and opens a detail screen
 * for a tapped row. onCreate sets the layout, then initData wires the back button, the empty text,
 * the adapter and the click handler before calling lookCustomizationContent, so the adapter exists
 * when results arrive. The adapter is built over listCustomization itself, so the observer refills
 * that same list in place and then notifies the adapter. The wait dialog is shown before the
 * request and dismissed on either success or error.
 */
package com.lordato.jhome.ui.activity.cloudlife.decoration

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.lordato.jhome.R
import com.lordato.jhome.api.HttpMethods
import com.lordato.jhome.api.model.decoration.CustomizationListModel
import com.lordato.jhome.api.model.decoration.CustomizationModel
import com.lordato.jhome.ui.activity.BaseActivity
import com.lordato.jhome.ui.adapter.decoration.PersonalCustomiztionLookAdapter
import com.lordato.jhome.util.UserInfoUtil

import io.reactivex.observers.DisposableObserver

class PersonalCustomCheckActivity : BaseActivity() {
    /**
     * Backing list handed to the adapter by reference; it must stay the same instance, since the
     * adapter only sees changes made to this object.
     */
    private var listCustomization = ArrayList<CustomizationListModel>()
    private lateinit var adapter: PersonalCustomiztionLookAdapter

    private lateinit var title: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listview)
        initData()

    }
    private fun initData(){
        baseWD.setWaitText("数据加载中...")
        // With both flags off, the user cannot close the wait dialog, so it closes only through
        // onNext or onError.
        baseWD.setCancelable(false)
        baseWD.setCanceledOnTouchOutside(false)
        findViewById<ImageView>(R.id.basics_back).visibility=View.VISIBLE
        title=findViewById(R.id.title)as TextView
        title.text="个性化房间列表"
        findViewById<ImageView>(R.id.basics_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View) {
                finish()
            }

        })
        findViewById<TextView>(R.id.tv_empty).text = "数据为空！"
        // The ListView shows the empty label whenever the adapter reports no rows, including
        // before the first response arrives.
        findViewById<ListView>(R.id.selected_material_list).emptyView = findViewById<TextView>(R.id.tv_empty)
        adapter = PersonalCustomiztionLookAdapter(

                listCustomization,this
        )

        findViewById<ListView>(R.id.selected_material_list).adapter=adapter
        // A tapped row is passed as a Parcelable under the "roomInfo" key, which
        // PersonalCustomRoomInfoActivty reads back with the same key.
        findViewById<ListView>(R.id.selected_material_list).onItemClickListener=object :AdapterView.OnItemClickListener{
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                val item= adapter.getItem(i) as CustomizationModel
                val intent=Intent(this@PersonalCustomCheckActivity,PersonalCustomRoomInfoActivty::class.java)
                val bundle= Bundle()
                bundle.putParcelable("roomInfo",item)
                intent.putExtras(bundle)
                startActivity(intent)
            }

        }

        // Runs last, so the adapter is already assigned when onNext touches it.
        lookCustomizationContent()

    }
    private fun lookCustomizationContent() {
        baseWD.show()
        val subscriber = object : DisposableObserver<ArrayList<CustomizationListModel>>() {
            override fun onNext(t: ArrayList<CustomizationListModel>) {
                if (baseWD != null) {
                    baseWD.dismiss()
                }
                // The old rows are replaced, not extended: three old rows and a response of two
                // leave two rows.
                if (listCustomization.size>0){
                    listCustomization.clear()
                }
                listCustomization.addAll(t)
                // Needed because the list was changed in place; without it the ListView keeps
                // drawing the old rows.
                adapter.notifyDataSetChanged()
            }

            override fun onError(e: Throwable) {
                if (baseWD != null) {
                    baseWD.dismiss()
                }

                // Only the error message is shown, and listCustomization keeps whatever it held
                // before.
                Toast.makeText(this@PersonalCustomCheckActivity, e.message, Toast.LENGTH_SHORT).show()
            }

            override fun onComplete() {

            }
        }
        // The request is scoped to the id from UserInfoUtil.getUserId(), and its result goes to
        // the subscriber above.
        HttpMethods.getInstance()
                .lookCustomizationContent(subscriber, UserInfoUtil.getUserId())
    }


}
