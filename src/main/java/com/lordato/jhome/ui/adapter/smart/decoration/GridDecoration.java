package com.lordato.jhome.ui.adapter.smart.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps of one width (in dp) and colour around the items of a list or grid. The sides of each item
 * that get a gap are chosen per position by getItemSidesIsHaveOffsets, in the order left, top,
 * right, bottom.
 */
public abstract class GridDecoration extends RecyclerView.ItemDecoration {

    private final int mDividerWidth;
    private final Paint mPaint = new Paint();

    public GridDecoration(Context context, int dividerWidthDp, int dividerColor) {
        mDividerWidth = (int) (dividerWidthDp * context.getResources().getDisplayMetrics().density + 0.5f);
        mPaint.setColor(dividerColor);
    }

    /**
     * @return which sides of the item at this position get a gap: {left, top, right, bottom}
     */
    public abstract boolean[] getItemSidesIsHaveOffsets(int itemPosition);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        boolean[] sides = getItemSidesIsHaveOffsets(((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition());
        outRect.set(sides[0] ? mDividerWidth : 0, sides[1] ? mDividerWidth : 0,
                sides[2] ? mDividerWidth : 0, sides[3] ? mDividerWidth : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            boolean[] sides = getItemSidesIsHaveOffsets(((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition());
            int left = child.getLeft();
            int top = child.getTop();
            int right = child.getRight();
            int bottom = child.getBottom();
            if (sides[0]) {
                c.drawRect(left - mDividerWidth, top, left, bottom, mPaint);
            }
            if (sides[1]) {
                c.drawRect(left, top - mDividerWidth, right, top, mPaint);
            }
            if (sides[2]) {
                c.drawRect(right, top, right + mDividerWidth, bottom, mPaint);
            }
            if (sides[3]) {
                c.drawRect(left, bottom, right, bottom + mDividerWidth, mPaint);
            }
        }
    }
}
