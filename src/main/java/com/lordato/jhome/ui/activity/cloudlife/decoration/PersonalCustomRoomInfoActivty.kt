/*
 * Shows the details of one customized room item that arrives in the launching intent under
 * "roomInfo". initData sets the title and back button, then reads the CustomizationModel and
 * writes its name, description, unit, count, price and total price into the layout's text views.
 * The inner RoomInfoAdapter renders the same fields for each entry of parcelableArrayListExtra. It
 * inflates the same layout for each row and caches that row's views in a ViewHolder. It reads that
 * list in getCount and getView, so the list has to be assigned before the adapter is used.
 */
package com.lordato.jhome.ui.activity.cloudlife.decoration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.lordato.jhome.R
import com.lordato.jhome.api.model.decoration.CustomizationModel
import com.lordato.jhome.ui.activity.BaseActivity

import java.util.ArrayList

class PersonalCustomRoomInfoActivty : BaseActivity() {
    private lateinit var title: TextView
    /**
     * Declared lateinit, so reading it before assignment throws
     * UninitializedPropertyAccessException, for example from getCount.
     */
    private lateinit var parcelableArrayListExtra: ArrayList<CustomizationModel>
    private lateinit var customizationModel:CustomizationModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.personal_custom_see_item)
        initData()
    }
    private fun initData(){
        findViewById<ImageView>(R.id.basics_back).visibility=View.VISIBLE
        title=findViewById(R.id.title)as TextView
        title.text="个性化房间详情"
        findViewById<ImageView>(R.id.basics_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View) {
                finish()
            }

        })
        // The key must match the one PersonalCustomCheckActivity uses when it puts the tapped row
        // into the intent.
        customizationModel=intent.getParcelableExtra("roomInfo")
        findViewById<TextView>(R.id.decoration_project).text=""+customizationModel.itemName+")"
        findViewById<TextView>(R.id.explain).text=""+customizationModel.description
        findViewById<TextView>(R.id.unit).text=customizationModel.unit
        // Prefixing an empty string turns the value into its string form before setText.
        findViewById<TextView>(R.id.number).text=""+customizationModel.count
        findViewById<TextView>(R.id.price).text=""+customizationModel.price
        findViewById<TextView>(R.id.total_price).text=""+customizationModel.totalPrice


    }
    /**
     * Adapter over parcelableArrayListExtra; each row shows the same six fields that initData
     * fills in for the single item.
     */
    inner class RoomInfoAdapter:BaseAdapter(){
        override fun getView(p0: Int, p1: View?, p2: ViewGroup): View {
            val view: View
            val holder: ViewHolder
            // With no recycled view, the layout is inflated and its six text views are cached in a
            // ViewHolder stored as the tag. Otherwise the recycled view and its holder are reused,
            // which avoids repeated findViewById calls.
            if (p1 == null) {
                view = LayoutInflater.from(this@PersonalCustomRoomInfoActivty).inflate(R.layout.personal_custom_see_item, null)
                holder = ViewHolder()
                holder.decorationProject=(view.findViewById(R.id.decoration_project) as TextView)
                holder.explain=(view.findViewById(R.id.explain) as TextView)
                holder.unit=(view.findViewById(R.id.unit) as TextView)
                holder.countNum=(view.findViewById(R.id.number) as TextView)
                holder.priceNum=(view.findViewById(R.id.price) as TextView)
                holder.totalPrice=(view.findViewById(R.id.total_price) as TextView)
                view.tag = holder
            } else {
                view = p1
                holder = view.tag as ViewHolder
            }
                // p0 is the row position, so row 0 shows parcelableArrayListExtra[0]; positions
                // run from 0 to getCount() minus one.
                val item = parcelableArrayListExtra[p0]
                // These !! assertions hold because the inflate branch fills every holder field
                // before the holder is first used.
                holder.decorationProject!!.text =item.itemName+")"
                holder.explain!!.text =""+item.description
                holder.unit!!.text =item.unit
                holder.countNum!!.text =""+item.count
                holder.priceNum!!.text =""+item.price
                holder.totalPrice!!.text =""+item.totalPrice

            return view


        }

        /**
         * Returns the position itself, so getItem(2) yields 2 rather than the list entry.
         */
        override fun getItem(p0: Int): Any {
            return p0
        }

        override fun getItemId(p0: Int): Long {
            return p0.toLong()
        }

        override fun getCount(): Int {
            return parcelableArrayListExtra.size
        }
        /**
         * Holds one row's text views so a recycled row can be refilled without looking its views
         * up again.
         */
        inner class ViewHolder {
            var decorationProject: TextView? = null
            var explain: TextView? = null
            var unit: TextView? = null
            var countNum: TextView? = null
            var priceNum: TextView? = null
            var totalPrice: TextView? = null

        }

    }
}
