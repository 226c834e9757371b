/*
 * Shows a RecyclerView of titles taken from each PhotoPathSubject's week value, with exactly one
 * title selected at a time. The selection lives in isClicks, a list of flags that matches
 * photoPathSubject entry by entry, and the first title starts out selected. Clicking a row or
 * calling updateTitle clears every flag, sets the chosen one and rebinds all rows. A click also
 * notifies the listener afterwards. The listener must be set before rows are bound, because only
 * rows bound while it is non-null get a click handler.
 */
package com.lordato.jhome.ui.adapter.cloudsteward;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.decoration.PhotoPathSubject;

import java.util.ArrayList;
import java.util.List;

public class TitleAdapter extends RecyclerView.Adapter<TitleAdapter.TitleHolder> {
    private Context cxt;
    private ArrayList<PhotoPathSubject> photoPathSubject;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Selection flags, one per title and sized once in the constructor, so photoPathSubject must
     * keep that size afterwards.
     */
    private List<Boolean> isClicks;

    public TitleAdapter(Context cxt, ArrayList<PhotoPathSubject> photoPathSubject) {
        this.cxt = cxt;
        this.photoPathSubject = photoPathSubject;
        isClicks = new ArrayList<>();
        // For three titles the flags start as [true, false, false]. An empty list leaves no
        // selection.
        for (int i = 0; i < photoPathSubject.size(); i++) {
            if (i == 0) {
                isClicks.add(true);
            } else {
                isClicks.add(false);
            }
        }
    }

    /**
     * Has to be called before the rows are bound. Rows bound earlier stay without a click handler
     * until they are bound again.
     */
    public void setOnItemClickLitener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    /**
     * Selects a title without a click and without notifying the listener. The position must be
     * below the list size.
     */
    public void updateTitle(int position) {
        for (int i = 0; i < isClicks.size(); i++) {
            isClicks.set(i, false);
        }
        isClicks.set(position, true);
        notifyDataSetChanged();
    }

    @Override
    public TitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout's root params are not applied here.
        View view = LayoutInflater.from(cxt).inflate(R.layout.item_textview, null);
        return new TitleHolder(view);
    }


    @Override
    public void onBindViewHolder(final TitleHolder holder, final int position) {
        holder.tv.setText(photoPathSubject.get(position).getWeek());

        // The title view is stored as the row's tag so that code holding only the row view can
        // reach it.
        holder.itemView.setTag(holder.tv);
        // The selected title is drawn in black_3 and the rest in gray_9. The color is set on every
        // bind so recycled holders never keep an old color.
        if (isClicks.get(position)) {
            holder.tv.setTextColor(cxt.getResources().getColor(R.color.black_3));
        } else {
            holder.tv.setTextColor(cxt.getResources().getColor(R.color.gray_9));
        }
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < isClicks.size(); i++) {
                        isClicks.set(i, false);
                    }
                    // The position captured at bind time is selected, and notifyDataSetChanged
                    // then recolors every row.
                    isClicks.set(position, true);
                    notifyDataSetChanged();
                    // The listener is called after the flags change, so it already sees the new
                    // selection.
                    mOnItemClickListener.onItemClick(holder.itemView, holder.tv, position);
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return photoPathSubject.size();
    }

    /**
     * Holds the single title view from item_textview.
     */
    class TitleHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public TitleHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.photo_title);
        }
    }

    /**
     * Receives the clicked row, its title view and the position that was bound.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, TextView textView, int position);
    }

}
