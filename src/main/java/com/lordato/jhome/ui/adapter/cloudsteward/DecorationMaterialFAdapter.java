/*
 * Shows decoration materials that are grouped by room as one flat list, with the room name heading
 * the first material of each group. getCount adds up the sizes of the groups' material lists.
 * getItemData turns a flat row position back into a group and an index inside it. getView uses
 * that index to decide whether the row shows the room header. The adapter keeps the caller's group
 * list, so every count and lookup walks whatever that list holds at call time.
 */
package com.lordato.jhome.ui.adapter.cloudsteward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.entity.steward.DecorationMaterialSubject;
import com.lordato.jhome.api.model.steward.RoomMaterialListModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DecorationMaterialFAdapter extends BaseAdapter {

    private Context cxt;
    /**
     * Room groups in display order. Each group's materials fill consecutive rows, so a group's
     * position in this list fixes where its rows start.
     */
    private ArrayList<DecorationMaterialSubject> decorationMaterial;

    public DecorationMaterialFAdapter(Context cxt, ArrayList<DecorationMaterialSubject> decorationMaterial) {
        this.cxt = cxt;
        this.decorationMaterial = decorationMaterial;
    }

    @Override
    public int getCount() {
        // A group with an empty material list adds no rows. For example, groups of 2 and 3
        // materials give a count of 5.
        int count = 0;
        for (int i = 0; i < decorationMaterial.size(); i++) {
            count = count + decorationMaterial.get(i).getMaterialList().size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the material model for the row. Because getItemData returns null for a position
        // at or past getCount(), the position must stay in range.
        return getItemData(position).get("data");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // With a null parent the root's own layout params are not applied here. The parent
            // list assigns its own params to the row later.
            convertView = LayoutInflater.from(cxt).inflate(R.layout.check_material_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvMaterialName = (TextView) convertView.findViewById(R.id.tv_material_name);
            viewHolder.tvMaterialNum = (TextView) convertView.findViewById(R.id.tv_material_num);
            viewHolder.tvMaterialType = (TextView) convertView.findViewById(R.id.tv_material_type);
            viewHolder.tvHouseName = (TextView) convertView.findViewById(R.id.tv_house_name);
            viewHolder.ivMaterialImage = (ImageView) convertView.findViewById(R.id.iv_material_image);
            viewHolder.btnDelete = (Button) convertView.findViewById(R.id.material_delete);
            viewHolder.tvHouseSize = (TextView) convertView.findViewById(R.id.tv_house_size);
            viewHolder.rlHouseSzie = (RelativeLayout) convertView.findViewById(R.id.room_name_size);
            viewHolder.tvUPgrade = (TextView) convertView.findViewById(R.id.material_upgrade);
            viewHolder.tvTitleBackGround=(TextView)convertView.findViewById(R.id.title_background);
            // These two settings are the same for every row, so they are applied only once, when
            // the view is created: the upgrade label is shown and the delete button is hidden.
            viewHolder.tvUPgrade.setVisibility(View.VISIBLE);
            viewHolder.btnDelete.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        LinkedHashMap<String, Object> itemData = getItemData(position);
        // An index of 0 marks the first material of its room, so only that row shows the room
        // header. With groups of 2 and 3, rows 0 and 2 get headers.
        if ((int) itemData.get("dataIndex") == 0) {
            viewHolder.rlHouseSzie.setVisibility(View.VISIBLE);
            viewHolder.tvTitleBackGround.setVisibility(View.VISIBLE);
            viewHolder.tvHouseName.setText(String.valueOf(itemData.get("dataRoomName")));
            // The size text is cleared on each header row, so a recycled view never keeps earlier
            // text there.
            viewHolder.tvHouseSize.setText("");
        } else {
            // Both views are hidden again because a recycled view may still have them visible from
            // a header row.
            viewHolder.rlHouseSzie.setVisibility(View.GONE);
            viewHolder.tvTitleBackGround.setVisibility(View.GONE);
        }
        RoomMaterialListModel roomMaterialListModel = (RoomMaterialListModel) itemData.get("data");
        viewHolder.tvMaterialName.setText(roomMaterialListModel.getMaterialName());
        // Inserts the brand into a format string from the resources. The material type below is
        // formatted the same way.
        String brand = String.format((cxt.getResources().getString(R.string.material_brand)), roomMaterialListModel.getMaterialBrand());
        viewHolder.tvMaterialNum.setText(brand);
        String materialType = String.format((cxt.getResources().getString(R.string.material_choice_spec)), roomMaterialListModel.getMaterialType());
        viewHolder.tvMaterialType.setText(materialType);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.spzw);
        // Glide shows the placeholder image until the material image has loaded into the row.
        Glide.with(cxt).load(roomMaterialListModel.getImageUrl()).apply(options).into(viewHolder.ivMaterialImage);
        return convertView;
    }

    /**
     * Walks the groups in order and counts rows until it reaches the position, so each call takes
     * time in proportion to the position. Trace with groups A of 2 and B of 3 at position 3: A
     * covers rows 0 and 1, then B's k=0 is row 2 and k=1 is row 3, giving dataIndex 1, room B and
     * B's second material. A position past the last row returns null.
     */
    private LinkedHashMap<String, Object> getItemData(int position) {
        // The flat row number of the material currently being checked. It keeps counting across
        // groups and is never reset per group.
        int row = 0;
        int materialCount = 0;
        LinkedHashMap<String, Object> itemData = new LinkedHashMap<>();
        for (int i = 0; i < decorationMaterial.size(); i++) {
            materialCount = decorationMaterial.get(i).getMaterialList().size();
            for (int k = 0; k < materialCount; k++) {
                if (position == row) {
                    itemData.put("dataIndex", k);
                    itemData.put("dataRoomName", decorationMaterial.get(i).getLocationName());
                    itemData.put("data", decorationMaterial.get(i).getMaterialList().get(k));
                    return itemData;
                }
                row++;
            }
        }

        return null;
    }

    /**
     * Holds the row's child views, looked up once and stored in the row's tag for reuse.
     */
    class ViewHolder {
        RelativeLayout rlHouseSzie;

        TextView tvMaterialName;
        TextView tvMaterialNum;
        TextView tvMaterialType;
        TextView tvHouseName;
        ImageView ivMaterialImage;
        Button btnDelete;
        TextView tvHouseSize;
        TextView tvUPgrade;
        TextView tvTitleBackGround;
    }
}
