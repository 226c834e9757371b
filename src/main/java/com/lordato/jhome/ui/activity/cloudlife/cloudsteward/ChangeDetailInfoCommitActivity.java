/*
 * Presents a form that adds one entry to a change and posts it to the server. `changeName` picks
 * one of two modes. In the first mode (`isGCBG` true), field one is a category picked from a list.
 * In the second mode the labels change, field one is typed, and an extra field five is shown.
 * Tapping a field opens either `popWin` or `inputText`, and each writes the chosen value back into
 * that field's TextView. Submit reads those TextViews in a fixed order and sends them through
 * `addGCBGChlid` or `addZCBGChlid`. On a non-null reply the activity sets `RESULT_OK` and
 * finishes, so the list screen that started it reloads.
 */
package com.lordato.jhome.ui.activity.cloudlife.cloudsteward;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.view.WaitDialog;

import io.reactivex.observers.DisposableObserver;

public class ChangeDetailInfoCommitActivity extends BaseActivity implements View.OnClickListener{

    private ImageView ivBack;
    private TextView tvTitle,changeCommit,tvFive;
    private RelativeLayout rlFive;
    private WaitDialog mWaitDialog;
    private TextView changeParOneName;
    private TextView changeParOne;
    private TextView changeParTwoName;
    private TextView changeParTwo;
    private TextView changeParThreeName;
    private TextView changeParThree;
    private TextView changeParFourName;
    private TextView changeParFour;
    private TextView changeParFive;
    private TextView changeParSix;
    private String changeId,changeName;
    private String changeOne,changeTwo,changeThree,changeFour,changeFive,changeSix;
    private NormalListDialog actionSheetDialog;
    /**
     * Defaults to the first mode, so any change name other than the two compared in `initView`
     * behaves like the first.
     */
    private boolean isGCBG = true;
    /**
     * Index into categoryNames picked in popWin: 0 or 1. In the first mode field one is filled only
     * by popWin, so a submit that passes the field-one check always carries a picked value.
     */
    private int changeType = 0;
    /**
     * The order of this array defines the index stored in `changeType`. Position 0 is sent as type
     * 0 and position 1 as type 1.
     */
    private String[] categoryNames = {"按实结算部分", "其他"};
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_detail_commit);
        initView();
    }

    private void initView() {
        mWaitDialog = new WaitDialog(ChangeDetailInfoCommitActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setWaitText("正在提交中...");
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
        changeId = getIntent().getStringExtra("changeId");
        changeName = getIntent().getStringExtra("changeName");
        ivBack = (ImageView) findViewById(R.id.back);
        tvTitle = (TextView)findViewById(R.id.title);
        tvTitle.setText(changeName +"详情上传");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        changeCommit = (TextView) findViewById(R.id.submit);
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
        changeParFive = (TextView) findViewById(R.id.change_par_five);
        changeParSix = (TextView) findViewById(R.id.change_par_six);

        changeCommit.setOnClickListener(this);
        changeParOne.setOnClickListener(this);
        changeParTwo.setOnClickListener(this);
        changeParThree.setOnClickListener(this);
        changeParFour.setOnClickListener(this);
        changeParFive.setOnClickListener(this);
        changeParSix.setOnClickListener(this);

        // In the second mode the hidden row for field five is shown and four labels are replaced.
        // The field-one hint also changes because that field is now typed rather than picked.
        if("工程变更".equals(changeName)){
            isGCBG = true;
        }else if("主材变更".equals(changeName)){
            isGCBG = false;
            rlFive.setVisibility(View.VISIBLE);
            tvFive.setVisibility(View.VISIBLE);
            changeParOne.setHint("点击输入");
            changeParOneName.setText("品牌名称");
            changeParTwoName.setText("品牌型号");
            changeParThreeName.setText("变更内容");
            changeParFourName.setText("单位");
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.change_par_five:
                // Field five is reachable only in the second mode, since its row stays hidden in
                // the first.
                inputText(changeParFive.getText().toString(),changeParFive,"输入数量");
                break;
            case R.id.change_par_four:
                if(isGCBG){
                    inputText(changeParFour.getText().toString(),changeParFour,"输入现数量");
                }else{
                    inputText(changeParFour.getText().toString(),changeParFour,"输入单位");
                }
                break;
            case R.id.change_par_one:
                if(isGCBG){
                    // The first mode opens the category picker instead of a text dialog.
                    popWin();
                }else{
                    inputText(changeParOne.getText().toString(),changeParOne,"输入品牌名称");
                }
                break;
            case R.id.change_par_six:
                inputText(changeParSix.getText().toString(),changeParSix,"输入单价");
                break;
            case R.id.change_par_three:
                if(isGCBG){
                    inputText(changeParThree.getText().toString(),changeParThree,"输入原数量");
                }else{
                    inputText(changeParThree.getText().toString(),changeParThree,"输入变更内容");
                }
                break;
            case R.id.change_par_two:
                if(isGCBG){
                    inputText(changeParTwo.getText().toString(),changeParTwo,"输入变更内容");
                }else{
                    inputText(changeParTwo.getText().toString(),changeParTwo,"输入品牌型号");
                }
                break;
            case R.id.submit:

                // The checks run in the order one, two, three, four, six, and then five only in
                // the second mode. The toast names the first empty field and nothing is sent. For
                // example, in the first mode with a category chosen but field two empty, only the
                // field-two message appears. Values are copied into the `change*` fields only as
                // each check passes.
                if(hasText(changeParOne)){
                    changeOne = changeParOne.getText().toString();
                    if(hasText(changeParTwo)){
                        changeTwo = changeParTwo.getText().toString();
                        if(hasText(changeParThree)){
                            changeThree = changeParThree.getText().toString();
                            if(hasText(changeParFour)){
                                changeFour = changeParFour.getText().toString();
                                if(hasText(changeParSix)){
                                    changeSix = changeParSix.getText().toString();
                                    // Field five is validated last, after the price field, and
                                    // only in the second mode.
                                    if(!isGCBG){
                                        if(hasText(changeParFive)){
                                            changeFive = changeParFive.getText().toString();
                                            addZCBGChlid();
                                        }else{
                                            Toast.makeText(ChangeDetailInfoCommitActivity.this,"请输入数量！",Toast.LENGTH_SHORT).show();
                                        }
                                    }else{
                                        // The first mode sends `changeType` in place of field
                                        // one's text and never reads field five.
                                        addGCBGChlid();
                                    }
                                }else{
                                    Toast.makeText(ChangeDetailInfoCommitActivity.this,"请输入单价！",Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                if(isGCBG){
                                    Toast.makeText(ChangeDetailInfoCommitActivity.this,"请输入现数量！",Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(ChangeDetailInfoCommitActivity.this,"请输入单位！",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else{
                            if(isGCBG){
                                Toast.makeText(ChangeDetailInfoCommitActivity.this,"请输入原数量！",Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(ChangeDetailInfoCommitActivity.this,"请输入变更内容！",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else{
                        if(isGCBG){
                            Toast.makeText(ChangeDetailInfoCommitActivity.this,"请输入变更内容！",Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(ChangeDetailInfoCommitActivity.this,"请输入品牌型号！",Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    if(isGCBG){
                        Toast.makeText(ChangeDetailInfoCommitActivity.this,"请选择类别！",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(ChangeDetailInfoCommitActivity.this,"请输入品牌名称！",Toast.LENGTH_SHORT).show();
                    }
                }
                break;

        }
    }

    /**
     * Returns true when the text has at least one character. The submit checks above depend on
     * this meaning. Whitespace-only text counts as filled.
     */
    private boolean hasText(TextView textView){
        if(textView.getText().toString()!=null&&!"".equals(textView.getText().toString())){
            return true;
        }else{
            return false;
        }
    }
    private void popWin(){
        // A new dialog is built on each tap. It is stored in `actionSheetDialog` so the item
        // listener can dismiss the one currently shown.
        actionSheetDialog = new NormalListDialog(ChangeDetailInfoCommitActivity.this, categoryNames);
        actionSheetDialog.title("请选择类别");
        // Caps the picker at half the screen height.
        actionSheetDialog.heightScale(0.5f);
        actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Storing the position and writing the matching array entry keeps the visible
                // label and the submitted type in step.
                changeType = position;
                changeParOne.setText(categoryNames[position]);
                actionSheetDialog.dismiss();
            }
        });
        actionSheetDialog.show();
    }

    /**
     * Opens an edit dialog prefilled with the field's current text and titled with `title`.
     * `btRestudy` copies the edited text back into `textView`; `btRetry` closes the dialog and
     * leaves the field unchanged.
     */
    private void inputText(String text, final TextView textView, String title){
        final AlertDialog.Builder builder = new AlertDialog.Builder(ChangeDetailInfoCommitActivity.this);
        View dailog = LayoutInflater.from(ChangeDetailInfoCommitActivity.this).inflate(R.layout.dailog_text_input, null);
        builder.setView(dailog);
        final AlertDialog inputDailog = builder.show();
        final EditText dailog_text = (EditText) dailog.findViewById(R.id.dailog_text);
        // Prefilling means reopening a field edits its existing value instead of starting blank.
        if (text != null) {
            dailog_text.setText(text);
        }
        final TextView tvTitle = (TextView) dailog.findViewById(R.id.title_dailog);
        tvTitle.setText(title);
        final Button btRestudy = (Button) dailog.findViewById(R.id.btn_restudy);
        Button btRetry = (Button) dailog.findViewById(R.id.btn_retry);
        btRestudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = dailog_text.getText().toString();
                if(text!=null){
                    // Confirming an empty box clears the field, which then fails its submit check.
                    textView.setText(text);
                }
                inputDailog.dismiss();
            }
        });
        btRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputDailog.dismiss();
            }
        });
        inputDailog.show();
    }

    private void addGCBGChlid(){
        // The non-cancelable wait dialog blocks further taps while the request runs. `onNext`,
        // `onError` and `onComplete` each dismiss it, so whichever callback arrives first closes
        // it.
        mWaitDialog.show();
        HttpMethods.getInstance().addGCBGChlid(new DisposableObserver<String>() {
            @Override
            public void onComplete() {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                Toast.makeText(ChangeDetailInfoCommitActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String subject) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                // Only a non-null reply counts as success. The reply text is shown, `RESULT_OK` is
                // set and the screen closes; a null reply leaves the form open with its values.
                if(subject!=null){
                    Toast.makeText(ChangeDetailInfoCommitActivity.this,subject,Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        },changeId,changeType,changeTwo,changeThree,changeFour,changeSix);
    }


    private void addZCBGChlid(){
        // This path runs only in the second mode, after all six fields have passed their checks.
        mWaitDialog.show();
        HttpMethods.getInstance().addZCBGChlid(new DisposableObserver<String>() {
            @Override
            public void onComplete() {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                Toast.makeText(ChangeDetailInfoCommitActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String subject) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                // On success the reply text is shown, `RESULT_OK` lets the list screen reload, and
                // the activity finishes.
                if(subject!=null){
                    Toast.makeText(ChangeDetailInfoCommitActivity.this,subject,Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        },changeId,changeOne,changeTwo,changeThree,changeFour,changeFive,changeSix);
    }
}
