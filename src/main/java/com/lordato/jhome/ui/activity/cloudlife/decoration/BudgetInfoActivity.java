/*
 * Two screens of the cloud-decoration feature. BudgetInfoActivity takes a budget id from the id
 * extra and requests the matching record together with the current user id. On the result it fills
 * the plan name, a per-square-metre price pulled out of that name, four cost lines, and two lists
 * built by BudgetRoomAdapter and RecordMaterialAdapter. The nested CloudDecorationActivity
 * switches three tabs that share one container: each tap starts a fresh transaction, hides every
 * attached fragment through hideFragment, then shows the chosen fragment or adds it under its tag
 * the first time. A button in the apartment fragment opens a fourth page in the same container in
 * the same way.
 */
package com.lordato.jhome.ui.activity.cloudlife.decoration;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.decoration.RecordInfoSubject;
import com.lordato.jhome.api.model.decoration.RecordRoomInfoModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.adapter.decoration.BudgetRoomAdapter;
import com.lordato.jhome.ui.adapter.decoration.RecordMaterialAdapter;
import com.lordato.jhome.ui.fragment.decoration.ApartmentAreaFragment;
import com.lordato.jhome.ui.fragment.decoration.ApartmentFragment;
import com.lordato.jhome.ui.fragment.decoration.MaterialFragment;
import com.lordato.jhome.ui.fragment.decoration.PlanFragment;
import com.lordato.jhome.ui.view.ListView1;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
  我的云装修 预算详情
 */

public class BudgetInfoActivity extends BaseActivity {
    private TextView tvTitle;
    private ImageView ivBack;

    private TextView budgetPackageName;//预算方案名称
    private TextView budgetPackagePrice;//预算方案包单价

    private TextView tax;//税金
    private TextView managementFees;//管理费
    private TextView directCost;//直接费用
    private TextView total;//合计

    private ListView1 mListBudget; //预算房间
    private ListView1 mListBudgetMaterial;//预算选中材料

