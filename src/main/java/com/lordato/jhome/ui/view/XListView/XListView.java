/*
 * Adds a hint TextView as a header and another as a footer, then reads finger movement in
 * onTouchEvent to drive both. mPullRefreshing and mPullLoading block a second trigger until
 * stopRefresh or stopLoadMore clears them. The listener may be unset; the hints still change.
 */
package com.lordato.jhome.ui.view.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh at the top and load-more at the bottom. Pulling down from the
 * first row by more than the trigger distance and letting go calls onRefresh; pulling up at the
 * last row (or tapping the footer) calls onLoadMore. Both are on by default; stopRefresh and
 * stopLoadMore end the running one.
 */
public class XListView extends ListView {

    private static final String HINT_PULL = "下拉刷新";
    private static final String HINT_RELEASE = "松开刷新数据";
    private static final String HINT_REFRESHING = "正在加载...";
    private static final String HINT_MORE = "查看更多";
    private static final String HINT_LOADING = "正在加载...";

    private final TextView mHeaderText;
    private final TextView mFooterText;
    private final int mTriggerDistance;
    private IXListViewListener mListener;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = true;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    /**
     * -1 means no gesture is being tracked. It is reset after each up or cancel.
     */
    private float mDownY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60dp, e.g. 180 px at density 3. It must be set before addHint, which pads each hint by a
        // quarter of it (45 px here).
        mTriggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
        mHeaderText = addHint(true);
        mHeaderText.setVisibility(GONE);
        mFooterText = addHint(false);
        mFooterText.setText(HINT_MORE);
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    private TextView addHint(boolean header) {
        LinearLayout container = new LinearLayout(getContext());
        TextView hint = new TextView(getContext());
        hint.setGravity(Gravity.CENTER);
        int padding = mTriggerDistance / 4;
        hint.setPadding(0, padding, 0, padding);
        container.addView(hint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (header) {
            // Added as not selectable, so the list does not treat the hint rows as items; a footer
            // tap reaches startLoadMore only through the TextView's own listener.
            addHeaderView(container, null, false);
        } else {
            addFooterView(container, null, false);
        }
        return hint;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Turning it back on shows nothing yet; the header appears on the next pull down.
        if (!enable) {
            mHeaderText.setVisibility(GONE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterText.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /** Ends a refresh: the header hides again. */
    public void stopRefresh() {
        mPullRefreshing = false;
        mHeaderText.setVisibility(GONE);
    }

    /** Ends a load-more: the footer offers the next load. */
    public void stopLoadMore() {
        mPullLoading = false;
        mFooterText.setText(HINT_MORE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY < 0) {
                    // A move with no down seen starts the pull from here, so it counts as 0.
                    mDownY = ev.getRawY();
                }
                // Positive when the finger has moved down since the down event.
                float pulled = ev.getRawY() - mDownY;
                if (mEnablePullRefresh && !mPullRefreshing && pulled > 0 && getFirstVisiblePosition() == 0) {
                    mHeaderText.setVisibility(VISIBLE);
                    // The hint flips as the finger crosses the trigger, e.g. 200 px pulled against
                    // 180 shows the release text.
                    mHeaderText.setText(pulled > mTriggerDistance ? HINT_RELEASE : HINT_PULL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With no down tracked the distance is 0, so neither action can fire.
                float distance = mDownY < 0 ? 0 : ev.getRawY() - mDownY;
                mDownY = -1;
                // Only a real lift can refresh; a cancel only hides the header.
                if (ev.getAction() == MotionEvent.ACTION_UP && distance > mTriggerDistance
                        && mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0) {
                    mPullRefreshing = true;
                    mHeaderText.setText(HINT_REFRESHING);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else if (!mPullRefreshing) {
                    mHeaderText.setVisibility(GONE);
                }
                // A negative distance means an upward drag. getCount includes the header and
                // footer, so this needs the footer row on screen.
                if (ev.getAction() == MotionEvent.ACTION_UP && distance < -mTriggerDistance
                        && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
                break;
            default:
                break;
        }
        // The event always reaches ListView as well, so pulls still scroll the list.
        return super.onTouchEvent(ev);
    }

    private void startLoadMore() {
        // Repeated pulls or taps do nothing while a load runs or when load-more is off.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterText.setText(HINT_LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    /**
     * Told when the user asks for fresh data (pull down) or for the next page (pull up).
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
