/*
 * Each control writes its command into the shared fields actKey and actValue, plus extend_act for
 * timers, and then calls setIntelligent, which passes those fields as arguments at that moment. So
 * every caller must set them first. The flags blIsLine, blPower, blLock and blTime are filled by
 * getIntelligentInfo and then gate which controls respond and which icons are drawn. The options
 * menu leads to four separate flows: rename, password change, an info screen and deletion, each
 * with its own dialog and request.
 */
package com.lordato.jhome.ui.activity.cloudlife.floorheating;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.broadlink.AddOrUpdateDeviceSubject;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.api.model.dinuan.IntelligentInfoModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.MainActivity;
import com.lordato.jhome.ui.view.CustomUpdatePwdDialog;
import com.lordato.jhome.ui.view.InputFJNameCustomDialog;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.util.JhomeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Control screen for one floor-heating device, identified by serial. It fetches the device state
 * once on open. Each control then sends one key/value command through setIntelligent. Icons and
 * flags change before the command is sent, and a failed send shows a toast and reloads the state.
 */
public class FloorHeatingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack, ivJiangWen, ivShengWen, ivDiNaunTop, ivPower, ivHeating, ivTime, ivLock;
    private SeekBar seekPro;
    private RelativeLayout diNuanM, rlDiNuanMenu;
    private TextView tvTitle, tvCentigrade, tvFloorTemperature, tvPower, tvHeating, tvTime, tvLock, tvDiNuanNick,
        addDiNuan, addDiNuanOld, addCancel;
    private ImageView diNuanCancel;
    private LinearLayout diNuanAdd;
    private ListView dinuanList;
    /**
     * blIsLine is true after a state fetch reports the device offline, and most controls then show
     * a toast instead of acting. blPower holds the device's k_close value: while it is true the
     * seek bar is disabled and the timer, lock and heating buttons do nothing.
     */
    private boolean blPower, blLock, blIsLine, blTime;
    /**
     * Timer words from the device or from the timer screen; only their lowest bit is read here, as
     * an on/off flag, and they are passed whole to the timer screen and in extend_act.
     */
    private int timeOpen, timeClose;
    /**
     * actKey and actValue hold the pending command; each control overwrites them right before
     * calling setIntelligent.
     */
    private String serial, serialPwd, serialName,actKey,actValue;
    private final static String APPID = "YOUR_APP_ID";
    private final static String APPKEY = "YOUR_APP_KEY";
    /**
     * Used only for the first state load; rename, password and delete requests use baseWD from
     * BaseActivity instead.
     */
    private WaitDialog mWaitDialog;
    private LocalDeviceModel mDeviceInfo;
    /**
     * JSON timer payload sent with every command; only a successful command reply resets it to
     * empty.
     */
    private String extend_act = "";
    private Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floor_heating);
        // initView looks up views by id, so the layout must be set before it runs.
        initView();
    }

    private void initView() {
        // serial and pwd address the device in every command, and loclDevice supplies the record
        // used by rename and delete; a missing extra leaves its field null.
        serial = getIntent().getStringExtra("serial");
        serialPwd = getIntent().getStringExtra("pwd");
        serialName = getIntent().getStringExtra("serial_name");
        mDeviceInfo = (LocalDeviceModel) getIntent().getSerializableExtra("loclDevice");
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setWaitText("正在加载数据,请稍等");
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
        // Shown before the state request and not cancellable, so the screen stays blocked until
        // getIntelligentInfo dismisses it on success or error.
        mWaitDialog.show();
        ivBack = (ImageView) findViewById(R.id.intelligence_back);
        tvTitle = (TextView) findViewById(R.id.floorheating_title);
        tvTitle.setText(serialName);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ivJiangWen = (ImageView) findViewById(R.id.iv_jiangwen);
        ivShengWen = (ImageView) findViewById(R.id.iv_shengwen);
        ivDiNaunTop = (ImageView) findViewById(R.id.dinuan_name_top);
        ivPower = (ImageView) findViewById(R.id.iv_power);
        ivHeating = (ImageView) findViewById(R.id.iv_heating);
        ivTime = (ImageView) findViewById(R.id.iv_dinuan_time);
        ivLock = (ImageView) findViewById(R.id.iv_dinuan_lock);
        seekPro = (SeekBar) findViewById(R.id.seek_wd);
        tvCentigrade = (TextView) findViewById(R.id.dinuan_centigrade);
        tvFloorTemperature = (TextView) findViewById(R.id.tv_floor_temperature);
        tvPower = (TextView) findViewById(R.id.tv_power);
        tvHeating = (TextView) findViewById(R.id.tv_heating);
        tvTime = (TextView) findViewById(R.id.tv_dinuan_time);
        tvLock = (TextView) findViewById(R.id.tv_dinuan_lock);
        tvDiNuanNick = (TextView) findViewById(R.id.dinuan_name);
        diNuanAdd = (LinearLayout) findViewById(R.id.dinuan_add);
        diNuanM = (RelativeLayout) findViewById(R.id.dinuan_m);
        rlDiNuanMenu = (RelativeLayout) findViewById(R.id.rl_dinuan_menu);
        dinuanList = (ListView) findViewById(R.id.dinuan_list);
        addDiNuan = (TextView) findViewById(R.id.add_diNuan);
        addDiNuanOld = (TextView) findViewById(R.id.add_diNuan_old);
        addCancel = (TextView) findViewById(R.id.add_cancel);
        diNuanCancel = (ImageView) findViewById(R.id.dinuan_cancel);
        toolbar = (Toolbar) findViewById(R.id.floor_toolbar);

        ivDiNaunTop.setOnClickListener(this);
        ivShengWen.setOnClickListener(this);
        ivJiangWen.setOnClickListener(this);
        ivPower.setOnClickListener(this);
        ivHeating.setOnClickListener(this);
        ivTime.setOnClickListener(this);
        ivLock.setOnClickListener(this);
        // The toolbar becomes the action bar so the menu from onCreateOptionsMenu appears in it;
        // its title is hidden because floorheating_title shows the device name.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        /**
         * 获取智能地暖相关状态
         */
        getIntelligentInfo();

        // Seek bar progress is the set temperature minus 5: progress 0 means 5 and progress 17
        // means 22.
        seekPro.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Runs while dragging and also when code calls setProgress, as the temperature
                // buttons and the state load do, so the label follows every change.
                tvCentigrade.setText(String.valueOf((i + 5)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A command is sent only on release, so one drag produces one temp_set command
                // rather than one per step; releasing at progress 17 sends "22".
                actKey = "temp_set";
                actValue = String.valueOf((seekBar.getProgress() + 5));
                setIntelligent();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.floorheating_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item opens its own flow; none of them sends a device command.
        switch (item.getItemId()) {
            case R.id.update_name:
                //修改名字
                updateNameDialog();
                break;
            case R.id.update_pwd:
                //修改密码
                updatePwdDialog();
                break;
            case R.id.floorheating_info:
                // The password is passed under the key serial_pwd, while this screen read its own
                // copy under pwd.
                Intent intentInfo = new Intent(FloorHeatingActivity.this, FloorHeatingInfoActivity.class);
                intentInfo.putExtra("serial", serial);
                intentInfo.putExtra("serial_name", serialName);
                intentInfo.putExtra("serial_pwd", serialPwd);
                startActivity(intentInfo);
                break;
            case R.id.delete_curdevice:
                //删除
                deleteTips();
                break;
            default:
                break;
        }
        // Returns true for every item, including ids not listed above.
        return true;

    }

    /**
     * 删除提示
     */
    public void deleteTips() {
        // Only the right button goes on to deleteDevice; the left one just closes the dialog.
        final NormalDialog normalDialog = new NormalDialog(this);
        normalDialog.setTitle("删除提示");
        normalDialog.content("是否删除此设备？");
        normalDialog.setOnBtnClickL(
                new OnBtnClickL() {//left btn click listener
                    @Override
                    public void onBtnClick() {
                        normalDialog.dismiss();
                    }
                },
                new OnBtnClickL() {//right btn click listener
                    @Override
                    public void onBtnClick() {
                        normalDialog.dismiss();
                        deleteDevice();
                    }
                });
        normalDialog.show();
    }

    /**
     * 删除设备
     */
    public void deleteDevice() {
        // Deletion uses eq_sign and eq_serial from the loclDevice record, not the serial extra.
        baseWD.setWaitText("正在删除中...");
        baseWD.show();
        HttpMethods.getInstance().deleteDevice(mDeviceInfo.getEq_sign(), mDeviceInfo.getEq_serial())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<List<Object>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(List<Object> objects) {
                baseWD.dismiss();
                toast("删除成功！");
                startActivity(new Intent(FloorHeatingActivity.this, MainActivity.class));
            }

            @Override
            public void onError(Throwable t) {
                // On failure the device is kept and the server's message is shown.
                baseWD.dismiss();
                toast(t.getMessage());
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dinuan_name_top:
                // Only changes visibility to show the device menu overlay; no request is sent.
                diNuanM.setVisibility(View.VISIBLE);
                diNuanAdd.setVisibility(View.GONE);
                rlDiNuanMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_dinuan_time:
                if (blIsLine){
                    Toast.makeText(this,"当前设备不在线！",Toast.LENGTH_SHORT).show();
                }else {
                    // The timer screen receives the current timer words and returns new ones to
                    // onActivityResult under request code 1.
                    if (!blPower) {
                        Intent intent = new Intent(FloorHeatingActivity.this, FloorHeatingTimerActivity.class);
                        intent.putExtra("timeOpen", timeOpen);
                        intent.putExtra("timeClose", timeClose);
                        startActivityForResult(intent, 1);
                    }
                }
                break;
            case R.id.iv_dinuan_lock:
                if (blIsLine){
                    Toast.makeText(this,"当前设备不在线！",Toast.LENGTH_SHORT).show();
                }else {
                    if (!blPower) {
                        actKey = "is_key_lock";
                        // The icon and blLock flip before the command is sent, and a failed send
                        // reloads them from the device.
                        if (blLock) {
                            ivLock.setImageResource(R.mipmap.ertongsuoguan);
                            blLock = false;
                            actValue = "false";
                        } else {
                            ivLock.setImageResource(R.mipmap.ertongsuokai);
                            blLock = true;
                            actValue = "true";
                        }
                        setIntelligent();
                    }
                }

                break;
            case R.id.iv_power:
                if (blIsLine){
                    Toast.makeText(this,"当前设备不在线！",Toast.LENGTH_SHORT).show();
                }else {
                    // Both branches flip blPower and send the new value as k_close; for example,
                    // blPower true becomes false and sends "false".
                    actKey = "k_close";
                    if (blPower) {
                        tvPower.setText(getResources().getString(R.string.dinuan_switch));
                        // When blPower leaves true, the seek bar is re-enabled and the lock and
                        // timer icons are redrawn from blLock and blTime, which kept their values
                        // while greyed.
                        setSeekBar(true);
                        ivPower.setImageResource(R.mipmap.dianyuankai);
                        ivHeating.setImageResource(R.mipmap.zhirekai);
                        if (blLock) {
                            ivLock.setImageResource(R.mipmap.ertongsuokai);
                        } else {
                            ivLock.setImageResource(R.mipmap.ertongsuoguan);
                        }
                        if (blTime) {
                            ivTime.setImageResource(R.mipmap.yidingshi);
                        } else {
                            ivTime.setImageResource(R.mipmap.weidingshi);
                        }
                        blPower = false;
                        actValue = "false";
                    } else {
                        // Here every icon is greyed regardless of blLock and blTime, which keep
                        // their values for the redraw above.
                        tvPower.setText(getResources().getString(R.string.dinuan_switch_un));
                        setSeekBar(false);
                        ivPower.setImageResource(R.mipmap.dianyuanguan);
                        ivHeating.setImageResource(R.mipmap.zhireguan);
                        ivTime.setImageResource(R.mipmap.weidingshi);
                        ivLock.setImageResource(R.mipmap.ertongsuoguan);
                        blPower = true;
                        actValue = "true";
                    }
                    setIntelligent();
                }
                break;
            case R.id.iv_heating:
                if (blIsLine){
                    Toast.makeText(this,"当前设备不在线！",Toast.LENGTH_SHORT).show();
                }else {
                    // Sends k_close "false" while blPower is already false and changes no flag or
                    // icon.
                    if (!blPower) {
                        actKey = "k_close";
                        actValue = "false";
                        setIntelligent();
                    }
                }
                break;
            case R.id.iv_shengwen:
                // These buttons check neither blIsLine nor blPower. SeekBar clamps setProgress to
                // its range, so re-reading gives the stored value; at the maximum the same
                // temperature is sent again. Example: progress 20 becomes 21 and sends "26".
                int progress = seekPro.getProgress();
                seekPro.setProgress(progress + 1);
                progress = seekPro.getProgress();
                tvCentigrade.setText(String.valueOf(progress + 5));
                actKey = "temp_set";
                actValue = String.valueOf(progress + 5);
                seekPro.setProgress(progress);
                setIntelligent();
                break;
            case R.id.iv_jiangwen:
                // At progress 0, setProgress(-1) is clamped to 0, so "5" is sent again.
                int progressj = seekPro.getProgress();
                seekPro.setProgress(progressj - 1);
                progressj = seekPro.getProgress();
                tvCentigrade.setText(String.valueOf(progressj + 5));
                actKey = "temp_set";
                actValue = String.valueOf(progressj + 5);
                seekPro.setProgress(progressj);
                setIntelligent();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled timer screen changes nothing.
        if (resultCode == RESULT_OK) {
            // Cleared so that the key and value from an earlier control are not sent again along
            // with the timer payload.
            actKey = "";
            actValue = "";
            // Request codes 1 and 2 are handled in the same way; with RESULT_OK the code reads
            // data without a null check.
            if (requestCode == 1) {
                timeOpen = data.getIntExtra("timeOpen", 0);
                timeClose = data.getIntExtra("timeClose", 0);
                // Example: timeOpen 5 and timeClose 4 give {"timer_open":5,"timer_close":4}.
                extend_act = "{\"timer_open\":" + timeOpen + ",\"timer_close\":" + timeClose + "}";
                // True if either word has its lowest bit set; with open 4 and close 3, 4 gives
                // false and 3 gives true, so blTime is true.
                blTime = getTimeIsOpen(timeOpen) || getTimeIsOpen(timeClose);
                if (blTime) {
                    ivTime.setImageResource(R.mipmap.yidingshi);
                    // Both branches send the command; only the timer icon differs.
                    setIntelligent();
                } else {
                    ivTime.setImageResource(R.mipmap.weidingshi);
                    setIntelligent();
                }
            } else if (requestCode == 2) {
                timeOpen = data.getIntExtra("timeOpen", 0);
                timeClose = data.getIntExtra("timeClose", 0);
                blTime = getTimeIsOpen(timeOpen) || getTimeIsOpen(timeClose);
                extend_act = "{\"timer_open\":" + timeOpen + ",\"timer_close\":" + timeClose + "}";
                if (blTime) {
                    ivTime.setImageResource(R.mipmap.yidingshi);
                    setIntelligent();
                } else {
                    ivTime.setImageResource(R.mipmap.weidingshi);
                    setIntelligent();
                }
            }
        }
    }


    /**
     * 修改地暖名称
     */
    private void updateNameDialog() {
        // The dialog closes neither on back nor on an outside touch, and the confirmed text goes
        // to updateName.
        InputFJNameCustomDialog mCustomBaseDialog = new InputFJNameCustomDialog(this, "修改名称", "请输入新的设备名称");
        mCustomBaseDialog.setCancelable(false);
        mCustomBaseDialog.setCanceledOnTouchOutside(false);
        mCustomBaseDialog.setDoConfirmListener(new InputFJNameCustomDialog.DoConfirm() {
            @Override
            public void onDoConfirm(String nameString) {
                updateName(nameString);
            }
        });
        mCustomBaseDialog.show();
    }


    /**
     * 修改地暖密码
     */
    private void updatePwdDialog() {
        CustomUpdatePwdDialog mCustomBaseDialog = new CustomUpdatePwdDialog(this);
        mCustomBaseDialog.setCancelable(false);
        mCustomBaseDialog.setCanceledOnTouchOutside(false);
        mCustomBaseDialog.setTextEd(new CustomUpdatePwdDialog.GetText() {
            @Override
            public void setEdText(String oldPwd, String newpwd, String renewpwd) {
                // Only the old and new passwords are sent on to updateDiNuanPwd.
                updateDiNuanPwd(oldPwd, newpwd);
            }
        });
        mCustomBaseDialog.show();
    }


    /**
     * 根据是否可用设置seekbar
     */
    private void setSeekBar(boolean enabled) {
        seekPro.setEnabled(enabled);
    }


    /**
     * 获取智能地暖相关状态
     */
    private void getIntelligentInfo() {
        // The request carries serial and the dinuan_device_type string; the reply sets the flags
        // that every later click reads.
        HttpMethods.getInstance().getIntelligentInfo(new DisposableObserver<IntelligentInfoModel>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable t) {
                // On failure the flags keep their previous values, which on the first load are the
                // Java defaults of false and 0.
                JhomeUtil.showError(FloorHeatingActivity.this, t.getMessage());
                if (mWaitDialog != null && mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onNext(IntelligentInfoModel infoModel) {
                // The dismiss is guarded because later reloads, started by failed commands, arrive
                // after the dialog is already gone.
                if (mWaitDialog != null && mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
                // Offline case: only blIsLine and the seek bar change, while the other flags and
                // icons keep what they last showed.
                if (infoModel.isOffline()) {
                    Toast.makeText(FloorHeatingActivity.this, "设备不在线！请检查设备！", Toast.LENGTH_SHORT).show();
                    blIsLine = true;
                    setSeekBar(false);
                } else {
                    blIsLine = false;
                    blPower = infoModel.isK_close();
                    blLock = infoModel.is_key_lock();
                    timeClose = infoModel.getTimer_close();
                    timeOpen = infoModel.getTimer_open();

                    blTime = getTimeIsOpen(timeOpen) || getTimeIsOpen(timeClose);
                    tvFloorTemperature.setText(infoModel.getTemp_cur() + "℃");
                    tvCentigrade.setText(String.valueOf(infoModel.getTemp_set()));
                    // The reverse of the progress mapping: temp_set 22 gives progress 17. This
                    // also fires onProgressChanged, which writes the same label.
                    seekPro.setProgress(infoModel.getTemp_set() - 5);
                    // blPower true greys the power, heating, timer and lock icons whatever the
                    // lock and timer flags say.
                    if (blPower) {
                        setSeekBar(false);
                        ivPower.setImageResource(R.mipmap.dianyuanguan);
                        ivHeating.setImageResource(R.mipmap.zhireguan);
                        ivTime.setImageResource(R.mipmap.weidingshi);
                        ivLock.setImageResource(R.mipmap.ertongsuoguan);
                        tvPower.setText(getResources().getString(R.string.dinuan_switch_un));

                    } else {
                        setSeekBar(true);
                        tvPower.setText(getResources().getString(R.string.dinuan_switch));
                        ivPower.setImageResource(R.mipmap.dianyuankai);
                        ivHeating.setImageResource(R.mipmap.zhirekai);
                        if (blLock) {
                            ivLock.setImageResource(R.mipmap.ertongsuokai);
                        } else {
                            ivLock.setImageResource(R.mipmap.ertongsuoguan);
                        }
                        if (blTime) {
                            ivTime.setImageResource(R.mipmap.yidingshi);
                        } else {
                            ivTime.setImageResource(R.mipmap.weidingshi);
                        }
                    }
                }
            }
        }, serial, getString(R.string.dinuan_device_type));
    }


    /**
     * 判断时间是否开启（最低位为1表示开启）
     */
    private boolean getTimeIsOpen(int timer) {
        // toBinaryString never returns an empty string, so the last character always exists and is
        // bit 0. For example, 5 gives "101" (true), 4 gives "100" (false) and 0 gives "0" (false).
        // A negative value gives a 32-character two's-complement string whose last character is
        // still bit 0.
        String str = Integer.toBinaryString(timer);
        return str.charAt(str.length() - 1) == '1';
    }


    /**
     * 通过向云端发送控制命令设置智能地暖状态
     */
    private void setIntelligent() {
        // Sends actKey, actValue, the device password and extend_act as they are at call time.
        // Errors show a toast and reload the device state.
        HttpMethods.getInstance().setIntelligent(new DisposableObserver<ArrayList<String>>() {
                                                     @Override
                                                     public void onComplete() {
                                                     }

                                                     @Override
                                                     public void onError(Throwable t) {
                                                         // After the error toast, the full state is reloaded
                                                         // so the icons and flags changed before the send are
                                                         // redrawn from the device.
                                                         Toast.makeText(FloorHeatingActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                                                         getIntelligentInfo();
                                                     }

                                                     @Override
                                                     public void onNext(ArrayList<String> strings) {
                                                         // Clearing after success means a timer payload is
                                                         // sent with one command only; after an error it
                                                         // stays set and goes out with the next command.
                                                         if (!"".equals(extend_act)) {
                                                             extend_act = "";
                                                         }
                                                     }
                                                 }
                , serial, getString(R.string.dinuan_device_type),
                actKey,
                actValue, serialPwd, extend_act);
    }

    /**
     * 修改地暖名字
     */
    private void updateName(final String name) {
        // Returns without any message when there is no name or no device record with an eq_sign.
        if (null == name || mDeviceInfo == null || mDeviceInfo.getEq_sign() == null) {
            return;
        }
        baseWD.setWaitText("修改名字中...");
        baseWD.show();

        // Every field except the name comes from the stored loclDevice record, so the entry is
        // rewritten with the new name.
        HttpMethods.getInstance().addOrUpdateDeviceInfoTophp(
                new DisposableObserver<AddOrUpdateDeviceSubject>() {
                    @Override
                    public void onError(Throwable t) {
                        toast(t.getMessage());
                        baseWD.dismiss();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(AddOrUpdateDeviceSubject addOrUpdateDeviceSubject) {
                        baseWD.dismiss();
                        // Only the title on screen is changed.
                        tvTitle.setText(name);
                        toast("修改成功！");
                    }
                },
                mDeviceInfo.getEq_sign(), mDeviceInfo.getEq_serial(), "",
                mDeviceInfo.getEq_extend(), mDeviceInfo.getEq_pwd(),
                getString(R.string.dinuan_device_type), name, mDeviceInfo.getEq_real_name(),
                mDeviceInfo.getHost_id(),
                mDeviceInfo.getRoom_id(), mDeviceInfo.getEq_id());

    }


    /**
     * 修改地暖密码
     */
    private void updateDiNuanPwd(String oldPwd, String newPwd) {
        baseWD.setWaitText("修改密码中...");
        baseWD.show();
        // Success is handled in onComplete, not onNext, so the stored password changes once the
        // request finishes without error.
        HttpMethods.getInstance().updateDiNuanPwd(new DisposableObserver<ArrayList<String>>() {


            @Override
            public void onComplete() {
                baseWD.dismiss();
                // Later commands send this new password, while a failed change keeps the old one.
                serialPwd = newPwd;
                toast("修改成功！");
            }

            @Override
            public void onError(Throwable e) {
                baseWD.dismiss();
                toast(e.getMessage());

            }

            @Override
            public void onNext(ArrayList<String> strings) {

            }
        }, serial, getString(R.string.dinuan_device_type), oldPwd, newPwd);
    }


}
