/*
 * Lists every room in a RecordRoomInfoModel, followed by one extra summary row. The summary row
 * shows the model's size name and the total area string passed to the constructor. When the room
 * list is empty there are no rows at all, including no summary row.
 */
package com.lordato.jhome.ui.adapter.decoration;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.decoration.RecordRoomInfoModel;

public class BudgetRoomAdapter extends BaseAdapter{
    private RecordRoomInfoModel all_room;
    private Context cxt;
    private String rooms_size;



    public BudgetRoomAdapter(Context cxt, RecordRoomInfoModel all_room,String rooms_size){
        this.all_room = all_room;
        this.cxt = cxt;
        this.rooms_size=rooms_size;
    }

    @Override
    public int getCount() {
        // With 3 rooms this gives 4 rows: positions 0 to 2 are rooms and position 3 is the
        // summary.
        return (all_room.getAll_room().size() == 0) ? 0 : all_room.getAll_room().size()+1;
    }

    @Override
    public Object getItem(int position) {
        // The summary position returns the model's actual size instead of a room object.
        return (all_room.getAll_room().size() == position) ? all_room.getActual_size() : all_room.getAll_room().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(cxt).inflate(R.layout.item_budget_info,null);
            holder = new ViewHolder();
            holder.budgetRoomName = (TextView) convertView.findViewById(R.id.budget_room_name);
            holder.budgetRoomSize = (TextView) convertView.findViewById(R.id.budget_room_size);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Only positions below the room count are rooms. The single position equal to the count is
        // the summary.
        if(all_room.getAll_room().size()>position){
            holder.budgetRoomName.setText(all_room.getAll_room().get(position).getName());
            // Appending "" turns the size into text whatever its type.
            holder.budgetRoomSize.setText(all_room.getAll_room().get(position).getSize()+"");
        }else{
            holder.budgetRoomName.setText(all_room.getRoom_size_name());
            // The total comes from the constructor argument, not from the model.
            holder.budgetRoomSize.setText("总面积:"+rooms_size);
        }

        return convertView;
    }

    class ViewHolder{
        TextView budgetRoomName;
        TextView budgetRoomSize;
    }
}
