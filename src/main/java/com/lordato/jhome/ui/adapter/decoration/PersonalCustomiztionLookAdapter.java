/*
 * Flattens rooms, each holding a list of detail items, into a single list of budget rows. getCount
 * sums the detail counts. getItemData walks the rooms in order and maps a flat position to the
 * item, its index within its room and the room name. getView shows the title bar only for an item
 * at index 0, so each room's items appear under a single header.
 */
package com.lordato.jhome.ui.adapter.decoration;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.decoration.CustomizationListModel;
import com.lordato.jhome.api.model.decoration.CustomizationModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PersonalCustomiztionLookAdapter extends BaseAdapter {

    private Context cxt;
    private ArrayList<CustomizationListModel> list;

    public PersonalCustomiztionLookAdapter(ArrayList<CustomizationListModel> list, Context cxt) {
        this.list = list;
        this.cxt = cxt;
    }

    @Override
    public int getCount() {
        // Rooms with an empty details list add nothing. A null list throws NullPointerException.
        int size = 0;
        for (int i = 0; i < list.size(); i++) {
            ArrayList<CustomizationModel> details = list.get(i).getSolutionInfoDetails();
            size += details.size();
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        // Returns the CustomizationModel at that flat position.
        LinkedHashMap<String, Object> map = getItemData(position);
        return map.get("data");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(cxt).inflate(R.layout.personalized_budget_view, null);
            holder = new ViewHolder();
            holder.llPersonalizedTitleBar = (LinearLayout) view.findViewById(R.id.personalized_title);
            holder.personalizedRoomName = (TextView) view.findViewById(R.id.custom_name);
            holder.decorationProject = (TextView) view.findViewById(R.id.decoration_project);
            holder.unit = (TextView) view.findViewById(R.id.unit);
            holder.number = (TextView) view.findViewById(R.id.number);
            holder.totalPrice = (TextView) view.findViewById(R.id.total_price);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        LinkedHashMap<String, Object> map = getItemData(position);
        // This is the item's index inside its own room. Zero marks the room's first item.
        int dataIndex = (int) map.get("dataIndex");
        if (dataIndex == 0) {
            // Both branches set visibility because holders are reused, and a recycled header row
            // would otherwise keep its title bar.
            holder.llPersonalizedTitleBar.setVisibility(View.VISIBLE);
            holder.personalizedRoomName.setText(String.valueOf(map.get("dataRoomName")));
        } else {
            holder.llPersonalizedTitleBar.setVisibility(View.GONE);
        }
        CustomizationModel dataChild = (CustomizationModel) map.get("data");
        // 项目名称
        holder.decorationProject.setText(dataChild.getItemName());
        // 单位
        holder.unit.setText(dataChild.getUnit());
        // 数量
        holder.number.setText(String.valueOf(dataChild.getCount()));
        // 总价格
        holder.totalPrice.setText(String.valueOf(dataChild.getTotalPrice()));

        return view;
    }

    /**
     * Counts items across rooms until the running count equals position. For rooms of 2 and 3
     * items, position 3 is reached at the second room's c = 1, so dataIndex is 1. Returns null
     * when position is at or beyond the total, and getView and getItem then throw on map.get. Each
     * call walks from the start, so cost grows with position.
     */
    private LinkedHashMap<String, Object> getItemData(int position) {
        int dataSize = 0;
        int dataIndex = 0;
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < list.size(); i++) {
            ArrayList<CustomizationModel> child = list.get(i).getSolutionInfoDetails();
            int itemSize = child.size();
            for (int c = 0; c < itemSize; c++) {
                // 得到房间名称
                if (position == dataSize) {
                    dataIndex = c;
                    map.put("dataIndex", dataIndex);
                    map.put("dataRoomName", list.get(i).getRoomName());
                    map.put("data", list.get(i).getSolutionInfoDetails().get(c));
                    return map;
                }
                dataSize++;
            }
        }
        return null;
    }

    /**
     * Maps one of eight room codes to its label and returns null for any other code, including
     * null.
     */
    private String initSplitRoomsZ(String roomname) {
        if ("zws".equals(roomname)) {
            return "主卧室";
        } else if ("cws".equals(roomname)) {
            return "次卧室";
        } else if ("kt".equals(roomname)) {
            return "客厅";
        } else if ("ct".equals(roomname)) {
            return "餐厅";
        } else if ("cf".equals(roomname)) {
            return "厨房";
        } else if ("zwsj".equals(roomname)) {
            return "主卫生间";
        } else if ("cwsj".equals(roomname)) {
            return "次卫生间";
        } else if ("yt".equals(roomname)) {
            return "阳台";
        }
        return null;
    }

    class ViewHolder {
        public LinearLayout llPersonalizedTitleBar;
        public TextView personalizedRoomName;
        public TextView decorationProject;
        public TextView unit;
        public TextView number;
        public TextView totalPrice;
    }
}
