/*
 * Shows a dialog that asks for a remote unlock of one device and waits for the cloud to confirm
 * it. The open button sends a lock control request through the SDK's cloud API and starts a
 * ten-second countdown on a single-thread scheduler. Each tick posts a message to MHandler, which
 * redraws the countdown on the main thread or, at zero, hides it and reports a timeout. An unlock
 * notification for the same did ends the wait and closes the dialog. Dismissal stops the countdown
 * and the animation, cancels requests tagged with this dialog and unregisters the notification
 * listener that init registered.
 */
package com.lordato.jhome.ui.activity.cloudlife.lock.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obroria.openapi.ObroriaSDK;
import com.obroria.openapi.cloud.ObroriaDevice;
import com.obroria.openapi.cloud.callback.LockNotifityListener;
import com.obroria.openapi.cloud.model.device.lock.LockNotification;
import com.obroria.openapi.cloud.websocket.ApiException;
import com.obroria.openapi.cloud.websocket.bean.response.CtrlResponse;
import com.obroria.openapi.cloud.websocket.bean.response.ErrorResponse;
import com.obroria.openapi.cloud.websocket.callback.SubscriberListener2;
import com.lordato.jhome.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LockRemoteReqDialog extends AlertDialog {
    ImageView lockHeaderCircle;
    TextView lockDialogCountdown;
    TextView lockDialogCancel;
    TextView lockDialogOpen;

    /**
     * Spins the header circle: 2200 ms per turn when idle and 900 ms while waiting, with
     * stopWaiting restoring the slow speed.
     */
    private Animation animation;

    /**
     * Counted down on the scheduler thread and read by MHandler on the main thread; reset to 10 on
     * every start.
     */
    private int countDownTime = 10;//倒计时时间s
    /**
     * Replaced on each start after the previous executor is shut down, so only the newest
     * countdown keeps ticking.
     */
    private ScheduledExecutorService scheduler;
    private MHandler mHandler;

    ObroriaDevice mDevice;

    /**
     * Receives notifications for any device. Only an unlock event whose did matches mDevice ends
     * the wait; every other event is ignored.
     */
    private LockNotifityListener notifityListener = new LockNotifityListener() {

        @Override
        public void onReceiveNotification(ObroriaDevice obroriaDevice, LockNotification lockNotification) {
            if (obroriaDevice.getDid().equals(mDevice.getDid())) {
                if (lockNotification.getEventType() == LockNotification.EVENT_TYPE_UNLOCK) {
                    Toast.makeText(getContext(), "开锁成功", Toast.LENGTH_SHORT).show();
                    stopWaiting();
                    dismiss();
                }
            }
        }
    };

    /**
     * mDevice is set before init because the listener and the open button both read it.
     */
    public LockRemoteReqDialog(@NonNull Context context, int themeResId, ObroriaDevice obroriaDevice) {
        super(context, themeResId);
        mDevice = obroriaDevice;
        init();
    }

    public LockRemoteReqDialog(@NonNull Context context, ObroriaDevice obroriaDevice) {
        super(context);
        mDevice = obroriaDevice;
        init();
    }


    /**
     * The dialog cannot be closed with back or an outside tap; it closes through the cancel
     * button, an unlock notification or a dismiss call from outside.
     */
    private void init() {
        View view = getLayoutInflater().inflate(R.layout.dialog_remote_unlock, null);
        setView(view);
        setCancelable(false);
        lockHeaderCircle = (ImageView) view.findViewById(R.id.lock_header_circle);
        lockDialogCountdown = (TextView) view.findViewById(R.id.lock_dialog_countdown);
        lockDialogCancel = (TextView) view.findViewById(R.id.lock_dialog_cancel);
        lockDialogOpen = (TextView) view.findViewById(R.id.lock_dialog_open);

        // Pivots of 0.5 relative to the view turn the circle about its own centre, and the linear
        // interpolator keeps the speed constant across the endless repeats.
        animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2200);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);
        animation.setInterpolator(new LinearInterpolator());
        lockHeaderCircle.setAnimation(animation);
        animation.start();

        mHandler = new MHandler(this);

        // Paired with the unregister call in the dismiss listener, so every path that closes the
        // dialog removes the listener.
        ObroriaSDK.getInstance().getCloudAPI().registerLockNotify(notifityListener);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopWaiting();
                animation.cancel();
                // Uses the same tag that is passed as the last argument to ctrlLock, so an
                // unanswered unlock request is dropped.
                ObroriaSDK.getInstance().getCloudAPI().cancleWSreq(LockRemoteReqDialog.this);
                ObroriaSDK.getInstance().getCloudAPI().unregisterLockNotify(notifityListener);
            }
        });
        lockDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        lockDialogOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUnLockWating();//开始等待倒计时

                // onSuccess does nothing: success is recognised only by the unlock notification,
                // and the countdown keeps running until it arrives or runs out.
                ObroriaSDK.getInstance().getCloudAPI().ctrlLock(mDevice.getDid(), false, new SubscriberListener2<CtrlResponse>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(CtrlResponse ctrlResponse) {

                    }

                    // A failed request hides the countdown and stops the scheduler but keeps the
                    // dialog open, so the user can press open again.
                    @Override
                    public void onFail(ErrorResponse errorResponse) {
                        lockDialogCountdown.setVisibility(View.GONE);
                        stopWaiting();
                        Toast.makeText(getContext(), errorResponse.getErrorCode(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(ApiException e) {
                        lockDialogCountdown.setVisibility(View.GONE);
                        stopWaiting();
                        Toast.makeText(getContext(), e.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    }
                }, LockRemoteReqDialog.this);
            }
        });
    }

    /**
     * Holds the dialog weakly so queued messages do not keep it alive. Message 0 redraws the
     * countdown and message 1 reports a timeout.
     */
    private static class MHandler extends Handler {
        private WeakReference<LockRemoteReqDialog> instance;

        public MHandler(LockRemoteReqDialog instance) {
            this.instance = new WeakReference<LockRemoteReqDialog>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://倒计时开启、并更新界面
                    // Reads countDownTime when the message is handled, so the text shows the
                    // current value, which may already be lower than when the message was sent.
                    instance.get().lockDialogCountdown.setText(instance.get().getContext().getString(R.string.unlock_waiting_tips, instance.get().countDownTime));
                    break;
                case 1://等待超时
                    instance.get().lockDialogCountdown.setVisibility(View.GONE);
                    instance.get().stopWaiting();
                    Toast.makeText(instance.get().getContext(), R.string.unlock_failed_tips, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    }

    /**
     * The text first shows 10. The first tick runs at once and shows 9, and the tenth tick, about
     * 9 s in, shows 0. The eleventh run, at about 10 s, shuts the executor down and sends the
     * timeout message.
     */
    private void startUnLockWating() {
        animation.setDuration(900);

        countDownTime = 10;
        if (scheduler != null)
            scheduler.shutdown();
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        scheduler = executor;
        lockDialogCountdown.setVisibility(View.VISIBLE);
        lockDialogCountdown.setText(getContext().getString(R.string.unlock_waiting_tips, countDownTime));
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (countDownTime > 0) {
                    countDownTime--;
                    mHandler.sendEmptyMessage(0);
                } else {
                    // Shuts down the captured executor rather than the field, which may already
                    // point to a newer countdown.
                    executor.shutdown();
                    mHandler.sendEmptyMessage(1);
                }
            }
        }, 0, 1, TimeUnit.SECONDS);
    }


    /**
     * Shutting down stops further ticks, but a message that is already queued is still handled.
     * The caller hides the countdown text itself.
     */
    private void stopWaiting() {
        animation.setDuration(2200);
        if (scheduler != null)
            scheduler.shutdown();
    }


}
