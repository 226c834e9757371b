/*
 * Backs a ListView of saved budget records, filling each item_budget_record row with the record's
 * plan, its price after a yuan sign, and its time.
 */
package com.lordato.jhome.ui.adapter.decoration;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.decoration.RecordListModel;

import java.util.ArrayList;

/**
 * 预算记录: one row per saved budget, with its plan, total price and time.
 */
public class BudgetRecordAdapter extends BaseAdapter {
    private ArrayList<RecordListModel> list;
    private Context cxt;

    public BudgetRecordAdapter(ArrayList<RecordListModel> list, Context cxt) {
        this.list = list;
        this.cxt = cxt;
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows, so getView is never reached with it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A row is inflated only when the list view has none to recycle. All three texts are
        // rewritten each time, so a reused row shows only the current record.
        if (view == null) {
            view = LayoutInflater.from(cxt).inflate(R.layout.item_budget_record, viewGroup, false);
        }
        RecordListModel record = list.get(position);
        ((TextView) view.findViewById(R.id.budget_plan)).setText(record.getBudget_plan());
        ((TextView) view.findViewById(R.id.budget_price)).setText("¥" + record.getBudge_price());
        ((TextView) view.findViewById(R.id.budget_time)).setText(record.getBudget_time());
        return view;
    }
}
