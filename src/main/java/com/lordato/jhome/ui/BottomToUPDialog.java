package com.lordato.jhome.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;

/**
 * Sheet that rises from the bottom of the screen while a scene runs: a title (the scene's state),
 * the scene's task list, which moveToPos scrolls to the running task, and a cancel button that
 * goes to the OnDialogCancelCustomL (or just closes the sheet when none is set).
 */
public class BottomToUPDialog extends BaseDialog<BottomToUPDialog> {

    private String mTitle = "";
    private TextView mTitleView;
    private RecyclerView mTaskList;
    private RecyclerView.Adapter<?> mScenesTaskListAdapter;
    private OnDialogCancelCustomL mOnDialogCancelL;

    /**
     * items and animateView follow the action-sheet form; the rows shown are those of the adapter
     * given to setScenesTaskListAdapter.
     */
    public BottomToUPDialog(Context context, String[] items, View animateView) {
        super(context);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /** Sets the title; a sheet already showing updates it at once. */
    public BottomToUPDialog title(String title) {
        mTitle = title;
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
        return this;
    }

    public void setScenesTaskListAdapter(RecyclerView.Adapter<?> scenesTaskListAdapter) {
        mScenesTaskListAdapter = scenesTaskListAdapter;
        if (mTaskList != null) {
            mTaskList.setAdapter(scenesTaskListAdapter);
        }
    }

    public void setmOnDialogCancelL(OnDialogCancelCustomL onDialogCancelL) {
        mOnDialogCancelL = onDialogCancelL;
    }

    /** Scrolls the task list so the task at this position is in view. */
    public void moveToPos(int position) {
        if (mTaskList != null && mScenesTaskListAdapter != null && position >= 0 && position < mScenesTaskListAdapter.getItemCount()) {
            mTaskList.smoothScrollToPosition(position);
        }
    }

    @Override
    public View onCreateView() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        mTitleView = new TextView(mContext);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setPadding(dp2px(10), dp2px(12), dp2px(10), dp2px(12));
        layout.addView(mTitleView);
        mTaskList = new RecyclerView(mContext);
        mTaskList.setLayoutManager(new LinearLayoutManager(mContext));
        mTaskList.setAdapter(mScenesTaskListAdapter);
        layout.addView(mTaskList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(240)));
        TextView cancel = new TextView(mContext);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, dp2px(12), 0, dp2px(12));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDialogCancelL != null) {
                    mOnDialogCancelL.onCancelClick();
                } else {
                    dismiss();
                }
            }
        });
        layout.addView(cancel);
        return layout;
    }

    @Override
    public void setUiBeforShow() {
        mTitleView.setText(mTitle);
    }

    /**
     * Told when the user taps cancel; the receiver stops the scene and closes the sheet.
     */
    public interface OnDialogCancelCustomL {
        void onCancelClick();
    }
}
