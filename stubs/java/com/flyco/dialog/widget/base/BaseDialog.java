// Stand-in for FlycoDialog's com.flyco.dialog.widget.base.BaseDialog (library not served by Maven Central):
// a Dialog whose content comes from onCreateView(), sized as a share of the screen, with optional
// enter/exit animations.
package com.flyco.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.flyco.animation.BaseAnimatorSet;

public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    protected Context mContext;
    /** Share of the screen width; 1 = full width. */
    protected float mWidthScale = 1;
    /** Share of the screen height; 0 = as high as the content. */
    protected float mHeightScale;
    private BaseAnimatorSet mShowAnim;
    private BaseAnimatorSet mDismissAnim;
    private boolean mIsDismissing;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** isPopupStyle: shown like a popup, without dimming the screen behind. */
    public BaseDialog(Context context, boolean isPopupStyle) {
        this(context);
        if (isPopupStyle) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /** Builds the dialog's content view (called once, when the dialog is first shown). */
    public abstract View onCreateView();

    /** Fills the views before each show. */
    public abstract void setUiBeforShow();

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
    }

    @Override
    protected void onStart() {
        super.onStart();
        setUiBeforShow();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int width = (int) (dm.widthPixels * mWidthScale);
        int height = mHeightScale == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (dm.heightPixels * mHeightScale);
        getWindow().setLayout(width, height);
        View decor = getWindow().getDecorView();
        decor.setAlpha(1);
        decor.setTranslationY(0);
        decor.setScaleX(1);
        decor.setScaleY(1);
        if (mShowAnim != null) {
            mShowAnim.playOn(decor, null);
        }
    }

    @Override
    public void dismiss() {
        if (mDismissAnim == null || !isShowing()) {
            super.dismiss();
            return;
        }
        if (mIsDismissing) {
            return;
        }
        mIsDismissing = true;
        mDismissAnim.playOn(getWindow().getDecorView(), new Runnable() {
            @Override
            public void run() {
                mIsDismissing = false;
                superDismiss();
            }
        });
    }

    /** Dismisses at once, without the exit animation. */
    public void superDismiss() {
        super.dismiss();
    }

    @SuppressWarnings("unchecked")
    public T widthScale(float widthScale) {
        mWidthScale = widthScale;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T heightScale(float heightScale) {
        mHeightScale = heightScale;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T showAnim(BaseAnimatorSet showAnim) {
        mShowAnim = showAnim;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T dismissAnim(BaseAnimatorSet dismissAnim) {
        mDismissAnim = dismissAnim;
        return (T) this;
    }

    protected int dp2px(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
