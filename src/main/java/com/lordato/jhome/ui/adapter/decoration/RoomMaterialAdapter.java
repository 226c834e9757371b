/*
 * Lists a solution's materials grouped by room. Tapping an unselected material opens
 * ChoiceMaterialListActivity for it. Rooms are flattened in order, and getCount, getItem, getView
 * and the click handler each walk them to find the material at a position. The handler also copies
 * that room's size, type and type index into fields just before building the Intent. solution_id
 * and isYun are passed through unchanged; customer_id is added only when isYun is 1.
 */
package com.lordato.jhome.ui.adapter.decoration;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.decoration.MaterialModel;
import com.lordato.jhome.api.model.decoration.RoomMaterialModel;
import com.lordato.jhome.ui.activity.cloudlife.decoration.ChoiceMaterialListActivity;

import java.util.ArrayList;

public class RoomMaterialAdapter extends BaseAdapter {

    private Context cxt;
    private ArrayList<RoomMaterialModel> list;
    private String solution_id;
    /**
     * roomSize, roomType and roomType_Index are shared by all rows. The click handler writes them
     * and reads them straight back, so they hold the room of the last tapped row.
     */
    private String roomSize;
    private String roomType;
    private String roomType_Index;
    private int isYun;
    private String customer_id;

    public RoomMaterialAdapter(ArrayList<RoomMaterialModel> list, Context cxt, String solution_id, int isYun, String customer_id) {
        this.cxt = cxt;
        this.list = list;
        this.solution_id = solution_id;
        this.isYun = isYun;
        this.customer_id = customer_id;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            ArrayList<MaterialModel> materials = list.get(i).getMaterial();
            // Every room needs a non-null material list, even if empty. A null list throws here
            // and in every other walk.
            count += materials.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Scans every material even after a match. Returns null when position is at or beyond
        // getCount.
        int count = 0;
        MaterialModel materialModel = null;
        for (int i = 0; i < list.size(); i++) {
            ArrayList<MaterialModel> materials = list.get(i).getMaterial();
            for (int j = 0; j < materials.size(); j++) {
                if (count == position) {
                    materialModel = materials.get(j);
                }
                count++;
            }
        }
        return materialModel;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(cxt).inflate(R.layout.my_material_item, null);
            holder = new ViewHolder();
            holder.roomName = (TextView) view.findViewById(R.id.room_name);
            holder.roomSize = (TextView) view.findViewById(R.id.room_size);
            holder.materialName = (TextView) view.findViewById(R.id.material_name);
            holder.materialNum = (TextView) view.findViewById(R.id.material_num);
            holder.myMaterialTitle = (RelativeLayout) view.findViewById(R.id.my_material_title);
            holder.materialIsSelect = (ImageView) view.findViewById(R.id.material_sel);
            holder.materialContext = (RelativeLayout) view.findViewById(R.id.material_context);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The header is hidden first because a reused view may have shown a room title.
        holder.myMaterialTitle.setVisibility(View.GONE);

        int count = 0;
        MaterialModel materialModel = null;
        for (int i = 0; i < list.size(); i++) {
            ArrayList<MaterialModel> materials = list.get(i).getMaterial();
            boolean found = false;
            for (int j = 0; j < materials.size(); j++) {
                if (count == position) {
                    // Only a room's first material shows the header. For rooms of 1 and 2
                    // materials, position 2 matches the second room at j = 1, so no header is
                    // shown.
                    if (j == 0) {
                        holder.myMaterialTitle.setVisibility(View.VISIBLE);
                        holder.roomName.setText(list.get(i).getRoom_name());
                        // The room size is shown with a square-metre sign appended.
                        holder.roomSize.setText(list.get(i).getRoom_size() + "㎡");
                    }
                    materialModel = materials.get(j);
                    found = true;
                    break;
                }
                count++;
            }
            if (found) {
                break;
            }
        }

        holder.materialName.setText(materialModel.getMaterial_id() + "-" + materialModel.getMaterial_name());
        holder.materialNum.setText("数量：" + materialModel.getMaterial_num());

        // "0" shows the unselected icon and enables the row. Any other value shows the selected
        // icon and disables the row, and a disabled view does not deliver clicks, so only
        // unselected materials open the chooser. A null flag throws NullPointerException.
        if (materialModel.getIf_selected().equals("0")) {
            holder.materialIsSelect.setImageResource(R.mipmap.yzxweixuan_normal);
            holder.materialContext.setEnabled(true);
        } else {
            holder.materialIsSelect.setImageResource(R.mipmap.yzxxuanzhong_selected);
            holder.materialContext.setEnabled(false);
        }

        // A new listener is attached on every bind, capturing this row's final position.
        holder.materialContext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks the material up again from the current list at tap time, using the
                // position captured at bind.
                int count = 0;
                MaterialModel materialModel = null;
                for (int i = 0; i < list.size(); i++) {
                    ArrayList<MaterialModel> materials = list.get(i).getMaterial();
                    boolean found = false;
                    for (int j = 0; j < materials.size(); j++) {
                        if (count == position) {
                            roomSize = list.get(i).getRoom_size();
                            roomType = list.get(i).getRoom_type();
                            roomType_Index = list.get(i).getRoomtype_index();
                            materialModel = materials.get(j);
                            found = true;
                            break;
                        }
                        count++;
                    }
                    if (found) {
                        break;
                    }
                }
                // The chooser receives the solution, the room's size, type and type index, the
                // material's id, category and count, and the isYun flag.
                Intent intent = new Intent(cxt, ChoiceMaterialListActivity.class);
                intent.putExtra("solution_id", solution_id);
                intent.putExtra("roomSize", roomSize);
                intent.putExtra("roomType", roomType);
                intent.putExtra("roomType_Index", roomType_Index);
                intent.putExtra("material_id", materialModel.getMaterial_id());
                intent.putExtra("material_cate_id", materialModel.getMaterial_cate_id());
                intent.putExtra("isYun", isYun);
                intent.putExtra("material_num", materialModel.getMaterial_num());
                // customer_id is sent only when isYun is 1.
                if (isYun == 1) {
                    intent.putExtra("customer_id", customer_id);
                }
                cxt.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        public TextView roomName;
        public TextView roomSize;
        public TextView materialName;
        public TextView materialNum;
        public RelativeLayout myMaterialTitle;
        public ImageView materialIsSelect;
        public RelativeLayout materialContext;
    }
}
