/*
 * Shows the read-only details of a single change entry, which arrives as a ChangeDetailInfoSubject
 * parcelable in the "infoModel" extra, using the layout of the change commit form. initView reads
 * the extras and binds every view. It then blanks the input hints and hides the submit button.
 * Last, it fills the value fields in one of two arrangements, chosen by the "changeName" extra.
 */
package com.lordato.jhome.ui.activity.cloudlife.cloudsteward;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.entity.decoration.ChangeDetailInfoSubject;
import com.lordato.jhome.ui.activity.BaseActivity;

public class ChangeDetialInfoSingleActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle, tvFive, changeParOneName, changeParTwoName,
            changeParThreeName, changeParFourName, changeParFiveName, changeParSixName,
            changeParOne, changeParTwo, changeParThree, changeParFour, changeParFive,
            changeParSix, tvChangeCommit;
    private RelativeLayout rlFive;
    /**
     * Sets the title text and picks the field mapping in initView; it must equal one of the two
     * names compared there, or every value field stays empty.
     */
    private String changeName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_detail_commit);

        initView();
    }

    private void initView() {
        changeName = getIntent().getStringExtra("changeName");
        // Read only inside the two name branches, so an unmatched name never touches it.
        ChangeDetailInfoSubject infoModel = getIntent().getParcelableExtra("infoModel");

        ivBack = (ImageView) findViewById(R.id.back);
        tvTitle = (TextView) findViewById(R.id.title);
        // The title is the change name followed by a fixed suffix, the same label
        // ChangeInfoActivity puts on its item row.
        tvTitle.setText(changeName + "详情");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        rlFive = (RelativeLayout) findViewById(R.id.rl_five);
        tvFive = (TextView) findViewById(R.id.tv_five);
        changeParOneName = (TextView) findViewById(R.id.change_par_one_name);
        changeParOne = (TextView) findViewById(R.id.change_par_one);
        changeParTwoName = (TextView) findViewById(R.id.change_par_two_name);
        changeParTwo = (TextView) findViewById(R.id.change_par_two);
        changeParThreeName = (TextView) findViewById(R.id.change_par_three_name);
        changeParThree = (TextView) findViewById(R.id.change_par_three);
        changeParFourName = (TextView) findViewById(R.id.change_par_four_name);
        changeParFour = (TextView) findViewById(R.id.change_par_four);
        changeParFiveName = (TextView) findViewById(R.id.change_par_five_name);
        changeParFive = (TextView) findViewById(R.id.change_par_five);
        changeParSixName = (TextView) findViewById(R.id.change_par_six_name);
        changeParSix = (TextView) findViewById(R.id.change_par_six);

        //提交按钮
        tvChangeCommit = (TextView) findViewById(R.id.submit);

        // The shared layout carries input hints for the commit form; clearing them keeps empty
        // values blank on this display-only screen.
        changeParOne.setHint("");
        changeParTwo.setHint("");
        changeParThree.setHint("");
        changeParFour.setHint("");
        changeParFive.setHint("");
        changeParSix.setHint("");

        // Nothing is committed from here, so the submit button is removed from the layout
        // entirely.
        tvChangeCommit.setVisibility(View.GONE);

        // The first category keeps the layout's default labels and fills rows one to four and row
        // six; row five stays hidden and empty.
        if ("工程变更".equals(changeName)) {
            changeParOne.setText(infoModel.getType());//分部
            changeParTwo.setText(infoModel.getBgContent());//分项
            changeParThree.setText(infoModel.getPreNum());//原数量
            changeParFour.setText(infoModel.getNowNum());//现数量
            changeParSix.setText(infoModel.getDj());//单价
        } else if ("主材变更".equals(changeName)) {

            // The second category reveals the fifth row, which the first branch never shows. It
            // renames the first four labels before filling all six values.
            rlFive.setVisibility(View.VISIBLE);
            tvFive.setVisibility(View.VISIBLE);

            changeParOneName.setText("品牌名称");
            changeParTwoName.setText("品牌型号");
            changeParThreeName.setText("变更内容");
            changeParFourName.setText("单位");

            changeParOne.setText(infoModel.getBgName());//品牌名称
            changeParTwo.setText(infoModel.getPp());//品牌型号
            changeParThree.setText(infoModel.getBgContent());//变更内容
            changeParFour.setText(infoModel.getBgdetialDw());//单位
            changeParFive.setText(infoModel.getNum());//数量
            changeParSix.setText(infoModel.getBgdj());//单价

        }
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is registered with this listener, and it closes the screen.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