    /**
     * Id from the launching intent, sent with the user id in the record request; it is null if the
     * extra is absent.
     */
    private String budget_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budget_info);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title);
        ivBack = (ImageView) findViewById(R.id.back);
        tvTitle.setText("预算详情");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Read before getBudgetInfo runs at the end of initView, which needs it for the request.
        budget_id = getIntent().getStringExtra("id");
        mListBudget = (ListView1) findViewById(R.id.budget_list);
        mListBudgetMaterial = (ListView1) findViewById(R.id.budget_material_list);

        budgetPackageName = (TextView) findViewById(R.id.budget_package_name);
        budgetPackagePrice = (TextView) findViewById(R.id.budget_package_price);
        tax = (TextView) findViewById(R.id.tax);
        managementFees = (TextView) findViewById(R.id.management_fees);
        directCost = (TextView) findViewById(R.id.direct_cost);
        total = (TextView) findViewById(R.id.total);

        // Called last, so every view the callback writes to is already bound when a result
        // arrives.
        getBudgetInfo();
    }

    private void getBudgetInfo() {
        HttpMethods.getInstance().getRecordInfo(new DisposableObserver<RecordInfoSubject>() {
            @Override
            public void onComplete() {

            }

            // A failure only shows the message. The views keep their layout defaults and no retry
            // is made.
            @Override
            public void onError(Throwable e) {
                Toast.makeText(BudgetInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(RecordInfoSubject info) {
                budgetPackageName.setText(info.getMy_plan_info().getSolution_name());

                // Every non-digit character is removed and the remaining digits run together. For
                // example, Plan 899 B gives 899/㎡, V2 Plan 899 gives 2899/㎡, and a name with no
                // digits gives just /㎡.
                String regEx = "[^0-9]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(info.getMy_plan_info().getSolution_name());

                budgetPackagePrice.setText(m.replaceAll("").trim() + "/㎡");

                // The four cost values are shown as the server returns them, with no formatting or
                // arithmetic here.
                tax.setText(info.getMy_plan_info().getTax());
                managementFees.setText(info.getMy_plan_info().getManagement_price());
                directCost.setText(info.getMy_plan_info().getDirect_price());
                total.setText(info.getMy_plan_info().getTotal_price());
                RecordRoomInfoModel all_room = info.getAll_room();
                // The room adapter receives both the full room model and the plan's room sizes;
                // the material list uses only the selected-details list.
                BudgetRoomAdapter adapter = new BudgetRoomAdapter(BudgetInfoActivity.this, all_room, info.getMy_plan_info().getRooms_size());
                mListBudget.setAdapter(adapter);
                RecordMaterialAdapter material = new RecordMaterialAdapter(BudgetInfoActivity.this, info.getMy_selected_list_detail().getMy_selected_list_details());
                mListBudgetMaterial.setAdapter(material);
            }
        }, UserInfoUtil.getUserId(), budget_id);
    }


    /**
     * Tab host whose three tabs (apartment, plan, material) and an extra apartment-area page all
     * live as fragments in fragment_container. After recreation, each one is found again by its
     * tag.
     */
    public static class CloudDecorationActivity extends BaseActivity implements View.OnClickListener {
        private ImageView ivBack;
        private ImageView ivScanning;
        private ImageView ivAccount;

        /**
         * Replaced by a new transaction at every switch, because a committed transaction cannot be
         * reused.
         */
        private FragmentTransaction transaction;
        private ApartmentFragment apartment;
        private ApartmentAreaFragment apartmentArea;
        private MaterialFragment material;
        private PlanFragment plan;

        private TextView tvMyApartment;//我的户型
        private TextView tvMyMaterial;//我的材料
        private TextView tvMyPlan;//我的方案


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_cloud_decoration);
            initView();
        }

        private void initView() {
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

            // Called only from onCreate. After a recreation the fragment manager has already
            // restored the tab fragments, so they are looked up by tag before anything is added.
            apartment = (ApartmentFragment) getSupportFragmentManager().findFragmentByTag("apartment");
            apartmentArea = (ApartmentAreaFragment) getSupportFragmentManager().findFragmentByTag("apartmentArea");
            plan = (PlanFragment) getSupportFragmentManager().findFragmentByTag("plan");
            material = (MaterialFragment) getSupportFragmentManager().findFragmentByTag("material");
            // Hides whatever the manager restored, then shows or adds only the apartment fragment,
            // so the screen always opens on that tab.
            transaction = getSupportFragmentManager().beginTransaction();
            hideFragment(transaction);
            if (apartment == null) {
                apartment = new ApartmentFragment();
                transaction.add(R.id.fragment_container, apartment, "apartment");
            } else {
                transaction.show(apartment);
            }
            transaction.commit();

            // Registered on every onCreate, so an apartment fragment restored by the manager gets
            // the listener as well as a newly created one.
            apartment.setOnButtonClick(new ApartmentFragment.OnButtonClick() {
                @Override
                public void onClick(View v) {
                    // The area page has no tab of its own. It is reached only through this button,
                    // and the next tab switch hides it like the others.
                    transaction = getSupportFragmentManager().beginTransaction();
                    hideFragment(transaction);
                    if (apartmentArea == null) {
                        apartmentArea = new ApartmentAreaFragment();
                        transaction.add(R.id.fragment_container, apartmentArea, "apartmentArea");
                    } else {
                        transaction.show(apartmentArea);
                    }
                    transaction.commit();
                }
            });
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.tv_my_apartment: {
                    // The selected tab's text turns yellow and the other two turn gray_9. The area
                    // page has no label, so opening it leaves the colors unchanged.
                    tvMyApartment.setTextColor(ContextCompat.getColor(this, R.color.yellow));
                    tvMyPlan.setTextColor(ContextCompat.getColor(this, R.color.gray_9));
                    tvMyMaterial.setTextColor(ContextCompat.getColor(this, R.color.gray_9));
                    // Every tab case follows this pattern: hide all, then show the cached
                    // fragment, or create it and add it with its tag so the lookup in initView
                    // finds it after recreation.
                    transaction = getSupportFragmentManager().beginTransaction();
                    hideFragment(transaction);
                    if (apartment == null) {
                        apartment = new ApartmentFragment();
                        transaction.add(R.id.fragment_container, apartment, "apartment");
                    } else {
                        transaction.show(apartment);
                    }
                    transaction.commit();
                }

                break;
                case R.id.tv_my_plan: {
                    tvMyApartment.setTextColor(ContextCompat.getColor(this, R.color.gray_9));
                    tvMyPlan.setTextColor(ContextCompat.getColor(this, R.color.yellow));
                    tvMyMaterial.setTextColor(ContextCompat.getColor(this, R.color.gray_9));

                    transaction = getSupportFragmentManager().beginTransaction();
                    hideFragment(transaction);
                    if (plan == null) {
                        plan = new PlanFragment();
                        transaction.add(R.id.fragment_container, plan, "plan");
                    } else {
                        transaction.show(plan);
                    }
                    transaction.commit();
                }

                break;
                case R.id.tv_my_material: {
                    tvMyApartment.setTextColor(ContextCompat.getColor(this, R.color.gray_9));
                    tvMyPlan.setTextColor(ContextCompat.getColor(this, R.color.gray_9));
                    tvMyMaterial.setTextColor(ContextCompat.getColor(this, R.color.yellow));
                    transaction = getSupportFragmentManager().beginTransaction();
                    hideFragment(transaction);
                    if (material == null) {
                        material = new MaterialFragment();
                        transaction.add(R.id.fragment_container, material, "material");
                    } else {
                        transaction.show(material);
                    }
                    transaction.commit();

                }

                break;
                default:
                    break;
            }
        }

        /**
         * Hides each fragment that exists and is attached. Fragments never created are skipped, so
         * calling this before any add changes nothing.
         */
        private void hideFragment(FragmentTransaction transaction) {
            if (apartment != null && apartment.isAdded()) {
                transaction.hide(apartment);
                Log.e("ff", "fffffffff");
            }
            if (apartmentArea != null && apartmentArea.isAdded()) {
                transaction.hide(apartmentArea);
            }
            if (plan != null && plan.isAdded()) {
                transaction.hide(plan);
            }
            if (material != null && material.isAdded()) {
                transaction.hide(material);
            }
        }
    }


}
