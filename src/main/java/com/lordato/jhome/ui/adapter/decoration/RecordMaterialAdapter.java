/*
 * Lists checked materials grouped by room, laying each room's materials out as consecutive rows.
 * getCount, getItem and getView all skip rooms whose material list is null. getView repeats the
 * walk to find the material for a position and whether it is its room's first, and in that case
 * shows the room name and title background. Images load through Glide with a placeholder.
 */
package com.lordato.jhome.ui.adapter.decoration;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.model.decoration.CheckMaterialInfoDetailModel;
import com.lordato.jhome.api.model.decoration.CheckMaterialListModel;

import java.util.ArrayList;

public class RecordMaterialAdapter extends BaseAdapter {

    private Context cxt;
    private ArrayList<CheckMaterialListModel> list;

    public RecordMaterialAdapter(Context cxt, ArrayList<CheckMaterialListModel> list) {
        this.list = list;
        this.cxt = cxt;
    }

    @Override
    public int getCount() {
        // A null material list contributes no rows, and neither does an empty one.
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            ArrayList<CheckMaterialInfoDetailModel> materials = list.get(i).getMaterial();
            if (materials != null) {
                count += materials.size();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Scans every material even after a match, so the cost is always the full list. Returns
        // null for a position at or beyond getCount.
        int count = 0;
        CheckMaterialInfoDetailModel materialModel = null;
        for (int i = 0; i < list.size(); i++) {
            ArrayList<CheckMaterialInfoDetailModel> materials = list.get(i).getMaterial();
            if (materials == null) {
                continue;
            }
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
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(cxt).inflate(R.layout.check_material_item, null);
            holder = new ViewHolder();
            holder.tvMaterialName = (TextView) view.findViewById(R.id.tv_material_name);
            holder.tvMaterialNum = (TextView) view.findViewById(R.id.tv_material_num);
            holder.tvMaterialType = (TextView) view.findViewById(R.id.tv_material_type);
            holder.tvHouseName = (TextView) view.findViewById(R.id.tv_house_name);
            holder.ivMaterialImage = (ImageView) view.findViewById(R.id.iv_material_image);
            holder.btnDelete = (Button) view.findViewById(R.id.material_delete);
            holder.tvTitleBackGround = (TextView) view.findViewById(R.id.title_background);
            // The delete button is hidden once at inflation, and reused rows keep that state.
            holder.btnDelete.setVisibility(View.GONE);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Both header views are hidden before the walk because a reused view may come from a
        // room's first row.
        holder.tvHouseName.setVisibility(View.GONE);
        holder.tvTitleBackGround.setVisibility(View.GONE);
        int count = 0;
        CheckMaterialInfoDetailModel materialModel = null;
        for (int i = 0; i < list.size(); i++) {
            ArrayList<CheckMaterialInfoDetailModel> materials = list.get(i).getMaterial();
            if (materials == null) {
                continue;
            }
            // The found flag lets the outer loop stop as soon as the inner loop breaks on a match.
            // For rooms A (null list), B (2 items) and C (1 item), position 2 skips A, counts B's
            // two items and matches C at j = 0, so C's name is shown as a header.
            boolean found = false;
            for (int j = 0; j < materials.size(); j++) {
                if (count == position) {
                    if (j == 0) {
                        holder.tvHouseName.setVisibility(View.VISIBLE);
                        holder.tvTitleBackGround.setVisibility(View.VISIBLE);
                        holder.tvHouseName.setText(list.get(i).getRoom_name());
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
        // Position must be below getCount. Otherwise no material is found and this call throws
        // NullPointerException.
        holder.tvMaterialName.setText(materialModel.getMaterial_name());

        // The material_num and material_choice_spec resources are format patterns filled with the
        // count and goods type.
        String formatNum = String.format(cxt.getResources().getString(R.string.material_num), materialModel.getMaterial_num());
        holder.tvMaterialNum.setText(formatNum);

        String formatSpec = String.format(cxt.getResources().getString(R.string.material_choice_spec), materialModel.getMaterial_goods_type());
        holder.tvMaterialType.setText(formatSpec);

        RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.spzw);

        Glide.with(cxt)
                .load(materialModel.getMaterial_img())
                .apply(requestOptions)
                .into(holder.ivMaterialImage);
        return view;
    }

    class ViewHolder {
        public TextView tvMaterialName;
        public TextView tvMaterialNum;
        public TextView tvMaterialType;
        public TextView tvHouseName;
        public TextView tvTitleBackGround;
        public Button btnDelete;
        public ImageView ivMaterialImage;
    }
}
