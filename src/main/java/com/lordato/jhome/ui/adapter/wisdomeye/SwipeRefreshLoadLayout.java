package com.lordato.jhome.ui.adapter.wisdomeye;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull-to-refresh around a RecyclerView that also tells when the list comes to rest after the
 * user scrolled it, so the rows now shown can load their images (OnLoadListener.LoadImg).
 */
public class SwipeRefreshLoadLayout extends SwipeRefreshLayout {

    private OnLoadListener mOnLoadListener;

    public SwipeRefreshLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && mOnLoadListener != null && !isRefreshing()) {
                            mOnLoadListener.LoadImg();
                        }
                    }
                });
            }
        }
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        mOnLoadListener = onLoadListener;
    }

    /**
     * Told when the list has stopped scrolling.
     */
    public interface OnLoadListener {
        void LoadImg();
    }
}
