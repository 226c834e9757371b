/*
 * Shows plan models one per row. Each row has the plan name, its description with markup tags
 * stripped, a line formatted from the plan code, and an image loaded through Glide with a
 * placeholder. Inflated rows are reused through a ViewHolder kept in the view's tag.
 */
package com.lordato.jhome.ui.adapter.decoration;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.model.decoration.PlanModel;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlanAdapter extends BaseAdapter {

    private Context cxt;
    private List<PlanModel> listPlan;

    public PlanAdapter(List<PlanModel> list, Context cxt) {
        this.listPlan = list;
        this.cxt = cxt;
    }

    @Override
    public int getCount() {
        return listPlan.size();
    }

    @Override
    public Object getItem(int i) {
        return listPlan.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // The views are looked up only when a row is first inflated, and recycled rows reuse the
        // holder.
        if (view == null) {
            view = LayoutInflater.from(cxt).inflate(R.layout.my_plan_item, null);
            holder = new ViewHolder();
            holder.ivPlan = (ImageView) view.findViewById(R.id.iv_plan);
            holder.tvPlanName = (TextView) view.findViewById(R.id.plan_name);
            holder.tvPlanExplain = (TextView) view.findViewById(R.id.plan_explain);
            holder.tvPlanText = (TextView) view.findViewById(R.id.plan_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        PlanModel planModel = listPlan.get(i);

        holder.tvPlanName.setText(planModel.getSolution_name());

        // Removes everything from '<' to the next '>'. Entities such as "&amp;" stay as they are.
        // A null description makes matcher() throw NullPointerException.
        Pattern p_script = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(planModel.getDesc());
        String desc = m_script.replaceAll("");

        holder.tvPlanExplain.setText(desc);

        // The plan_text string resource is used as a format pattern, filled with the solution
        // code.
        String formatPlan = String.format(cxt.getResources().getString(R.string.plan_text), planModel.getSolution_code());

        holder.tvPlanText.setText(formatPlan);

        // The placeholder is shown while the image loads.
        RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.spzw);

        // Glide ties the request to the context's lifecycle. Loading into a recycled ImageView
        // replaces that view's earlier request, so a reused row does not show the previous plan's
        // image.
        Glide.with(cxt)
                .load(planModel.getImg_path())
                .apply(requestOptions)
                .into(holder.ivPlan);

        return view;
    }

    class ViewHolder {
        public ImageView ivPlan;
        public TextView tvPlanName;
        public TextView tvPlanExplain;
        public TextView tvPlanText;
    }
}
