/*
 * Reserves a band above each row that starts a group and paints a title into it. getItemOffsets
 * and onDraw both ask startsGroup about a row's layout position, so the gap and the drawing always
 * agree. The list is kept by reference, not copied, so later changes to it show on the next layout
 * and draw. Sizes come from the screen density once, in the constructor.
 */
package com.lordato.jhome.ui.adapter.smart.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lordato.jhome.ui.adapter.smart.BaseHostTag;

import java.util.List;

/**
 * Group titles in the host list: a band with the entry's getHostTagTitle() above the first entry
 * of each run of equal titles. Reads the list the adapter shows, so it follows its changes.
 */
public class HostTitleDecoration extends RecyclerView.ItemDecoration {

    private final List<BaseHostTag> mData;
    private final int mTitleHeight;
    private final Paint mBandPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HostTitleDecoration(Context context, List<BaseHostTag> data) {
        mData = data;
        float density = context.getResources().getDisplayMetrics().density;
        // 30dp truncated to whole pixels, e.g. density 2.5 gives 75 px; the same value sizes both
        // the gap and the band.
        mTitleHeight = (int) (30 * density);
        mBandPaint.setColor(Color.parseColor("#EEEEEE"));
        mTextPaint.setColor(Color.parseColor("#666666"));
        mTextPaint.setTextSize(14 * density);
    }

    /**
     * Position 0 always starts a group; any other row does when its title is not null and differs
     * from the previous row's title, e.g. titles A, A, B start groups at 0 and 2. An out-of-range
     * position, which can happen while the list changes, never does. A null title after row 0
     * never starts a group.
     */
    private boolean startsGroup(int position) {
        if (position < 0 || position >= mData.size()) {
            return false;
        }
        String title = mData.get(position).getHostTagTitle();
        return position == 0 || (title != null && !title.equals(mData.get(position - 1).getHostTagTitle()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        outRect.set(0, startsGroup(position) ? mTitleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
            if (startsGroup(position)) {
                int bottom = child.getTop();
                // The band fills the gap getItemOffsets left above the child and runs between the
                // parent's left and right padding.
                c.drawRect(parent.getPaddingLeft(), bottom - mTitleHeight, parent.getWidth() - parent.getPaddingRight(), bottom, mBandPaint);
                String title = mData.get(position).getHostTagTitle();
                // Centres the text vertically: the baseline is the band's middle minus the average
                // of ascent (negative) and descent. For example, a height of 75 with ascent -28
                // and descent 7 gives bottom - 27. The text starts half a band height in from the
                // left padding.
                c.drawText(title == null ? "" : title, parent.getPaddingLeft() + mTitleHeight / 2f,
                        bottom - (mTitleHeight + mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
            }
        }
    }
}
