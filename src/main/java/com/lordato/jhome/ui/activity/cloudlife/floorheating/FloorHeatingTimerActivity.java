/*
 * Shows and edits two packed timer values, one for switching on and one for switching off, and
 * returns both to the caller in the "timeOpen" and "timeClose" extras. Each value holds the
 * minutes from 08:00 above bit 16, a weekday byte in bits 15 to 8, and an enable flag in bit 0.
 * getTime, getWeek and getTimeIsOpen decode a value into a row's text and switch state, and the
 * switches add or subtract 1 to flip the flag. Tapping a row opens FloorHeatingTimeChoiceActivity
 * with request code 1 or 2, and onActivityResult stores the returned value and applies the switch
 * state again.
 */
package com.lordato.jhome.ui.activity.cloudlife.floorheating;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.util.LogUtil;

import java.math.BigInteger;

public class FloorHeatingTimerActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rlTimerOpen, rlTimerClose;
    private Switch swTimerOpen, swTimerClose;//开关
    private TextView tvTimerOpen, tvTimerClose, tvTitle, tvTimerOpenDate, tvTimerCloseDate;
    private Button btnConfirm;
    private ImageView ivBack;
    /**
     * Same layout as the value FloorHeatingTimeChoiceActivity builds; bit 0 follows the matching
     * switch.
     */
    private int timeOpen, timeClose;//时间
    /**
     * Day names for bits 14 down to 8, Saturday first; each has a leading space, so after a trim
     * the split length counts the days.
     */
    private String[] weeks = {" 六", " 五", " 四", " 三", " 二", " 一", " 日"};
    /**
     * getTime sets this and getWeek reads it. It is true when the hour is before 8, the times
     * whose days FloorHeatingTimeChoiceActivity moved back by one.
     */
    private boolean isXiaoyu = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floortimer);
        init();
    }

    private void init() {
        // A missing extra defaults to 0, which shows as 08:00, "仅一次" and an unchecked switch.
        timeOpen = getIntent().getIntExtra("timeOpen", 0);
        timeClose = getIntent().getIntExtra("timeClose", 0);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.title);

        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("定时");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        rlTimerOpen = (RelativeLayout) findViewById(R.id.rl_time_open);
        rlTimerClose = (RelativeLayout) findViewById(R.id.rl_time_close);
        tvTimerOpen = (TextView) findViewById(R.id.time_open);
        tvTimerOpenDate = (TextView) findViewById(R.id.time_open_date);
        tvTimerClose = (TextView) findViewById(R.id.time_close);
        tvTimerCloseDate = (TextView) findViewById(R.id.time_close_date);
        btnConfirm = (Button) findViewById(R.id.time_confirm);

        swTimerOpen = (Switch) findViewById(R.id.sw_time_open);
        swTimerClose = (Switch) findViewById(R.id.sw_time_close);
        rlTimerOpen.setOnClickListener(this);
        rlTimerClose.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        // getTime has to run before getWeek for the same value, because getWeek reads the isXiaoyu
        // flag that getTime leaves behind.
        swTimerOpen.setChecked(getTimeIsOpen(timeOpen));
        tvTimerOpen.setText(getTime(timeOpen));
        tvTimerOpenDate.setText(getWeek(timeOpen));

        swTimerClose.setChecked(getTimeIsOpen(timeClose));
        tvTimerClose.setText(getTime(timeClose));
        tvTimerCloseDate.setText(getWeek(timeClose));

        // The listeners are attached after setChecked, so setting the first state does not change
        // the values. Adding or subtracting 1 flips bit 0 as long as that bit matched the switch
        // before the toggle.
        swTimerOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    timeOpen += 1;
                else timeOpen -= 1;
                LogUtil.e("timer", timeOpen + "");
            }
        });
        swTimerClose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    timeClose += 1;
                else timeClose -= 1;
                LogUtil.e("timer", timeClose + "");
            }
        });

    }


    /**
     * Reads bit 0; a value of 0 gives the string "0" and so returns false.
     */
    private boolean getTimeIsOpen(int timer) {
        String openTime = Integer.toBinaryString(timer);
        return openTime.charAt(openTime.length() - 1) == '1';
    }

    private String getTime(int timer) {
        String time;
        String openTime = Integer.toBinaryString(timer);
        // With 16 bits or fewer the minutes field is 0, i.e. 08:00. Hour 8 is not early, so
        // isXiaoyu is set to false.
        if (openTime.length() <= 16) {
            time = "08:00";
            isXiaoyu = false;
        } else {
            // Dropping the low 16 bits leaves the minutes from 08:00. Example: 1395 gives hour
            // 1395 / 60 + 8 = 31, wrapped to 7, and minute 15, shown as "07:15" with isXiaoyu
            // true.
            openTime = openTime.substring(0, openTime.length() - 16);
            openTime = new BigInteger(openTime, 2).toString();
            Long hour = Long.valueOf(openTime) / 60 + 8;
            if (hour >= 24) {
                hour -= 24;
            }
            Long minute = Long.valueOf(openTime) % 60;
            if (hour >= 8) {
                isXiaoyu = false;
            } else {
                isXiaoyu = true;
            }
            // Adding a leading "0" and keeping the last two characters pads to two digits: 7
            // becomes "07" and 15 stays "15".
            String minuteText = "0" + minute;
            String hourText = "0" + hour;
            time = hourText.substring(hourText.length() - 2, hourText.length()) + ":" + minuteText.substring(minuteText.length() - 2, minuteText.length());
        }
        return time;
    }


    private String getWeek(int timer) {
        String openTime = Integer.toBinaryString(timer);
        String week;
        // A value of eight bits or fewer is below 256, so no bit of the day byte can be set.
        if (openTime.length() <= 8) {
            week = "仅一次";
        } else {
            // Padding with eight zeros keeps the substring in range for values of 9 to 16 bits;
            // the substring is the day byte, bits 15 down to 8.
            openTime = "00000000" + openTime;
            String substring = openTime.substring(openTime.length() - 16, openTime.length() - 8);
            week = "";
            LogUtil.e("FloorHeatingActivity", substring);
            // Index 0 is the unused top bit of the day byte, so the loop stops at 1; going from
            // index 7 (Sunday) down gives the order 日 一 二 三 四 五 六.
            for (int i = substring.length() - 1; i >= 1; i--) {
                if (substring.charAt(i) == '1') {
                    // For early times each stored day moves forward by one, undoing the shift made
                    // when saving: a stored Sunday bit shows as 一, and a stored Saturday bit (i ==
                    // 1) shows as 日, put at the front so it stays first.
                    if (isXiaoyu)
                        if (i == 1)
                            week = weeks[6] + week;
                        else week += weeks[i - 2];
                    else week += weeks[i - 1];
                }
            }
            if (week.equals(""))
                week = "仅一次";
            // Seven names mean every day is set.
            if (week.trim().split(" ").length == 7)
                week = "每天";
        }
        return week;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_time_open:
                Intent opIntent = new Intent(this, FloorHeatingTimeChoiceActivity.class);
                opIntent.putExtra("time", timeOpen);
                startActivityForResult(opIntent, 1);
                break;
            case R.id.rl_time_close:
                Intent clIntent = new Intent(this, FloorHeatingTimeChoiceActivity.class);
                clIntent.putExtra("time", timeClose);
                startActivityForResult(clIntent, 2);
                break;
            // Returns the values in the intent that started this screen, replacing its "timeOpen"
            // and "timeClose" extras.
            case R.id.time_confirm:
                Intent intent = getIntent();
                intent.putExtra("timeOpen", timeOpen);
                intent.putExtra("timeClose", timeClose);
                setResult(RESULT_OK, intent);
                LogUtil.e("FloorHeatingTimerActivity", timeOpen + "  " + timeClose);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The chosen value always comes back with bit 0 set, so it is cleared here when the
            // switch is off; if the extra is missing, the previous value stays.
            if (requestCode == 1) {
                String time = data.getStringExtra("time");
                if (time != null)
                    timeOpen = Integer.valueOf(time);
                if (!swTimerOpen.isChecked())
                    timeOpen -= 1;
                tvTimerOpen.setText(getTime(timeOpen));
                tvTimerOpenDate.setText(getWeek(timeOpen));
            } else if (requestCode == 2) {
                String time = data.getStringExtra("time");
                if (time != null)
                    timeClose = Integer.valueOf(time);
                if (!swTimerClose.isChecked())
                    timeClose -= 1;
                tvTimerClose.setText(getTime(timeClose));
                tvTimerCloseDate.setText(getWeek(timeClose));
            }
        }
    }
}
