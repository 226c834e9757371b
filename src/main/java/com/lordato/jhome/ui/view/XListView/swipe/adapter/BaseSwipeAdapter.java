package com.lordato.jhome.ui.view.XListView.swipe.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lordato.jhome.ui.view.XListView.swipe.SwipeLayout;
import com.lordato.jhome.ui.view.XListView.swipe.interfaces.SwipeAdapterInterface;

/**
 * Adapter of rows holding a SwipeLayout: generateView makes a row once, fillValues binds it to a
 * position each time it is shown (new or recycled); getSwipeLayoutResourceId names the row's
 * SwipeLayout.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeAdapterInterface {

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = generateView(position, parent);
        } else {
            // A recycled row may have been left open at its former position.
            SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
            if (swipeLayout != null) {
                swipeLayout.close();
            }
        }
        fillValues(position, view);
        return view;
    }
}
