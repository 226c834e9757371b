// Stand-in for FlycoDialog's com.flyco.dialog.widget.NormalDialog (library not served by Maven Central):
// a title, a message and one to three buttons; button i calls the i-th listener given to
// setOnBtnClickL, or dismisses the dialog when it has none.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.base.BaseDialog;

public class NormalDialog extends BaseDialog<NormalDialog> {
    private String mTitle = "温馨提示";
    private String mContent;
    private float mTitleTextSize = 20;
    private int mStyle;
    private int mBtnNum = 2;
    private final String[] mBtnTexts = {"取消", "确定", "继续"};
    private float mCornerRadius = 3;
    private boolean mIsTitleShow = true;
    private final OnBtnClickL[] mListeners = new OnBtnClickL[3];

    private LinearLayout mLayout;
    private TextView mTitleView;
    private TextView mContentView;
    private final TextView[] mButtons = new TextView[3];

    public NormalDialog(Context context) {
        super(context);
        mWidthScale = 0.88f;
    }

    public NormalDialog content(String content) {
        mContent = content;
        return this;
    }

    public NormalDialog title(String title) {
        mTitle = title;
        return this;
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title == null ? null : title.toString();
    }

    public NormalDialog titleTextSize(float titleTextSize_SP) {
        mTitleTextSize = titleTextSize_SP;
        return this;
    }

    /** 0: title on the left; 1: title centred. */
    public NormalDialog style(int style) {
        mStyle = style;
        return this;
    }

    public NormalDialog btnNum(int btnNum) {
        if (btnNum < 1 || btnNum > 3) {
            throw new IllegalStateException("btnNum is [1,3]!");
        }
        mBtnNum = btnNum;
        return this;
    }

    public NormalDialog btnText(String... btnTexts) {
        if (btnTexts.length < 1 || btnTexts.length > 3) {
            throw new IllegalStateException(" range of param btnTexts length is [1,3]!");
        }
        // In the library one text goes to the middle button, and three texts go to the left, right
        // and middle buttons in that order, so the third shows in the centre; this stub fills the
        // buttons strictly from left to right.
        System.arraycopy(btnTexts, 0, mBtnTexts, 0, btnTexts.length);
        return this;
    }

    public NormalDialog cornerRadius(float cornerRadius_DP) {
        mCornerRadius = cornerRadius_DP;
        return this;
    }

    public NormalDialog isTitleShow(boolean isTitleShow) {
        mIsTitleShow = isTitleShow;
        return this;
    }

    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        if (onBtnClickLs.length < 1 || onBtnClickLs.length > 3) {
            throw new IllegalStateException(" range of param onBtnClickLs length is [1,3]!");
        }
        // As with the texts, the library gives a single listener to the middle button and the
        // third of three to the middle one; this stub assigns listeners from left to right.
        System.arraycopy(onBtnClickLs, 0, mListeners, 0, onBtnClickLs.length);
    }

    @Override
    public View onCreateView() {
        mLayout = new LinearLayout(mContext);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mTitleView = new TextView(mContext);
        mTitleView.setPadding(dp2px(15), dp2px(15), dp2px(15), 0);
        mTitleView.setTextColor(Color.parseColor("#61AEDC"));
        mLayout.addView(mTitleView);
        mContentView = new TextView(mContext);
        mContentView.setPadding(dp2px(15), dp2px(10), dp2px(15), dp2px(15));
        mContentView.setTextColor(Color.parseColor("#383838"));
        mLayout.addView(mContentView);
        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 3; i++) {
            final int index = i;
            TextView button = new TextView(mContext);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, dp2px(12), 0, dp2px(12));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListeners[index] != null) {
                        mListeners[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            // The library separates the buttons with divider lines and gives them a pressed
            // colour; this stub draws neither.
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            mButtons[i] = button;
        }
        mLayout.addView(buttons);
        return mLayout;
    }

    @Override
    public void setUiBeforShow() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp2px(mCornerRadius));
        mLayout.setBackground(background);
        mTitleView.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        mTitleView.setText(mTitle);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);
        mTitleView.setGravity(mStyle == 1 ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
        mContentView.setText(mContent);
        mContentView.setGravity(mStyle == 1 ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
        for (int i = 0; i < 3; i++) {
            mButtons[i].setText(mBtnTexts[i]);
            mButtons[i].setVisibility(i < mBtnNum ? View.VISIBLE : View.GONE);
        }
    }
}
