// Part of the FlycoDialog stand-in (com.flyco.dialog.widget; library not served by Maven Central):
// the part ActionSheetDialog and NormalListDialog share, a title over a list of items whose clicks
// go to an OnOperItemClickL.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.base.BaseDialog;

import java.util.Arrays;

public abstract class BaseListDialog<T extends BaseListDialog<T>> extends BaseDialog<T> {
    protected final String[] mItems;
    protected String mTitle = "提示";
    protected boolean mIsTitleShow = true;
    protected LinearLayout mLayout;
    protected TextView mTitleView;
    protected ListView mListView;
    private LayoutAnimationController mLayoutAnimation;
    private boolean mLayoutAnimationSet;
    private OnOperItemClickL mOnOperItemClickL;

    protected BaseListDialog(Context context, String[] items) {
        super(context);
        mItems = items == null ? new String[0] : items;
    }

    @SuppressWarnings("unchecked")
    public T title(String title) {
        mTitle = title;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T isTitleShow(boolean isTitleShow) {
        mIsTitleShow = isTitleShow;
        return (T) this;
    }

    /** Animation of the list rows when the dialog opens; null for none. */
    @SuppressWarnings("unchecked")
    public T layoutAnimation(LayoutAnimationController animation) {
        mLayoutAnimation = animation;
        mLayoutAnimationSet = true;
        return (T) this;
    }

    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        mOnOperItemClickL = onOperItemClickL;
    }

    @Override
    public View onCreateView() {
        mLayout = new LinearLayout(mContext);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setBackgroundColor(Color.WHITE);
        mTitleView = new TextView(mContext);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setPadding(dp2px(10), dp2px(12), dp2px(10), dp2px(12));
        mLayout.addView(mTitleView);
        mListView = new ListView(mContext);
        // The library draws its own rows with settable text size, colour and dividers; this stub
        // uses the platform's one-line list row.
        mListView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, Arrays.asList(mItems)));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnOperItemClickL != null) {
                    mOnOperItemClickL.onOperItemClick(parent, view, position, id);
                }
            }
        });
        mLayout.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return mLayout;
    }

    @Override
    public void setUiBeforShow() {
        mTitleView.setText(mTitle);
        mTitleView.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        // The library gives the rows a default slide-in layout animation when none is set; this
        // stub animates the rows only after layoutAnimation() was called.
        if (mLayoutAnimationSet) {
            mListView.setLayoutAnimation(mLayoutAnimation);
        }
        // without a height share the list takes the rows' height
        mListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                mHeightScale == 0 ? LinearLayout.LayoutParams.WRAP_CONTENT : 0, mHeightScale == 0 ? 0 : 1));
    }
}
