/*
 * Lists OthersInfo entries one per row, with the entry's name as the title and its money value as
 * the second text. Each row uses the shared check/change item layout, restyled once when the view
 * is created. Count and item lookups read the caller's list directly by position.
 */
package com.lordato.jhome.ui.adapter.cloudsteward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.steward.OthersInfo;

import java.util.ArrayList;

public class NewPersonalizationAdapter extends BaseAdapter {

    private Context cxt;
    /**
     * The caller's list is used as given. Rows follow its order, and its size is the row count.
     */
    private ArrayList<OthersInfo> othersInfos;

    public NewPersonalizationAdapter(Context cxt, ArrayList<OthersInfo> othersInfos) {
        this.cxt = cxt;
        this.othersInfos = othersInfos;
    }

    @Override
    public int getCount() {
        return othersInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return othersInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // The same item layout is used elsewhere for change and check rows. Here it is
            // adjusted to show a name and an amount.
            convertView = LayoutInflater.from(cxt).inflate(R.layout.item_check_chage, null);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.ivRight = (ImageView) convertView.findViewById(R.id.iv_project_contract);
            viewHolder.rlBackground = (RelativeLayout) convertView.findViewById(R.id.background);
            // Applied only when the view is created, because every row looks the same: the
            // all-corners background is set and the right-hand image is hidden. INVISIBLE still
            // keeps its space, so the text does not shift.
            viewHolder.rlBackground.setBackgroundResource(R.drawable.all_corners);
            viewHolder.ivRight.setVisibility(View.INVISIBLE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Looked up by position on every bind, so recycled views always show the current entry.
        OthersInfo othersInfo=othersInfos.get(position);
        viewHolder.tvTitle.setText(othersInfo.getFitName());
        // String.valueOf turns the value into text before it is set. TextView.setText(int) would
        // treat a plain int as a string resource id.
        viewHolder.tvPrice.setText(String.valueOf(othersInfo.getFitMoney()));
        return convertView;
    }


    /**
     * Caches the row's views in its tag so findViewById runs once per inflated view.
     */
    class ViewHolder {
        TextView tvTitle;
        TextView tvPrice;
        RelativeLayout rlBackground;
        ImageView ivRight;
    }
}
