/*
 * Base for the app's fragments. It asks subclasses for their root view through initView, builds a
 * shared wait dialog once the host activity exists, and then calls initData. When the host is
 * MainActivity it also wires up that activity's message banner, which the showMessageBox methods
 * show with or without a close control; tapping the banner opens ThirdPartyServiceListActivity.
 * Hide and show changes are forwarded to the triggerHidden and triggerShow hooks.
 */
package com.lordato.jhome.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.activity.sight.ThirdPartyServiceListActivity;
import com.lordato.jhome.ui.view.WaitDialog;

import org.jetbrains.annotations.NotNull;

public abstract class BaseFragment extends Fragment {
    protected View view;

    private RelativeLayout message_box;
    private TextView show_box_close;
    private TextView main_message;

    protected WaitDialog waitDialog;
    /**
     * Static, so it holds the activity of whichever BaseFragment ran onCreate most recently,
     * shared across every subclass.
     */
    public static Activity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Keeps the returned root in view so subclasses can reach it later.
        view = initView(inflater, container, savedInstanceState);
        return view;
    }

    public abstract View initView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState);


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here because getContext now has an attached activity; showWaitDialog must not
        // run before this point.
        waitDialog = new WaitDialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        final Activity host = getActivity();
        // The banner fields are filled only under MainActivity. Under any other host they stay
        // null, and the message box methods cannot be used.
        if (host instanceof MainActivity) {
            message_box = (RelativeLayout) ((MainActivity) host).findViewById(R.id.message_box);
            show_box_close = (TextView) ((MainActivity) host).findViewById(R.id.show_box_close);
            main_message = (TextView) ((MainActivity) host).findViewById(R.id.main_message);
            message_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(host, ThirdPartyServiceListActivity.class);
                    host.startActivity(intent);
                }
            });
        }
        // Runs last, so subclass loading code finds the dialog and the banner already set up.
        initData();
    }

    public void initData() {
    }

    protected void messageBoxOnClick() {
    }

    /**
     * Shows the banner with its close control hidden and its listener removed, so only
     * dismissMessageBox can hide it.
     */
    protected final void showMessageBox(String message) {
        main_message.setText(message);
        message_box.setVisibility(View.VISIBLE);
        show_box_close.setVisibility(View.GONE);
        show_box_close.setOnClickListener(null);
    }

    /**
     * Shows the same banner with the close control visible; tapping that control hides the banner.
     */
    protected final void showMessageBoxCanClose(String message) {
        main_message.setText(message);
        message_box.setVisibility(View.VISIBLE);
        show_box_close.setVisibility(View.VISIBLE);
        show_box_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMessageBox();
            }
        });
    }

    protected final void dismissMessageBox() {
        message_box.setVisibility(View.GONE);
    }

    /**
     * Reports the banner's visibility, which the show and dismiss methods toggle.
     */
    protected boolean messageBoxIsShowing() {
        return message_box.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The flag picks which hook runs: triggerHidden when hidden, triggerShow when shown again.
        if (hidden) {
            triggerHidden();
        } else {
            triggerShow();
        }
    }

    protected void triggerHidden() {
    }

    protected void triggerShow() {
    }

    protected void showWaitDialog(@NotNull String content, @NotNull boolean isCanceledOnTouchOutside) {
        // Null or empty content falls back to a default wait text.
        waitDialog.setWaitText(TextUtils.isEmpty(content)?"操作中..":content);
        waitDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        waitDialog.show();
    }

    /**
     * time为0
     * @param msg 内容
     */
    protected void toast(String msg) {
        // Uses the short toast duration.
        toast(msg,Toast.LENGTH_SHORT);
    }
    /**
     * @param msg 内容
     * @param time 时间
     */
    protected void toast(String msg,int time) {
        Toast.makeText(getContext(), msg, time).show();
    }

    /**
     * This variant never lets a touch outside cancel the dialog.
     */
    protected void showWaitDialog(@NotNull String content) {
        showWaitDialog(content, false);
    }


}
