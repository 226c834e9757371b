/*
 * Lets the user pick a clock time on an hour and minute wheel and a set of weekdays, then packs
 * them into one integer that goes back to the caller as a decimal string in the "time" extra.
 * initView fills the two-digit hour and minute lists and sets the wheel's start position from the
 * incoming packed value. It also wires a weekday picker whose label in tvDate is read back on
 * confirm. The confirm handler rebuilds the weekday byte from that label, shifting days back for
 * hours before 08:00, then joins the minute, weekday and enable bits in binary; the enable bit is
 * always set.
 */
package com.lordato.jhome.ui.activity.cloudlife.floorheating;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DoublePicker;

import com.lordato.jhome.R;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.view.MultiplePicker;
import com.lordato.jhome.util.LogUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class FloorHeatingTimeChoiceActivity extends BaseActivity {
    private LinearLayout llTimerCon;
    private TextView tvTitle, tvDate;
    private RelativeLayout rlDate;
    private Button btnConfirm;
    /**
     * Entries run from "00" to "23"; the confirm handler turns the chosen one back into a number
     * with Integer.valueOf.
     */
    private ArrayList<String> hoursData = new ArrayList<>();
    private ArrayList<String> minuData = new ArrayList<>();
    private ImageView ivBack;
    /**
     * Sunday is at index 0; the third character is the day name that the "周X" tokens and the shift
     * before 08:00 match against.
     */
    private String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    /**
     * Day order from the high bit to the low bit of the seven day bits: Saturday first, Sunday
     * last, the same order as the table in FloorHeatingTimerActivity.
     */
    private String[] weeksTwo = {"六", "五", "四", "三", "二", "一", "日"};

    private String time, timer;
    /**
     * Low byte of every value built here; its last bit is the enable flag read by
     * FloorHeatingTimerActivity.getTimeIsOpen.
     */
    private String ding = "00000001";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floortimer_choice);
        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.title);

        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("定时设置");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        llTimerCon = (LinearLayout) findViewById(R.id.wheelview_container);
        tvDate = (TextView) findViewById(R.id.tv_date);
        rlDate = (RelativeLayout) findViewById(R.id.rl_date);
        btnConfirm = (Button) findViewById(R.id.time_confirm);
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hoursData.add("0" + i);
            } else
                hoursData.add(String.valueOf(i));
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuData.add("0" + i);
            } else
                minuData.add(String.valueOf(i));
        }
        rlDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MultiplePicker picker = new MultiplePicker(FloorHeatingTimeChoiceActivity.this, weeks);

                picker.setGravity(Gravity.CENTER);
                picker.setOnItemPickListener(new MultiplePicker.OnItemPickListener() {
                    @Override
                    public void onItemPicked(int count, List<String> items) {
                        // Builds a label such as "周一 周三 " from the last character of each picked
                        // item; split drops the trailing space, so the split length counts the
                        // days.
                        String weekD = "";
                        for (int i = 0; i < items.size(); i++) {
                            String s = items.get(i);
                            s = s.substring(s.length() - 1, s.length());
                            weekD += "周" + s + " ";
                        }
                        // No picked day means a one-time timer, and seven days collapse to "每天".
                        if (weekD.equals(""))
                            weekD = "仅一次";
                        if (weekD.split(" ").length == 7)
                            weekD = "每天";
                        tvDate.setText(weekD);
                    }
                });
                picker.show();
            }
        });
        DoublePicker picker = new DoublePicker(this, hoursData, minuData);
        picker.setSecondLabel(":", "");
        picker.setTextSize(18);
        picker.setOffset(2);
        picker.setCycleDisable(false);
        // Starts from the timer's current value (extra "time", packed as above).
        int minutes = ((getIntent().getIntExtra("time", 0) >>> 16) + 8 * 60) % (24 * 60);
        // Example: a minutes field of 600 gives (600 + 480) % 1440 = 1080, so the wheel opens at
        // hour index 18, minute 0; an extra of 0 opens at 08:00.
        picker.setSelectedIndex(minutes / 60, minutes % 60);

        llTimerCon.addView(picker.getContentView());
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String hour = picker.getSelectedFirstItem();
                String minu = picker.getSelectedSecondItem();
                String s = tvDate.getText().toString();
                // The label has three forms: "仅一次" gives an all-zero day byte, "每天" sets all seven
                // day bits, and anything else is split into "周X" tokens; the leading "0" keeps the
                // day field eight bits wide.
                String weekT = "0";
                if ("仅一次".equals(s)) {
                    weekT = "00000000";
                } else if ("每天".equals(s)) {
                    weekT = "01111111";
                } else {
                    String[] split = s.split(" ");
                    // Matching against the copy stops a token being moved twice: otherwise 周日
                    // would become 周六 at j = 0 and then 周五 at j = 6.
                    String[] splitCopy = split.clone();
                    // before 08:00 each selected day moves back by one
                    if (Integer.valueOf(hour) < 8) {
                        // Example at 07:00: 周一 becomes 周日, and 周日 wraps round to 周六.
                        for (int i = 0; i < split.length; i++) {
                            for (int j = 0; j < weeks.length; j++) {
                                if (weeks[j].substring(2, 3).equals(splitCopy[i].substring(1, 2))) {
                                    if (j == 0)
                                        split[i] = "周" + weeks[6].substring(2, 3);
                                    else
                                        split[i] = "周" + weeks[j - 1].substring(2, 3);
                                }
                            }
                        }
                    }
                    // Example: 周一 and 周三 give "0" followed by 0,0,0,1,0,1,0, which is "00001010".
                    for (int i = 0; i < weeksTwo.length; i++) {
                        if (isExist(weeksTwo[i], split))
                            weekT += "1";
                        else weekT += "0";
                    }
                    LogUtil.e("FloorHeating", weekT);
                }

                // minutes counted from 08:00, followed by the weekday bits and the enable bits
                if (Integer.valueOf(hour) < 8) {
                    // Hours 0 to 7 are counted past midnight from the previous 08:00: 07:15 gives
                    // (7 + 16) * 60 + 15 = 1395.
                    time = Integer.toBinaryString((Integer.valueOf(hour) + 16) * 60 + Integer.valueOf(minu));

                } else {
                    // 09:30 gives 90, binary "1011010"; the largest value, 1439 for 07:59, fits in
                    // 11 bits.
                    time = Integer.toBinaryString((Integer.valueOf(hour) - 8) * 60 + Integer.valueOf(minu));
                }

                // time needs no padding because it is the leading field; 09:30 on 周一 and 周三 gives
                // 90 << 16 | 0x0A << 8 | 1 = 5900801.
                timer = time + weekT + ding;
                Intent intent = new Intent();
                // The caller parses this with Integer.valueOf, which works because the packed
                // value has at most 27 bits.
                intent.putExtra("time", new BigInteger(timer, 2).toString());
                setResult(RESULT_OK, intent);
                finish();

                LogUtil.e("FloorHeatingTimeChoiceActivity", time + "  " + weekT + "  " + ding + "  " + new BigInteger(timer, 2).toString());
            }
        });
    }

    /**
     * Returns true if vale equals the character after "周" in any token; an empty array returns
     * false.
     */
    private boolean isExist(String vale, String[] array) {
        for (int i = 0; i < array.length; i++) {
            if (vale.equals(array[i].substring(1, 2)))
                return true;
        }
        return false;
    }
}
