/*
 * Hosts the cloud decoration screen, which swaps four fragments (apartment, apartment area, plan,
 * material) inside one container and highlights the matching tab text. Every switch starts a new
 * transaction, hides every added fragment through hideFragment, then adds the target on first use
 * or shows the cached instance, and commits. The apartment area fragment is reached only through
 * the apartment fragment's button, and the plan fragment also through the area fragment's button.
 * The scan button asks the server whether the user has a budget before opening the scanner, and a
 * RoomModel list is shared with the hosted fragments through its getter and setter.
 */
package com.lordato.jhome.ui.activity.cloudlife.decoration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.model.decoration.RoomModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.wisdomeye.scan.main.CaptureActivity;
import com.lordato.jhome.ui.fragment.decoration.ApartmentAreaFragment;
import com.lordato.jhome.ui.fragment.decoration.ApartmentFragment;
import com.lordato.jhome.ui.fragment.decoration.MaterialFragment;
import com.lordato.jhome.ui.fragment.decoration.PlanFragment;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.util.JhomeUtil;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

/**
 * @description 云装修
 */
public class CloudDecorationActivity extends BaseActivity implements View.OnClickListener{
    //返回
    private ImageView ivBack;
    //扫码
    private ImageView ivScanning;
    //账户
    private ImageView ivAccount;
    //我的户型
    private TextView  tvMyApartment;
    //我的方案
    private TextView tvMyPlan;
    //我的材料
    private TextView tvMyMaterial;


    /**
     * Created lazily and kept for the activity's lifetime, so switching back shows the same
     * instance with its state instead of building a new one.
     */
    private ApartmentFragment apartment;
    private ApartmentAreaFragment apartmentArea;
    private PlanFragment plan;
    private MaterialFragment material;

    /**
     * Shared by all switch handlers, and reassigned before every switch because a committed
     * transaction cannot be reused.
     */
    private FragmentTransaction transaction;

    /**
     * Blocks the screen while the budget check runs, since it cannot be cancelled by back or by an
     * outside touch.
     */
    private WaitDialog mWaitDialog;

    /**
     * Room data shared with the hosted fragments. setList replaces the reference, so a caller
     * holding an earlier getList result keeps the old list, while clear() in the apartment tab
     * empties only the current one.
     */
    private ArrayList<RoomModel> list = new ArrayList<>();

    public ArrayList<RoomModel> getList() {
        return list;
    }

    public void setList(ArrayList<RoomModel> list) {
        this.list = list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up views and the fragment
        // container by id.
        setContentView(R.layout.activity_cloud_decoration);
        initView();
    }

    private void initView(){


        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setWaitText("加载中...");
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);

        ivBack = (ImageView) findViewById(R.id.back);
        ivScanning = (ImageView) findViewById(R.id.scanning);
        ivAccount = (ImageView) findViewById(R.id.account);
        tvMyApartment = (TextView) findViewById(R.id.tv_my_apartment);
        tvMyPlan = (TextView) findViewById(R.id.tv_my_plan);
        tvMyMaterial = (TextView) findViewById(R.id.tv_my_material);

