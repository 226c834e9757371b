/*
 * Builds and shows a drop-down popup menu that lists TRMenuItem entries in a vertical RecyclerView
 * and is configured through chained setters. The constructor inflates the content view and creates
 * the adapter over an item list that starts empty. The PopupWindow itself is built lazily on the
 * first showAsDropDown, and at that point the current size, icon, animation and item settings are
 * copied into it. Because the built window is kept and reused, size and animation settings changed
 * after the first show never reach it. When dimming is on, the host activity's window alpha is
 * animated down on show and back up on dismiss.
 */
package com.lordato.jhome.ui.components;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lordato.jhome.R;
import com.lordato.jhome.ui.components.adapter.TopRightMenuBtnsAdapter;
import com.lordato.jhome.ui.components.model.TRMenuItem;

import java.util.ArrayList;
import java.util.List;

public class TopRightMenuView {
    private Activity mContext;
    private List<TRMenuItem> menuItemList;
    private TopRightMenuBtnsAdapter mAdapter;
    private PopupWindow mPopupWindow;
    private View conent;
    private RecyclerView mRecyclerView;
    /**
     * Height in pixels used when setHeight receives zero or an unsupported negative value.
     */
    private static final int DEFAULT_HEIGHT = 480; // 默认高度
    private int popHeight = ViewGroup.LayoutParams.WRAP_CONTENT; // 弹出框高度
    private int popWidth = ViewGroup.LayoutParams.WRAP_CONTENT; // 弹出框宽度
    private boolean showIcon = false; // 是否显示Item图标
    private boolean dimBackground = true; // 背景是否变暗
    private boolean needAnimationStyle = true; // 是否需要动画效果,默认显示出入动画
    private static final int DEFAULT_ANIM_STYLE = R.style.TRM_ANIM_STYLE; // 默认动画效果
    /**
     * Window alpha that the activity is dimmed to; 1f is fully opaque.
     */
    private float alpha = 0.75f; // 背景透明度，0-1，默认为0.75f
    /**
     * Zero unless setAnimationStyle is called, and getPopupWindow treats zero as a request for
     * DEFAULT_ANIM_STYLE.
     */
    private int animationStyle; // 弹出框特效（入场/出场）

    public TopRightMenuView(Activity mContext) {
        this.mContext = mContext;
        init();
    }

    /**
     * Runs from the constructor, so the adapter exists before any setter, such as
     * setOnMenuItemClickListener, uses it.
     */
    public void init(){
        conent = LayoutInflater.from(mContext).inflate(R.layout.trm_popup_menu, null);
        mRecyclerView=conent.findViewById(R.id.trm_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        menuItemList = new ArrayList<>();
        // The adapter gets the same list instance that addMenuItem and addMenuList later fill.
        mAdapter=new TopRightMenuBtnsAdapter(mContext,this,menuItemList,showIcon);
    }

    private PopupWindow getPopupWindow() {
        mPopupWindow = new PopupWindow(mContext);
        mPopupWindow.setContentView(conent);
        mPopupWindow.setHeight(popHeight);
        mPopupWindow.setWidth(popWidth);
        // 设置动画
        if (needAnimationStyle) {
            // Any value of zero or below, including the unset default, falls back to the default
            // style.
            mPopupWindow.setAnimationStyle(animationStyle <= 0 ? DEFAULT_ANIM_STYLE : animationStyle);
        }
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background is set together with outside-touchable so that touches outside the menu can
        // dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // 窗口消失时恢复背景亮度
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                // Brings alpha back from the dimmed value to 1 over 300 ms. dimBackground is read
                // at dismiss time.
                if (dimBackground) {
                    setBackgroundAlpha(alpha, 1f, 300);
                }
            }
        });

        // Pushes the items and icon flag collected so far into the adapter before attaching it to
        // the list.
        mAdapter.setData(menuItemList);
        mAdapter.setShowIcon(showIcon);
        mRecyclerView.setAdapter(mAdapter);

        return mPopupWindow;
    }

    // 设置弹出窗体的高
    public TopRightMenuView setHeight(int height) {
        // WRAP_CONTENT (-2) and FILL_PARENT (-1) pass through unchanged. Zero or any other
        // negative value becomes DEFAULT_HEIGHT, so setHeight(-5) gives 480, while setHeight(300)
        // keeps 300.
        if (height <= 0 && height != ViewGroup.LayoutParams.WRAP_CONTENT && height != ViewGroup.LayoutParams.FILL_PARENT)
            this.popHeight = DEFAULT_HEIGHT;
        else
            this.popHeight = height;
        return this;
    }

    // 设置弹出窗体的宽
    public TopRightMenuView setWidth(int width) {
        // Follows the same rule as setHeight, but an invalid value falls back to WRAP_CONTENT
        // instead of a fixed size.
        if (width <= 0 && width != ViewGroup.LayoutParams.WRAP_CONTENT && width != ViewGroup.LayoutParams.FILL_PARENT)
            this.popWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        else
            this.popWidth = width;
        return this;
    }

    // 设置是否显示Item图标
    public TopRightMenuView showIcon(boolean showIcon) {
        this.showIcon = showIcon;
        return this;
    }

    // 添加菜单项
    public TopRightMenuView addMenuItem(TRMenuItem trMenuItem) {
        menuItemList.add(trMenuItem);
        return this;
    }

    // 添加菜单列表
    public TopRightMenuView addMenuList(List<TRMenuItem> list) {
        menuItemList.addAll(list);
        return this;
    }

    // 是否背景变暗,默认变暗
    public TopRightMenuView dimBackground(boolean b) {
        dimBackground = b;
        return this;
    }

    /**
     * 是否需要动画效果.
     */
    public TopRightMenuView needAnimationStyle(boolean b) {
        needAnimationStyle = b;
        return this;
    }

    /**
     * 设置动画效果.
     */
    public TopRightMenuView setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    // 设置Item子项点击事件
    public TopRightMenuView setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        mAdapter.setOnMenuItemClickListener(menuItemClickListener);
        return this;
    }

    // 在锚点下方显示
    public TopRightMenuView setAsDropDown(View anchor) {
        showAsDropDown(anchor, 0, 0);
        return this;
    }

    public TopRightMenuView showAsDropDown(View anchor, int xOff, int yOff) {
        // Builds the window on first use only; later calls reuse it.
        if (mPopupWindow == null)
            getPopupWindow();
        // Skipping when the menu is already showing keeps a second call from rerunning the dim
        // animation.
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAsDropDown(anchor, xOff, yOff);

            if (dimBackground) {
                setBackgroundAlpha(1.0f, alpha, 300);
            }
        }
        return this;
    }

    private void setBackgroundAlpha(float from, float to, int duration) {
        // The same LayoutParams object is changed on every animation frame and written back to the
        // window so that each new alpha takes effect.
        final WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.alpha = (float) animation.getAnimatedValue();
                mContext.getWindow().setAttributes(lp);
            }
        });
        animator.start();
    }

    public void dismiss() {
        // Does nothing if the menu was never built or is already hidden.
        if (mPopupWindow != null && mPopupWindow.isShowing())
            mPopupWindow.dismiss();
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }
}
