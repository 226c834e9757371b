/*
 * Backs a ListView of payment records. Each item_pay_type_info row shows a record's time, amount,
 * way of paying and remark, each after a fixed label.
 */
package com.lordato.jhome.ui.adapter.cloudsteward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.steward.PaymentDetailsModel;

import java.util.ArrayList;

/**
 * 收款明细: one row per payment of a payment type, with its time, amount, way of paying and remark.
 */
public class PayTypeInfoAdapter extends BaseAdapter {
    private Context cxt;
    private ArrayList<PaymentDetailsModel> list;

    public PayTypeInfoAdapter(Context cxt, ArrayList<PaymentDetailsModel> list) {
        this.cxt = cxt;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows and getView is not asked for
        // any.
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
        // A recycled row is reused as it is. Every field is set again below, so nothing from the
        // record it showed before remains.
        if (view == null) {
            view = LayoutInflater.from(cxt).inflate(R.layout.item_pay_type_info, viewGroup, false);
        }
        // A null remark prints as an empty value rather than the word null. The other values are
        // joined to their labels as they come.
        PaymentDetailsModel pay = list.get(position);
        ((TextView) view.findViewById(R.id.pay_time)).setText("付款时间：" + pay.getPayTime());
        ((TextView) view.findViewById(R.id.pay_money)).setText("付款金额：¥" + pay.getPayMoney());
        ((TextView) view.findViewById(R.id.pay_type)).setText("付款方式：" + pay.getPayType());
        ((TextView) view.findViewById(R.id.pay_remark)).setText("备注：" + (pay.getRemark() == null ? "" : pay.getRemark()));
        return view;
    }
}
