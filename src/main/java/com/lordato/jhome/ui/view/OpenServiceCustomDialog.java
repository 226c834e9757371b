/*
 * Shows a dialog for turning on a named service, with a read-only phone field, a verification-code
 * field, a send-code link and a confirm button. The caller registers two callbacks through the
 * setters. Tapping the send-code link calls DoSendVerCode with the service name and starts a
 * 60-second countdown on the link; further taps are ignored until the countdown ends. Confirm
 * passes the typed code to DoConfirm. Countdown subscriptions live in compositeDisposable and are
 * cleared when the dialog is dismissed.
 */
package com.lordato.jhome.ui.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.widget.base.BaseDialog;
import com.lordato.jhome.R;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.concurrent.TimeUnit;

public class OpenServiceCustomDialog extends BaseDialog<OpenServiceCustomDialog> {
    private Button btn_confirm;
    EditText ed_phone;
    EditText ed_vercode;
    private TextView tv_title,tv_sendvercode;
    Activity mActivity;
    private static final String TAG = "OpenServiceCustomDialog";

    private String serviceName, phone;
    private TextView tv_de;

    public void setDoSendVerCode(DoSendVerCode doSendVerCode) {
        mDoSendVerCode = doSendVerCode;
    }

    private DoSendVerCode mDoSendVerCode;

    public void setDoConfirmListener(DoConfirm doConfirm) {
        mDoConfirm = doConfirm;
    }

    private DoConfirm mDoConfirm;


    /**
     * The service name goes into the title and hint text built in onCreateView, and the phone
     * pre-fills the phone field; the Activity is kept for showing toasts.
     */
    public OpenServiceCustomDialog(Activity context, String serviceName, String phone) {
        super(context);
        this.serviceName = serviceName;
        mActivity = context;
        this.phone = phone;
    }

    @Override
    public View onCreateView() {
        // Scales the dialog width to 0.85 before the layout is inflated.
        widthScale(0.85f);
        View inflate = View.inflate(mContext, R.layout.dialog_custom_openservice, null);
        btn_confirm = inflate.findViewById(R.id.btn_restudy);
        ed_phone = inflate.findViewById(R.id.ed_name);
        ed_phone.setText(phone);
        ed_vercode = inflate.findViewById(R.id.ed_vercode);
        tv_title = inflate.findViewById(R.id.tv_title);
        tv_title.setText(String.format("开通%s服务", serviceName));
        tv_de = inflate.findViewById(R.id.tv_delay);
        tv_de.setText(String.format("首次使用%s服务，需要验证码", serviceName));
        tv_sendvercode = inflate.findViewById(R.id.tv_sendvercode);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // The phone is shown for reference only and cannot be edited here.
        ed_phone.setEnabled(false);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty code shows a toast and skips the callback; any non-empty text,
                // including spaces, is passed on unchanged.
                if (String.valueOf(ed_vercode.getText()).length() == 0) {
                    Toast.makeText(mActivity, "请先输入验证码", Toast.LENGTH_LONG).show();
                } else {
                    if (mDoConfirm != null)
                        mDoConfirm.onDoConfirm(String.valueOf(ed_vercode.getText()));
                }
            }
        });

        tv_sendvercode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A registered callback and canSendFlag are both needed, so taps during a running
                // countdown do nothing.
                if(mDoSendVerCode!=null&&canSendFlag) {
                    final DisposableObserver<Long> dd = new DisposableObserver<Long>() {
                        @Override
                        public void onNext(Long aLong) {
                            // interval emits 0, 1, 2… starting at once, so tick 0 shows "60s" and
                            // tick 59 shows "1s"; at tick 60 the label is restored, sending is
                            // re-enabled and the observer disposes itself.
                            if (aLong == 60) {
                                LogUtil.d(TAG, "结束倒计时");
                                tv_sendvercode.setText("获取验证码");
                                canSendFlag=true;
                                dispose();
                            } else {
                                tv_sendvercode.setText(60 - aLong + "s");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                        }
                    };
                    // Ticks are moved to the main thread because onNext updates a TextView; the
                    // observer is added to the composite so dismissing the dialog stops it.
                    Observable.interval(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(dd);
                    compositeDisposable.add(dd);
                    mDoSendVerCode.onSend(serviceName);
                    canSendFlag=false;
                }
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            // clear disposes every running countdown so no label updates arrive after dismissal,
            // while leaving the composite usable if the dialog is shown again.
            compositeDisposable.clear();
            }
        });
    }
    /**
     * Called only with non-empty text from the code field.
     */
    public interface DoConfirm {
        /**
         * @param s 验证码
         */
        void onDoConfirm(String s);
    }
    /**
     * Receives the service name given to the constructor.
     */
    public interface DoSendVerCode {
        /**
         * 发送验证码
         */
        void onSend(String serviceName);
    }
    /**
     * True while no countdown is running; set false right after onSend and back to true at tick
     * 60.
     */
    private boolean canSendFlag=true;

    CompositeDisposable compositeDisposable=new CompositeDisposable();
}
