/*
 * Shows the nine stages of one customer's project as a fixed list of rows, and opens a detail
 * screen when a row is tapped. On create it shows a blocking wait dialog, binds every row's views
 * and sends one request through HttpMethods with the user id, the customer id from the intent and
 * the manager value. The observer's onNext stores the returned list in proList, closes the dialog,
 * and restyles each row from the entry at its fixed index. A tap copies the entry for that row
 * into stateModel and forwards its fields to ProgressInfoActivity, unless the stage's done flag is
 * "0". onDestroy disposes the observer and closes the dialog.
 */
package com.lordato.jhome.ui.activity.cloudlife.cloudsteward;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.model.steward.ProgressModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

public class ProgressActivty extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle;//标题
    private ImageView ivBack;//返回
    private TextView tvContractSign;//合同签订
    private ImageView ivContractSign;// 合同签订图片
    private TextView tvMaterialDetermination;// 物料确定
    private ImageView ivMaterialDetermination;//物料确定图片
    private TextView tvConstructionApproach;//施工进场
    private ImageView ivConstructionApproach;//施工进场图片
    private TextView tvMaterialDetermined;//物料到位
    private ImageView ivMaterialDetermined;//物料到位图片
    private TextView tvHydropowerAcceptance;//水电验收
    private ImageView ivHydropowerAcceptance;//水电验收图片
    private TextView tvInterimAcceptance;//中间验收
    private ImageView ivInterimAcceptance;//中间验收图片
    private TextView tvInstallationAndAcceptance;//安装及验收
    private ImageView ivInstallationAndAcceptance;//安装及验收图片
    private TextView tvFinalAcceptance;//最终验收
    private ImageView ivFinalAcceptance;//最终验收图片
    private TextView tvConstructionReturn;//施工返工
    private ImageView ivConstructionReturn;//施工返工图片

    /**
     * Each of these row layouts is a tap target; its view id picks the list index that onClick
     * reads.
     */
    private RelativeLayout rlContractSign;//合同签订布局
    private RelativeLayout rlMaterialDetermination;// 物料确定布局
    private RelativeLayout rlConstructionApproach;//施工进场
    private RelativeLayout rlMaterialDetermined;//物料到位布局
    private RelativeLayout rlHydropowerAcceptance;//水电验收布局
    private RelativeLayout rlInterimAcceptance;//中间验收布局
    private RelativeLayout rlInstallationAndAcceptance;//安装及验收布局
    private RelativeLayout rlFinalAcceptance;//最终验收布局
    private RelativeLayout rlConstructionReturn;//施工返工布局

    private TextView tvContractSignState;//合同签订
    private TextView tvMaterialDeterminationState;// 物料确定
    private TextView tvConstructionApproachState;//施工进场
    private TextView tvMaterialDeterminedState;//物料到位
    private TextView tvHydropowerAcceptanceState;//水电验收
    private TextView tvInterimAcceptanceState;//中间验收
    private TextView tvInstallationAndAcceptanceState;//安装及验收
    private TextView tvFinalAcceptanceState;//最终验收
    private TextView tvConstructionReturnState;//施工返工

    /**
     * Read from the "custom_id" extra and later forwarded under a different key, "customerId"; it
     * is null if the launching intent did not set the extra.
     */
    private String customerid;
    private WaitDialog mWaitDialog;
    /**
     * Stays null until onNext runs, so it also tells onClick whether data has arrived; onError
     * never sets it.
     */
    private ArrayList<ProgressModel> proList;
    /**
     * Written by onClick just before toProgressInfo reads it, so the two calls must stay in that
     * order; the locals in onNext that share this name hide the field and do not change it.
     */
    private ProgressModel stateModel;
    /**
     * Kept as a field so onDestroy can dispose it and cut off callbacks that would write to a
     * destroyed activity's views.
     */
    private DisposableObserver<ArrayList<ProgressModel>> progressObserver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);
        customerid = getIntent().getStringExtra("custom_id");
        // initView also starts the network request, so a new request is sent each time the
        // activity is created.
        initView();
    }

    @Override
    protected void onDestroy() {
        if (progressObserver != null) {
            // Disposing first stops onNext or onError from touching views or the dialog after the
            // activity has gone.
            progressObserver.dispose();
        }
        // A dialog still showing when its activity is destroyed leaks its window, so it is closed
        // here if the request has not answered yet.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initView() {
        // The dialog cannot be cancelled by back or an outside touch, so only onNext or onError
        // close it.
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setWaitText("正在加载数据,请稍等");
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
        mWaitDialog.show();
        tvTitle = (TextView) findViewById(R.id.title);
        ivBack = (ImageView) findViewById(R.id.left_back);
        tvTitle.setText("进度列表");
        ivBack.setVisibility(View.VISIBLE);
        // The back arrow only finishes this activity; nothing is returned to the caller.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProgressActivty.this.finish();
            }
        });
        tvContractSign = (TextView) findViewById(R.id.tv_contract_sign);
        tvMaterialDetermination = (TextView) findViewById(R.id.tv_material_determination);
        tvConstructionApproach = (TextView) findViewById(R.id.tv_construction_approach);
        tvMaterialDetermined = (TextView) findViewById(R.id.tv_material_determined);
        tvHydropowerAcceptance = (TextView) findViewById(R.id.tv_hydropower_acceptance);
        tvInterimAcceptance = (TextView) findViewById(R.id.tv_interim_acceptance);
        tvInstallationAndAcceptance = (TextView) findViewById(R.id.tv_installation_and_acceptance);
        tvFinalAcceptance = (TextView) findViewById(R.id.tv_final_acceptance);
        tvConstructionReturn = (TextView) findViewById(R.id.tv_construction_return);

        tvContractSignState = (TextView) findViewById(R.id.tv_contract_state);
        tvMaterialDeterminationState = (TextView) findViewById(R.id.tv_material_determination_state);
        tvConstructionApproachState = (TextView) findViewById(R.id.tv_construction_approach_state);
        tvMaterialDeterminedState = (TextView) findViewById(R.id.tv_material_determined_state);
        tvHydropowerAcceptanceState = (TextView) findViewById(R.id.tv_hydropower_acceptance_state);
        tvInterimAcceptanceState = (TextView) findViewById(R.id.tv_interim_acceptance_state);
        tvInstallationAndAcceptanceState = (TextView) findViewById(R.id.tv_installation_and_acceptance_state);
        tvFinalAcceptanceState = (TextView) findViewById(R.id.tv_final_acceptance_state);
        tvConstructionReturnState = (TextView) findViewById(R.id.tv_construction_return_state);

        ivContractSign = (ImageView) findViewById(R.id.iv_contract_sign);
        ivMaterialDetermination = (ImageView) findViewById(R.id.iv_material_determination);
        ivConstructionApproach = (ImageView) findViewById(R.id.iv_construction_approach);
        ivMaterialDetermined = (ImageView) findViewById(R.id.iv_material_determined);
        ivHydropowerAcceptance = (ImageView) findViewById(R.id.iv_hydropower_acceptance);
        ivInterimAcceptance = (ImageView) findViewById(R.id.iv_interim_acceptance);
        ivInstallationAndAcceptance = (ImageView) findViewById(R.id.iv_installation_and_acceptance);
        ivFinalAcceptance = (ImageView) findViewById(R.id.iv_final_acceptance);
        ivConstructionReturn = (ImageView) findViewById(R.id.iv_construction_return);

        rlContractSign = (RelativeLayout) findViewById(R.id.rl_contract_sign);
        rlMaterialDetermination = (RelativeLayout) findViewById(R.id.rl_material_determination);
        rlConstructionApproach = (RelativeLayout) findViewById(R.id.rl_construction_approach);
        rlMaterialDetermined = (RelativeLayout) findViewById(R.id.rl_material_determined);
        rlHydropowerAcceptance = (RelativeLayout) findViewById(R.id.rl_hydropower_acceptance);
        rlInterimAcceptance = (RelativeLayout) findViewById(R.id.rl_interim_acceptance);
        rlInstallationAndAcceptance = (RelativeLayout) findViewById(R.id.rl_installation_and_acceptance);
        rlFinalAcceptance = (RelativeLayout) findViewById(R.id.rl_final_acceptance);
        rlConstructionReturn = (RelativeLayout) findViewById(R.id.rl_construction_return);

        // All nine rows share this activity as their listener, and onClick tells them apart by
        // view id.
        rlContractSign.setOnClickListener(this);
        rlMaterialDetermination.setOnClickListener(this);
        rlConstructionApproach.setOnClickListener(this);
        rlMaterialDetermined.setOnClickListener(this);
        rlHydropowerAcceptance.setOnClickListener(this);
        rlInterimAcceptance.setOnClickListener(this);
        rlInstallationAndAcceptance.setOnClickListener(this);
        rlFinalAcceptance.setOnClickListener(this);
        rlConstructionReturn.setOnClickListener(this);
        // Called last because onNext writes to every view bound above; starting the request
        // earlier could deliver data before the fields are set.
        getProgress();

    }

    @Override
    public void onClick(View view) {
        // progress list not loaded (e.g. request failed)
        if (proList == null) {
            // A tap before data arrives, or after a failed request, does nothing, with no message.
            return;
        }
        // Built before the switch; for an id that matches no case it is simply dropped.
        Intent intent = new Intent(this,ProgressInfoActivity.class);
        switch (view.getId()) {
            case R.id.rl_contract_sign://合同签订
                // Each case expects proList to hold an entry at its index; the row-to-index
                // mapping here must match the one onNext uses to style the rows.
                stateModel = proList.get(0);
                toProgressInfo(intent);
                break;
            case R.id.rl_material_determination:// 物料确定
                stateModel = proList.get(1);
                toProgressInfo(intent);
                break;
            case R.id.rl_construction_approach://施工进场
                stateModel = proList.get(2);
                toProgressInfo(intent);
                break;
            case R.id.rl_material_determined://物料到位
                // The list order swaps these two rows compared with the layout order: index 4 is
                // the material-arrived row and index 3 is the hydropower acceptance row, the same
                // mapping onNext uses.
                stateModel = proList.get(4);
                toProgressInfo(intent);
                break;
            case R.id.rl_hydropower_acceptance://水电验收
                stateModel = proList.get(3);
                toProgressInfo(intent);
                break;
            case R.id.rl_interim_acceptance://中间验收
                stateModel = proList.get(5);
                toProgressInfo(intent);
                break;
            case R.id.rl_installation_and_acceptance://安装及验收
                stateModel = proList.get(6);
                toProgressInfo(intent);
                break;
            case R.id.rl_final_acceptance://最终验收
                stateModel = proList.get(7);
                toProgressInfo(intent);
                break;
            case R.id.rl_construction_return://施工返工
                stateModel = proList.get(8);
                toProgressInfo(intent);
                break;
        }
    }

    /**
     * Sends the stage picked in onClick to ProgressInfoActivity. The extras are added only when
     * stateModel is set; the customer id is added in all cases.
     */
    private void toProgressInfo(Intent intent) {
        if(stateModel!=null){
            // Logs the stage id under the tag "ddd" before it is sent on.
            LogUtil.e("ddd",stateModel.getId() +" " );
            intent.putExtra("progressId",stateModel.getId());
            intent.putExtra("ProcessOperateFlag",stateModel.getProcessOperateFlag());
            intent.putExtra("progressType",stateModel.getStage_parameter());
            intent.putExtra("progressName",stateModel.getFullName());
            intent.putExtra("processEmp",stateModel.getProcessEmpFlag());
        }
        // Forwarded under the key "customerId" even though it arrived as "custom_id", so the two
        // screens use different extra names.
        intent.putExtra("customerId",customerid);
        // Only an exact "0" blocks navigation: "1" opens the detail screen, "0" shows a toast that
        // the step has not been reached yet, and a null or any other value also opens it because
        // "0".equals(null) is false.
        if(!"0".equals(stateModel.getStage_isdone())){
            startActivity(intent);
        }else {
            Toast.makeText(this,"还未进行到当前步骤！",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds the observer that handles the response, then hands it to HttpMethods, which starts
     * the request.
     */
    private void getProgress() {
        progressObserver = new DisposableObserver<ArrayList<ProgressModel>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                // Shows the error's message text as a toast; proList is left null, so later row
                // taps are ignored.
                Toast.makeText(ProgressActivty.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                if (mWaitDialog != null && mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onNext(ArrayList<ProgressModel> progressModels) {
                // The dialog is closed before the rows are styled, so it is gone even if styling
                // is cut short partway.
                if (mWaitDialog != null && mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }
                // Stored so onClick can later pick entries by fixed index.
                proList = progressModels;
                // Each index from 0 to 8 maps to exactly one row; a shorter list leaves the later
                // rows with their layout defaults, and entries past index 8 are ignored.
                for(int i= 0; i<proList.size(); i++){
                    if(i==0){
                        // This local hides the stateModel field, so styling rows here never
                        // changes which stage onClick forwards.
                        ProgressModel stateModel = proList.get(i);
                        // Only a done flag of exactly "1" applies the #1E90FF highlight and the
                        // selected icon; any other value, including null, leaves the row as laid
                        // out.
                        if("1".equals(stateModel.getStage_isdone())){
                            tvContractSign.setTextColor(Color.parseColor("#1E90FF"));
                            // The first row uses the top icon, rows 1 to 7 the middle icon and row
                            // 8 the bottom icon, so the selected images join up as one vertical
                            // line.
                            ivContractSign.setImageResource(R.mipmap.progress_top_selected);
                            tvContractSignState.setTextColor(Color.parseColor("#1E90FF"));
                        }
                        // The state text is set whether or not the stage is done, so unfinished
                        // stages still show the server's text.
                        tvContractSignState.setText(stateModel.getStage_state());
                    }else if(i==1){
                        ProgressModel stateModel = proList.get(i);
                        if("1".equals(stateModel.getStage_isdone())){
                            tvMaterialDetermination.setTextColor(Color.parseColor("#1E90FF"));
                            ivMaterialDetermination.setImageResource(R.mipmap.progress_middle_selected);
                            tvMaterialDeterminationState.setTextColor(Color.parseColor("#1E90FF"));
                        }
                        tvMaterialDeterminationState.setText(stateModel.getStage_state());
                    }else if(i==2){
                        ProgressModel stateModel = proList.get(i);
                        if("1".equals(stateModel.getStage_isdone())){
                            tvConstructionApproach.setTextColor(Color.parseColor("#1E90FF"));
                            ivConstructionApproach.setImageResource(R.mipmap.progress_middle_selected);
                            tvConstructionApproachState.setTextColor(Color.parseColor("#1E90FF"));
                        }
                        tvConstructionApproachState.setText(stateModel.getStage_state());
                    }else if(i==3){
                        ProgressModel stateModel = proList.get(i);
                        if("1".equals(stateModel.getStage_isdone())){
                            tvHydropowerAcceptance.setTextColor(Color.parseColor("#1E90FF"));
                            ivHydropowerAcceptance.setImageResource(R.mipmap.progress_middle_selected);
                            tvHydropowerAcceptanceState.setTextColor(Color.parseColor("#1E90FF"));
                            // Only indices 3, 5 and 7 check the colour flag, and only inside the
                            // done branch, so red replaces the highlight already applied. For
                            // example, done "1" with colour "1" gives red text and the red icon;
                            // done "0" with colour "1" leaves the row unstyled.
                            if("1".equals(stateModel.getFont_color())){
                                tvHydropowerAcceptance.setTextColor(Color.RED);
                                ivHydropowerAcceptance.setImageResource(R.mipmap.progress_red_selected);
                                tvHydropowerAcceptanceState.setTextColor(Color.RED);
                            }
                        }
                        tvHydropowerAcceptanceState.setText(stateModel.getStage_state());
                    }else if(i==4){
                        ProgressModel stateModel = proList.get(i);
                        if("1".equals(stateModel.getStage_isdone())){
                            tvMaterialDetermined.setTextColor(Color.parseColor("#1E90FF"));
                            ivMaterialDetermined.setImageResource(R.mipmap.progress_middle_selected);
                            tvMaterialDeterminedState.setTextColor(Color.parseColor("#1E90FF"));
                        }
                        tvMaterialDeterminedState.setText(stateModel.getStage_state());
                    }else if(i==5){
                        ProgressModel stateModel = proList.get(i);
                        if("1".equals(stateModel.getStage_isdone())){
                            tvInterimAcceptance.setTextColor(Color.parseColor("#1E90FF"));
                            ivInterimAcceptance.setImageResource(R.mipmap.progress_middle_selected);
                            tvInterimAcceptanceState.setTextColor(Color.parseColor("#1E90FF"));
                            // Same red override as index 3, applied to the interim acceptance row.
                            if("1".equals(stateModel.getFont_color())){
                                tvInterimAcceptance.setTextColor(Color.RED);
                                ivInterimAcceptance.setImageResource(R.mipmap.progress_red_selected);
                                tvInterimAcceptanceState.setTextColor(Color.RED);
                            }

                        }
                        tvInterimAcceptanceState.setText(stateModel.getStage_state());
                    }else if(i==6){
                        ProgressModel stateModel = proList.get(i);
                        if("1".equals(stateModel.getStage_isdone())){
                            tvInstallationAndAcceptance.setTextColor(Color.parseColor("#1E90FF"));
                            ivInstallationAndAcceptance.setImageResource(R.mipmap.progress_middle_selected);
                            tvInstallationAndAcceptanceState.setTextColor(Color.parseColor("#1E90FF"));
                        }
                        tvInstallationAndAcceptanceState.setText(stateModel.getStage_state());
                    }else if(i==7){
                        ProgressModel stateModel = proList.get(i);
                        if("1".equals(stateModel.getStage_isdone())){
                            tvFinalAcceptance.setTextColor(Color.parseColor("#1E90FF"));
                            ivFinalAcceptance.setImageResource(R.mipmap.progress_middle_selected);
                            tvFinalAcceptanceState.setTextColor(Color.parseColor("#1E90FF"));
                            // Same red override, applied to the final acceptance row.
                            if("1".equals(stateModel.getFont_color())){
                                tvFinalAcceptance.setTextColor(Color.RED);
                                ivFinalAcceptance.setImageResource(R.mipmap.progress_red_selected);
                                tvFinalAcceptanceState.setTextColor(Color.RED);
                            }
                        }
                        tvFinalAcceptanceState.setText(stateModel.getStage_state());
                    }else if(i==8){
                        ProgressModel stateModel = proList.get(i);
                        if("1".equals(stateModel.getStage_isdone())){
                            tvConstructionReturn.setTextColor(Color.parseColor("#1E90FF"));
                            // The last row uses the bottom icon, closing the line of icons that
                            // the top icon starts.
                            ivConstructionReturn.setImageResource(R.mipmap.progress_bottom_selected);
                            tvConstructionReturnState.setTextColor(Color.parseColor("#1E90FF"));
                        }
                        tvConstructionReturnState.setText(stateModel.getStage_state());
                    }
                }
            }
        };
        // The manager value is turned into a string with String.valueOf before it is sent; the
        // response arrives through progressObserver's onNext or onError.
        HttpMethods.getInstance().getProgressStatge(progressObserver, UserInfoUtil.getUserId(), customerid, String.valueOf(UserInfoUtil.getManager()));
    }
}
