/*
 * Lists two third-party services, each with an open status read from UserInfoUtil, and lets the
 * user open one through a verification-code dialog. onSend requests a code, limited to one request
 * per 60 seconds. The confirm listener set in openServiceClick then opens the service. The first
 * service goes through WisdomEyeHttpMethods. The second goes through BLAccount on a worker thread,
 * either registering or retrieving a password depending on isResetPwd, which onSend sets. On
 * success updateServiceStatus reports the new status to the server and stores it locally, and the
 * row in mData is marked open.
 */
package com.lordato.jhome.ui.activity.sight;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.broadlink.account.BLAccount;
import cn.com.broadlink.account.params.BLRegistParam;
import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLLoginResult;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.WisdomEyeHttpMethods;
import com.lordato.jhome.api.entity.BaseBean;
import com.lordato.jhome.api.entity.sight.ServiceItemDeSubject;
import com.lordato.jhome.api.entity.wisdomeye.GetEzRegVerCodeSubject;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.adapter.sight.SightListAdapter;
import com.lordato.jhome.ui.adapter.smart.decoration.FangYuanGridDecoration;
import com.lordato.jhome.ui.view.OpenServiceCustomDialog;
import com.lordato.jhome.util.JhomeUtil;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThirdPartyServiceListActivity extends BaseActivity implements View.OnClickListener
        , SightListAdapter.OnOpenServiceClick, OpenServiceCustomDialog.DoSendVerCode {

    private static final String TAG = ThirdPartyServiceListActivity.class.getSimpleName();

    private ImageView basics_back;
    private TextView title;

    private RecyclerView rcl_sight_list;
    private GridLayoutManager glm_sight;
    private SightListAdapter mSightListAdapter;

    /**
     * Backs the adapter. The position handed to openServiceClick indexes into this list.
     */
    private ArrayList<ServiceItemDeSubject> mData = new ArrayList<>();
    OpenServiceCustomDialog mOpenServiceCustomDialog;

    /**
     * onSend sets this when the registration code request reports the account as already
     * registered. The confirm step then calls retrievePassword instead of regist. Nothing here
     * sets it back to false, so once set it holds for the rest of this activity.
     */
    private boolean isResetPwd = false;

    /**
     * These names are both the row labels and the keys that onSend, the confirm listener and
     * updateServiceStatus compare against. Index 0 is the camera service and index 1 the
     * remote-control service.
     */
    String[] mServiceNames = {"智慧眼","智能遥控"};

    /**
     * Time in milliseconds of the last accepted code request. The initial 0 lets the first request
     * through. Example: a request at 100000 blocks further requests until after 160000, so a
     * request at 130000 is refused and one at 161000 is accepted.
     */
    Long currentTime = 0L;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_part_service_layout);

        initView();

        initData();
    }

    private void initView() {
        basics_back = (ImageView) findViewById(R.id.basics_back);
        basics_back.setOnClickListener(this);
        basics_back.setVisibility(View.VISIBLE);

        title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("服务列表");

        rcl_sight_list = (RecyclerView) findViewById(R.id.rcl_sight_list);
        // A span count of 1 makes the grid a single-column list.
        glm_sight = new GridLayoutManager(this, 1);
        mSightListAdapter = new SightListAdapter(this, mData);
        mSightListAdapter.setOnOpenServiceClickListener(this);
        rcl_sight_list.setLayoutManager(glm_sight);
        int color = getResources().getColor(R.color.app_bg_default);
        rcl_sight_list.addItemDecoration(new FangYuanGridDecoration(this, 1, color) {

            @Override
            public boolean[] getItemSidesIsHaveOffsets(int itemPosition) {
                return new boolean[]{false, false, false, true};
            }

        });
        rcl_sight_list.setAdapter(mSightListAdapter);
    }

    /**
     * Rebuilds both rows from the stored statuses. The two names must match mServiceNames because
     * the click handlers branch on them.
     */
    private void initData() {
        mData.clear();

        ServiceItemDeSubject wisdomEyeService = new ServiceItemDeSubject();
        wisdomEyeService.setServiceName(mServiceNames[0]);
        wisdomEyeService.setServiceDetils("智慧眼,监控探头");
        wisdomEyeService.setOpen_status(UserInfoUtil.getEzStatus());
        mData.add(wisdomEyeService);

        ServiceItemDeSubject remoteControlService = new ServiceItemDeSubject();
        remoteControlService.setServiceName(mServiceNames[1]);
        remoteControlService.setServiceDetils("智能遥控,智能遥控");
        remoteControlService.setOpen_status(UserInfoUtil.getBroadLinkStatus());
        mData.add(remoteControlService);

        mSightListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basics_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void openServiceClick(final int pos) {
        LogUtil.d("开通: " + mData.get(pos).getServiceName());
        // Captured as final so the confirm listener can choose the backend after the dialog
        // returns a code.
        final String serviceName = mData.get(pos).getServiceName();
        mOpenServiceCustomDialog = new OpenServiceCustomDialog(this,serviceName,UserInfoUtil.getUserPhone());
        mOpenServiceCustomDialog.setDoConfirmListener(new OpenServiceCustomDialog.DoConfirm() {
            @Override
            public void onDoConfirm(final String ver_code) {
                // The input dialog is closed before the wait dialog opens, so only one dialog is
                // on screen.
                if (mOpenServiceCustomDialog.isShowing()){
                    mOpenServiceCustomDialog.dismiss();
                }
                baseWD.setWaitText("正在开通服务..");
                baseWD.show();
                if (serviceName.equals(mServiceNames[0])){

                    Map<String, Object> mapData = new HashMap<>();
                    mapData.put("phone", UserInfoUtil.getUserPhone().trim());
                    mapData.put("smsCode", ver_code);
                    WisdomEyeHttpMethods.getInstance().openYSService(new DisposableObserver<GetEzRegVerCodeSubject>() {
                        @Override
                        public void onComplete() {
                            waitDismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            waitDismiss();
                            ToastMessage("开通智慧眼服务失败,请稍后再试",Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onNext(GetEzRegVerCodeSubject response) {
                            // Either code counts as opened. Any other code is logged and shown as
                            // a failure. The wait dialog is closed in onComplete or onError, not
                            // here.
                            if ("200".equals(response.getResult().getCode()) || "10012".equals(response.getResult().getCode())){
                                updateServiceStatus(serviceName);
                                // The row is marked open at once. The stored status only changes
                                // if the server update in updateServiceStatus succeeds.
                                mData.get(pos).setOpen_status("1");
                                mSightListAdapter.notifyDataSetChanged();
                            }else {
                                LogUtil.d(TAG, "code : " + response.getResult().getCode() + "\n\nmsg : " + response.getResult().getMsg());
                                Toast.makeText(ThirdPartyServiceListActivity.this,"开通智慧眼服务失败,请稍后再试",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, mapData);

                }else if (serviceName.equals(mServiceNames[1])){

                    // The BLAccount calls return their results directly, so they run on a plain
                    // thread. Every UI change from here goes through runOnUiThread, ToastMessage
                    // or waitDismiss.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (isResetPwd){
                                // The retrieve path is treated as a success only if the result
                                // carries a non-null login session. It reuses the stored password
                                // with the new code.
                                BLLoginResult br = BLAccount.retrievePassword(UserInfoUtil.getUserPhone(), ver_code, UserInfoUtil.getBroadLinkPwd());
                                if (br.getLoginsession() != null){
                                    ToastMessage("开通服务成功",Toast.LENGTH_SHORT);
                                    updateServiceStatus(serviceName);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mData.get(pos).setOpen_status("1");
                                            mSightListAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }else {
                                    ToastMessage("开通服务失败,请检查验证码是否正确并重试",Toast.LENGTH_LONG);
                                }
                            }else {
                                // Registers a new account with the user's phone, the stored
                                // password and the code. Success is judged by succeed() on the
                                // result.
                                BLRegistParam brp = new BLRegistParam();
                                brp.setPhoneOrEmail(UserInfoUtil.getUserPhone());
                                brp.setPassword(UserInfoUtil.getBroadLinkPwd());
                                brp.setCode(ver_code);
                                brp.setCountrycode("86");
                                brp.setNickname("yy");
                                BLLoginResult br = BLAccount.regist(brp, null);
                                if (br.succeed()){
                                    updateServiceStatus(serviceName);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mData.get(pos).setOpen_status("1");
                                            mSightListAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }else {
                                    ToastMessage("开通智能遥控服务失败,请检查验证码是否正确并重试！",Toast.LENGTH_SHORT);
                                }
                            }
                            // Runs after either branch, so the wait dialog closes whether the call
                            // succeeded or failed.
                            waitDismiss();
                        }
                    }).start();
                }

            }
        });
        mOpenServiceCustomDialog.setDoSendVerCode(this);
        mOpenServiceCustomDialog.show();
    }

    @Override
    public void onSend(String serviceName) {
        // Throttle check. Any request within 60 seconds of the last accepted one is refused before
        // any network call.
        if (currentTime + 60 * 1000 > System.currentTimeMillis()){
            ToastMessage("发送验证码过于频繁,请稍后再试",Toast.LENGTH_SHORT);
        }else {
            // The timestamp is taken before the request is sent. Only the camera service's onError
            // resets it to 0, which allows an immediate retry after that failure.
            currentTime = System.currentTimeMillis();
            if (serviceName.equals(mServiceNames[0])){

                LogUtil.d(TAG, "手机号 : " + UserInfoUtil.getUserPhone().trim());
                // An invalid phone stops the request here, after the timestamp has already been
                // updated.
                if (!JhomeUtil.checkPhone(UserInfoUtil.getUserPhone().trim())) {
                    Toast.makeText(this, "手机号不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, Object> mapData = new HashMap<>();
                mapData.put("phone", UserInfoUtil.getUserPhone().trim());
                WisdomEyeHttpMethods.getInstance().getEzVerCode(new DisposableObserver<GetEzRegVerCodeSubject>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        currentTime = 0L;
                        ToastMessage("验证码发送失败,请稍后再试",Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onNext(GetEzRegVerCodeSubject getEzRegVerCodeSubject) {
                        if ("200".equals(getEzRegVerCodeSubject.getResult().getCode())) {
                            Toast.makeText(ThirdPartyServiceListActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                        } else {
                            LogUtil.d(TAG, "code : " + getEzRegVerCodeSubject.getResult().getCode() + "\n\nmsg : " + getEzRegVerCodeSubject.getResult().getMsg());
                            Toast.makeText(ThirdPartyServiceListActivity.this, "验证码发送失败,请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }

                }, mapData);

            }else if (serviceName.equals(mServiceNames[1])){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Asks for a registration code first. If the result is error -1003 with
                        // the message that the account is already registered, it switches to a
                        // password-retrieval code and sets isResetPwd. In both cases success is
                        // judged by the message "ok".
                        BLBaseResult codeResult = BLAccount.sendRegVCode(UserInfoUtil.getUserPhone(), "86");
                        LogUtil.d("开通博联", codeResult.getMsg());
                        if (codeResult.getError() == -1003 && "帐号已被注册".equals(codeResult.getMsg())){
                            isResetPwd = true;
                            codeResult = BLAccount.sendRetrieveVCode(UserInfoUtil.getUserPhone());
                            LogUtil.d("重置博联", codeResult.getMsg());
                            if ("ok".equals(codeResult.getMsg())){
                                ToastMessage("发送验证码成功!",Toast.LENGTH_SHORT);
                            }else {
                                ToastMessage("发送验证码失败!请稍后再试!",Toast.LENGTH_SHORT);
                            }
                        }else if ("ok".equals(codeResult.getMsg())){
                            ToastMessage("发送验证码成功!",Toast.LENGTH_SHORT);
                        }else {
                            ToastMessage("发送验证码失败,请稍后再试",Toast.LENGTH_SHORT);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Reports the opened service to the server for the matching name. The local status is saved as
     * "1" only in onNext, and failures are only logged, so after a failure the stored status keeps
     * its old value.
     */
    private void updateServiceStatus(String serviceName){
        if (mServiceNames[0].equals(serviceName)){
            HttpMethods.getInstance().setEzWisdomToPHP(new DisposableObserver<List<BaseBean>>() {
                @Override
                public void onComplete() {
                    LogUtil.d("更新智慧眼完成");
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.d("更新智慧眼 异常" + e.getMessage());
                }

                @Override
                public void onNext(List<BaseBean> baseBean) {
                    UserInfoUtil.saveEzStatus("1");
                }
            }, UserInfoUtil.getUserPhone(), 1);
        }else if(mServiceNames[1].equals(serviceName)){
            HttpMethods.getInstance().setBolianInfoToPHP(new DisposableObserver<ArrayList<BaseBean>>() {
                @Override
                public void onComplete() {
                    LogUtil.d("更新broadLink完成");
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.d("更新broadLink 异常" + e.getMessage());
                }

                @Override
                public void onNext(ArrayList<BaseBean> baseBean) {
                    UserInfoUtil.saveBroadLinkStatus("1");
                }
            }, UserInfoUtil.getUserPhone(), "1");
        }
    }

    /**
     * Posts to the UI thread so both worker threads and observer callbacks can call it.
     */
    private void waitDismiss() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (baseWD.isShowing()) {
                    baseWD.dismiss();
                }
            }
        });
    }

    /**
     * Posts the toast to the UI thread, because the BLAccount worker threads call this directly.
     */
    private void ToastMessage(final String message, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ThirdPartyServiceListActivity.this, message, duration).show();
            }
        });
    }

}