        ivBack.setOnClickListener(this);
        ivScanning.setOnClickListener(this);
        ivAccount.setOnClickListener(this);
        tvMyApartment.setOnClickListener(this);
        tvMyPlan.setOnClickListener(this);
        tvMyMaterial.setOnClickListener(this);
        // Adding the first fragment and removing restored ones share this one transaction, so both
        // take effect in a single commit.
        transaction = getSupportFragmentManager().beginTransaction();
        // Fragments restored by the system are untracked here, so they are removed before adding.
        if (getSupportFragmentManager().getFragments() != null) {
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored instanceof ApartmentFragment || restored instanceof ApartmentAreaFragment
                        || restored instanceof PlanFragment || restored instanceof MaterialFragment) {
                    transaction.remove(restored);
                }
            }
        }
        // This runs from onCreate, so the field is still null here and the apartment fragment is
        // always added as the starting page.
        if (apartment == null){
            apartment = new ApartmentFragment();
            transaction.add(R.id.fragment_container,apartment);
        }else {
            transaction.show(apartment);
        }
        transaction.commit();

        // The apartment fragment's button opens the area fragment, which has no tab of its own, so
        // the tab colours are left as they are.
        apartment.setOnButtonClick(new ApartmentFragment.OnButtonClick() {
            @Override
            public void onClick(View view) {
                transaction = getSupportFragmentManager().beginTransaction();
                hideFragment(transaction);
                // The area listener is registered only when the fragment is first created; later
                // clicks reuse the instance and its listener stays set.
                if (apartmentArea == null){
                    apartmentArea = new ApartmentAreaFragment();
                    initApartmentAreaListen();
                    transaction.add(R.id.fragment_container,apartmentArea);
                }else {
                    transaction.show(apartmentArea);
                }
                transaction.commit();
            }
            });
    }

    /**
     * Must run after apartmentArea is assigned, or setOnButtonClickCloudFitArea is called on null;
     * its button leads on to the plan fragment and marks the plan tab.
     */
    public void initApartmentAreaListen(){
        apartmentArea.setOnButtonClickCloudFitArea(new ApartmentAreaFragment.OnButtonClickCloudFitArea() {
            @Override
            public void onClick(View view) {
                transaction = getSupportFragmentManager().beginTransaction();
                hideFragment(transaction);
                if (plan == null){
                    plan = new PlanFragment();
                    transaction.add(R.id.fragment_container, plan);
                }else {
                    transaction.show(plan);
                }
                transaction.commit();
                // The selected tab is shown in yellow and the others in gray_9, matching the
                // fragment that was just shown.
                tvMyApartment.setTextColor(ContextCompat.getColor(CloudDecorationActivity.this, R.color.gray_9));
                tvMyPlan.setTextColor(ContextCompat.getColor(CloudDecorationActivity.this, R.color.yellow));
                tvMyMaterial.setTextColor(ContextCompat.getColor(CloudDecorationActivity.this, R.color.gray_9));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.scanning:
                //获取用户是否做了预算
                isBudget();
                break;
            case R.id.account:
                //跳转到预算记录
                Intent intentBudget = new Intent(this,BudgetRecordActivity.class);
                startActivity(intentBudget);
                break;
            // Returning to the apartment tab empties the shared room list first, so the apartment
            // flow starts again with no rooms.
            case R.id.tv_my_apartment:
                //跳转到账户我的户型
                //先清空本地的数据
                list.clear();
                tvMyApartment.setTextColor(ContextCompat.getColor(this, R.color.yellow));
                tvMyPlan.setTextColor(ContextCompat.getColor(this, R.color.gray_9));
                tvMyMaterial.setTextColor(ContextCompat.getColor(this, R.color.gray_9));
                transaction = getSupportFragmentManager().beginTransaction();
                hideFragment(transaction);
                if (apartment == null){
                    apartment = new ApartmentFragment();
                    transaction.add(R.id.fragment_container,apartment);
                }else {
                    transaction.show(apartment);
                }
                transaction.commit();
                break;
            case R.id.tv_my_plan:
                //跳转到我的方案
                tvMyApartment.setTextColor(ContextCompat.getColor(this, R.color.gray_9));
                tvMyPlan.setTextColor(ContextCompat.getColor(this, R.color.yellow));
                tvMyMaterial.setTextColor(ContextCompat.getColor(this, R.color.gray_9));
                // Same hide-then-show-or-add pattern as the other tabs, so at most one of the four
                // fragments stays visible after the commit.
                transaction = getSupportFragmentManager().beginTransaction();
                hideFragment(transaction);
                if (plan == null){
                    plan = new PlanFragment();
                    transaction.add(R.id.fragment_container, plan);
                }else {
                    transaction.show(plan);
                }
                transaction.commit();
                break;
            case R.id.tv_my_material:
                //跳转到材料
                ToMaterial();
                break;
        }
    }
    /**
     * The wait dialog is dismissed in onError and onNext, and nothing is done in onComplete.
     */
    private void isBudget(){
        mWaitDialog.show();
        // The server result decides the action: 0 means a budget exists and the scanner opens,
        // while any other value, for example 1, only shows a toast asking the user to budget
        // first.
        HttpMethods.getInstance().isBudget(new DisposableObserver<Integer>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                JhomeUtil.showError(CloudDecorationActivity.this,e.getMessage());
            }

            @Override
            public void onNext(Integer result) {
                if (mWaitDialog!=null){
                    mWaitDialog.dismiss();
                }
                if (result==0){
                    //作过预算
                    Intent intent = new Intent(CloudDecorationActivity.this, CaptureActivity.class);
                    // The scanner activity receives flag 1 under the key "flag".
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                }else {
                    Toast.makeText(CloudDecorationActivity.this,"请先进行预算！",Toast.LENGTH_SHORT).show();
                }
            }
        },UserInfoUtil.getUserId());
    }

    /**
     * Public, and also run by the material tab, so it sets the tab colours itself before switching
     * to the material fragment.
     */
    public void ToMaterial(){
        tvMyApartment.setTextColor(ContextCompat.getColor(CloudDecorationActivity.this, R.color.gray_9));
        tvMyPlan.setTextColor(ContextCompat.getColor(CloudDecorationActivity.this, R.color.gray_9));
        tvMyMaterial.setTextColor(ContextCompat.getColor(CloudDecorationActivity.this, R.color.yellow));
        transaction = getSupportFragmentManager().beginTransaction();
        hideFragment(transaction);
        // The material fragment is created on the first visit only, and later visits show the same
        // instance.
        if (material == null){
            material = new MaterialFragment();
            transaction.add(R.id.fragment_container, material);
        }else {
            transaction.show(material);
        }

        transaction.commit();
    }

    /**
     * 用于对Fragment进行管理
     */
    private void hideFragment(FragmentTransaction transaction) {
        // isAdded is checked so that a fragment which exists but is not yet in the manager is not
        // passed to hide.
        if (apartment != null&&apartment.isAdded()) {
            transaction.hide(apartment);
        }
        if (apartmentArea != null&&apartmentArea.isAdded()) {
            transaction.hide(apartmentArea);
        }
        // Each fragment is checked on its own, so any that were never opened are skipped and any
        // mix of added fragments is hidden.
        if (plan != null&&plan.isAdded()) {
            transaction.hide(plan);
            LogUtil.e("pp", "pppp");
        }
        if (material != null&&material.isAdded()) {
            transaction.hide(material);
        }
    }
}
