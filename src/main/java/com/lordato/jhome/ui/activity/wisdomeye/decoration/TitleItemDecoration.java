/*
 * Draws letter title bands for a RecyclerView whose data list already carries index tags and is
 * grouped by them. getItemOffsets leaves one band's height of space above each row that starts a
 * new tag, and onDraw paints the band into that space. onDrawOver paints the first visible row's
 * band over the list, so it stays pinned at the top. The list is read live, so it must be the same
 * list, in the same order, that the adapter shows.
 */
package com.lordato.jhome.ui.activity.wisdomeye.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lordato.jhome.ui.activity.wisdomeye.IndexBar.bean.BaseIndexPinyinBean;

import java.util.List;

/**
 * Letter titles of an indexed list: a band with the index tag ("A", "B" ... "#") above the first
 * row of each letter, and the current letter's band kept at the top while the list scrolls. The
 * tags are those IndexBar.setmSourceDatas sets on the same list.
 */
public class TitleItemDecoration extends RecyclerView.ItemDecoration {

    private final List<? extends BaseIndexPinyinBean> mData;
    /**
     * Band height in pixels, 30dp scaled by density: for example 90 at density 3.
     */
    private final int mTitleHeight;
    private final Paint mBandPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TitleItemDecoration(Context context, List<? extends BaseIndexPinyinBean> data) {
        mData = data;
        float density = context.getResources().getDisplayMetrics().density;
        mTitleHeight = (int) (30 * density);
        mBandPaint.setColor(Color.parseColor("#EEEEEE"));
        mTextPaint.setColor(Color.parseColor("#666666"));
        mTextPaint.setTextSize(14 * density);
    }

    /**
     * Any position outside the list, including RecyclerView.NO_POSITION (-1), gives null, which
     * the callers treat as no band.
     */
    private String getTag(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position).getBaseIndexTag() : null;
    }

    private boolean startsGroup(int position) {
        String tag = getTag(position);
        return tag != null && (position == 0 || !tag.equals(getTag(position - 1)));
    }

    private void drawBand(Canvas c, RecyclerView parent, int bottom, String tag) {
        c.drawRect(parent.getPaddingLeft(), bottom - mTitleHeight, parent.getWidth() - parent.getPaddingRight(), bottom, mBandPaint);
        // The text is inset by half the band height, and the baseline centres the glyphs
        // vertically. With a 60px band, ascent -26 and descent 7, the baseline sits (60 - 26 + 7)
        // / 2 = 20.5px above bottom.
        c.drawText(tag, parent.getPaddingLeft() + mTitleHeight / 2f,
                bottom - (mTitleHeight + mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // Only the top inset is set, so rows that do not start a letter get no extra space.
        outRect.set(0, startsGroup(position) ? mTitleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
            if (startsGroup(position)) {
                // The row's top is the lower edge of the space getItemOffsets reserved, so the
                // band fills exactly that gap.
                drawBand(c, parent, child.getTop(), getTag(position));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int first = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        String tag = getTag(first);
        if (tag == null) {
            return;
        }
        int bottom = parent.getPaddingTop() + mTitleHeight;
        // The next letter's band pushes the floating one up instead of covering it.
        View firstView = parent.findViewHolderForLayoutPosition(first) == null ? null : parent.findViewHolderForLayoutPosition(first).itemView;
        // Example: with top padding 0 and a 60px band, suppose the first visible row is the last
        // of its letter and its bottom is at 40. The band is then drawn from -20 to 40, and it
        // slides out as the next letter's band comes up.
        if (firstView != null && !tag.equals(getTag(first + 1)) && firstView.getBottom() < bottom) {
            bottom = firstView.getBottom();
        }
        drawBand(c, parent, bottom, tag);
    }
}
