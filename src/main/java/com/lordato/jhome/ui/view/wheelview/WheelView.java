/*
 * A vertical picker view that draws a window of adapter items around a current index and changes
 * that index as the user drags. The adapter supplies the count and text for both measuring and
 * drawing. Drags change the index only through setCurrentItem, which tells every added listener
 * when the index actually moves. The drag state in mLastY and mDragOffset is added to each row's
 * position in onDraw, so rows follow the finger between whole steps. Cyclic mode makes index
 * lookups wrap in both drawing and setting.
 */
package com.lordato.jhome.ui.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker: the current item sits in the middle between two lines, the items around
 * it above and below. Dragging moves one item per row height; a cyclic wheel wraps at its ends.
 */
public class WheelView extends View {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    /**
     * Height of one row in pixels, 40dp at the screen density; measuring, drawing and the drag
     * steps all use it.
     */
    private final int mItemHeight;
    private WheelAdapter mAdapter;
    private int mVisibleItems = 5;
    private boolean mCyclic;
    private int mCurrentItem;
    /**
     * Touch y of the previous event, so each move adds only the distance since then.
     */
    private float mLastY;
    /**
     * Pixels the rows are shifted by a drag not yet turned into whole steps; positive when dragged
     * down. It stays below one row height during a move and goes back to 0 on release.
     */
    private float mDragOffset;

    public WheelView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mItemHeight = (int) (40 * density);
        mTextPaint.setTextSize(16 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(density);
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean isCyclic) {
        mCyclic = isCyclic;
        invalidate();
    }

    /** A new adapter keeps the current index when it is still inside the new items, else 0. */
    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        // Resets directly without telling listeners; a caller that needs onChanged must call
        // setCurrentItem itself.
        if (mCurrentItem >= getItemsCount()) {
            mCurrentItem = 0;
        }
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** Out-of-range indexes wrap on a cyclic wheel and are ignored otherwise. */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // With no adapter or no items the index is left as it is.
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return;
            }
            // Wraps into range, negatives included: with 10 items, -1 gives (-1 % 10 + 10) % 10 =
            // 9 and 12 gives 2.
            index = (index % count + count) % count;
        }
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            widest = Math.max(widest, mTextPaint.measureText(mAdapter.getItem(i)));
        }
        // Widest item text plus one row height plus padding, so the text fits with room at the
        // sides.
        int width = resolveSize((int) widest + mItemHeight + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(mVisibleItems * mItemHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        float centerY = getHeight() / 2f;
        float top = centerY - mItemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mLinePaint);
        // One row more than half the visible count on each side: with 5 visible, half is 3 and
        // rows -3..3 are drawn, so a row sliding in during a drag is already painted.
        int half = mVisibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (mCyclic && count > 0) {
                // Example: 10 items, current 0, i = -2 gives index 8. With fewer items than rows,
                // the same item is drawn more than once.
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * mItemHeight + mDragOffset;
            mTextPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Moving the baseline by half of ascent plus descent centres the glyphs vertically on
            // y.
            canvas.drawText(mAdapter.getItem(index), getWidth() / 2f, y - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                if (getParent() != null) {
                    // A wheel inside a scrolling dialog keeps the drag to itself.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning true on down is what lets the view receive the move and up events that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Each full row dragged down shows the item before, each row up the item after.
                while (Math.abs(mDragOffset) >= mItemHeight) {
                    // Example with 120px rows: a drag down of 130 steps to the previous item and
                    // leaves an offset of 10.
                    int step = mDragOffset > 0 ? -1 : 1;
                    int before = mCurrentItem;
                    setCurrentItem(mCurrentItem + step);
                    // An unchanged index means the end of a non-cyclic wheel, or a wrap that lands
                    // on the same item. Clearing the offset and leaving the loop keeps it from
                    // spinning forever and the rows from drifting past the end.
                    if (before == mCurrentItem) {
                        mDragOffset = 0;
                        break;
                    }
                    mDragOffset += step * mItemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Past half a row, the wheel snaps one more step in the drag direction: an offset
                // of -70 with 120px rows moves to the next item. Anything less springs back.
                if (Math.abs(mDragOffset) > mItemHeight / 2f) {
                    setCurrentItem(mCurrentItem + (mDragOffset > 0 ? -1 : 1));
                }
                mDragOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
