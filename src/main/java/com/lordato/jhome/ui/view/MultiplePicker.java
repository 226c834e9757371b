/*
 * Confirm popup that shows each string as a row with a checkbox and reports the labels of the
 * ticked rows. makeCenterView builds one horizontal row per item inside a vertical layout in a
 * scroll view. When the popup is confirmed, onSubmit walks those rows and passes the count and the
 * list of ticked labels to the listener. onSubmit depends on the row layout that makeCenterView
 * builds: the label at child 0 and the checkbox at child 1.
 */
package com.lordato.jhome.ui.view;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.qqtheme.framework.popup.ConfirmPopup;

import com.lordato.jhome.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class MultiplePicker extends ConfirmPopup<ScrollView> {

    private OnItemPickListener onItemPickListener;
    private List<String> items = new ArrayList<>();
    /**
     * Created in makeCenterView. onSubmit reads it, so the center view must have been built before
     * submit runs.
     */
    private LinearLayout layout;

    /**
     * Replaces the default list with the given one. The String[] constructor passes an
     * Arrays.asList view, which is a fixed-size list backed by the array.
     */
    public MultiplePicker(Activity activity, List<String> items) {
        super(activity);
        this.items = items;
    }

    public MultiplePicker(Activity activity, String[] items) {
        this(activity, Arrays.asList(items));
    }


    public void setOnItemPickListener(OnItemPickListener onItemPickListener) {
        this.onItemPickListener = onItemPickListener;
    }

    @Override
    @NonNull
    protected ScrollView makeCenterView() {
        ScrollView scrollView = new ScrollView(activity);

        layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Rows follow the list order, so row i shows items.get(i). A duplicate string gives a
        // duplicate row.
        for (String item : items) {
            LinearLayout line = new LinearLayout(activity);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setGravity(Gravity.CENTER);

            TextView textView = new TextView(activity);
            // The label gets weight 1 and the checkbox gets weight 0.4, so the label takes about
            // 1/1.4, or 71%, of the row width and the checkbox about 29%.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f);
            lp.gravity = Gravity.CENTER;
            textView.setLayoutParams(lp);
            textView.setText(item);
            textView.setGravity(Gravity.CENTER);

            line.addView(textView);

            // Inflated from a layout and then only the checkbox is taken from it, so the row's
            // visual style comes from that XML.
            CheckBox checkBox = (CheckBox) LayoutInflater.from(activity).inflate(R.layout.item_checkbox,null).findViewById(R.id.ch);
            checkBox.setLayoutParams(new LinearLayout.LayoutParams(0,WRAP_CONTENT,0.4f));

            line.addView(checkBox);

            layout.addView(line);
        }

        scrollView.addView(layout);
        return scrollView;
    }

    @Override
    protected void onSubmit() {
        // With no listener set, confirming only closes the popup without reading any boxes.
        if (onItemPickListener != null) {
            List<String> checked = new ArrayList<>();
            int count = layout.getChildCount();
            for (int i = 0; i < count; i++) {
               LinearLayout line = (LinearLayout) layout.getChildAt(i);
                // Relies on the order in which makeCenterView added the row's children: index 1 is
                // the checkbox and index 0 is the label.
                CheckBox checkBox = (CheckBox) line.getChildAt(1);
                if (checkBox.isChecked()){
                    TextView textView = (TextView) line.getChildAt(0);
                    // Reports the label text, not the position. If the boxes for "A" and "C" out
                    // of A, B, C are ticked, the result is (2, [A, C]).
                    checked.add(textView.getText().toString());
                }

            }
            // Called even when nothing is ticked, with a count of 0 and an empty list.
            onItemPickListener.onItemPicked(checked.size(),checked);
        }
    }

    public interface OnItemPickListener {
        void onItemPicked(int count, List<String> items);
    }
}
