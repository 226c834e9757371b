/*
 * Fetches the decoration quote for the custom_id in the host intent and lays out its cost
 * breakdown as rows of labelled amounts. initView binds every row and text view, makes three rows
 * clickable, and then calls getDecorationOffer. getDecorationOffer shows the host's wait dialog
 * and passes an observer to HttpMethods. onNext stores the response in decorationSubject and fills
 * the views, and onClick later reads that same object to open SoftBasicPriceActivity with the line
 * items behind a row. The host must be MyDecorationOfferActivity, because the dialog is reached by
 * casting getActivity(); onDestroyView disposes the request and dismisses that dialog.
 */
package com.lordato.jhome.ui.fragment.cloudsteward;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.steward.DecorationOfferSubject;
import com.lordato.jhome.ui.activity.cloudlife.cloudsteward.MyDecorationOfferActivity;
import com.lordato.jhome.ui.activity.cloudlife.cloudsteward.SoftBasicPriceActivity;

import io.reactivex.observers.DisposableObserver;

/**
 * The fragment is its own click listener, so a single onClick handles every clickable row by its
 * view id.
 */
public class DecorationOfferFragment extends Fragment implements View.OnClickListener{
    private RelativeLayout rlPackageBasePrice;//套餐基价
    private RelativeLayout  rlSoftCharge;//软装费用
    private RelativeLayout rlNewPersonalization;//新增个性化
    private RelativeLayout rlFurnitrue;//家居改造
    private RelativeLayout rlHrdropower;//水电预算
    private RelativeLayout rlCivilReconstruction;//土建改造
    private RelativeLayout rlOther;//其他预算
    private RelativeLayout rlUpgradeCost;//升级款项
    private RelativeLayout rlAmbryAddCost;//柜体加项
    private RelativeLayout rlHardDecorationCost;//硬装费用
    private RelativeLayout rlSoftDecorationCost;//软装费用
    private RelativeLayout rlDirectCost;//直接费用
    private RelativeLayout rlManageCost;//管理费
    private RelativeLayout rlOtherCost;//其他费用
    private RelativeLayout rlDecorationTotal;//总装修费用
    private RelativeLayout rlTax;//税费
    private RelativeLayout rlBudgetPrice;//预估造价

    /**
     * Each amount view shows the value for the row with the same name, and is written only when
     * the server value is nonzero.
     */
    private TextView tvPackageBasePrice;
    private TextView tvSoftCharge;
    private TextView tvNewPersonalization;
    private TextView tvFurnitrue;
    private TextView tvHrdropower;
    private TextView tvCivilReconstruction;
    private TextView tvOther;
    private TextView tvUpgradeCost;
    private TextView tvAmbryAddCost;
    private TextView tvHardDecoerationCost;
    private TextView tvSoftDecorationCost;
    private TextView tvDirectCost;
    private TextView tvManageCost;
    private TextView tvOtherCost;
    private TextView tvDecorationTotal;
    private TextView tvTax;
    private TextView tvBudgetPrice;
    /**
     * planPrice and planName form the plan header; planPrice repeats the total without a unit.
     */
    private TextView planPrice;
    private TextView planName;
    private TextView tvRoomType;
    private TextView tvRoomArea;
    /**
     * Placeholder layer that is hidden once the quote arrives; it stays visible if the request
     * fails or delivers nothing.
     */
    private LinearLayout backgroundDecoration;
    /**
     * Latest response, null until onNext runs; onClick uses it to decide whether a row has details
     * to open.
     */
    private DecorationOfferSubject  decorationSubject;
    private String  customId;
    /**
     * Held so onDestroyView can dispose the pending request.
     */
    private DisposableObserver<DecorationOfferSubject> offerObserver;

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_decoration_offer,null);
        initView(view);
        return view;
    }

    private void initView(View view){
        // The id comes from the host activity's intent, not from fragment arguments, and is passed
        // unchanged to the request.
        customId=getActivity().getIntent().getStringExtra("custom_id");
        rlPackageBasePrice=view.findViewById(R.id.rl_package_baseprice);
        rlSoftCharge=view.findViewById(R.id.rl_soft_charge);
        rlNewPersonalization=view.findViewById(R.id.rl_new_personalization);
        rlFurnitrue=view.findViewById(R.id.rl_furnitrue);
        rlHrdropower=view.findViewById(R.id.rl_hrdropower);
        rlCivilReconstruction=view.findViewById(R.id.rl_civil_reconstruction);
        rlOther=view.findViewById(R.id.rl_other);
        rlUpgradeCost=view.findViewById(R.id.rl_upgrade_cost);
        rlAmbryAddCost=view.findViewById(R.id.rl_ambry_add_cost);
        rlHardDecorationCost=view.findViewById(R.id.rl_hard_decoration_cost);
        rlSoftDecorationCost=view.findViewById(R.id.rl_soft_decoration_cost);
        rlDirectCost=view.findViewById(R.id.rl_direct_cost);
        rlManageCost=view.findViewById(R.id.rl_manage_cost);
        rlOtherCost=view.findViewById(R.id.rl_other_cost);
        rlDecorationTotal=view.findViewById(R.id.rl_decoration_total);
        rlTax=view.findViewById(R.id.rl_tax);
        rlBudgetPrice=view.findViewById(R.id.rl_budget_price);

        tvPackageBasePrice=view.findViewById(R.id.tv_package_baseprice);
        tvSoftCharge=view.findViewById(R.id.tv_soft_charge);
        tvNewPersonalization=view.findViewById(R.id.tv_new_personalization);
        tvFurnitrue=view.findViewById(R.id.tv_furnitrue);
        tvHrdropower=view.findViewById(R.id.tv_hrdropower);
        tvCivilReconstruction=view.findViewById(R.id.tv_civil_reconstruction);
        tvOther=view.findViewById(R.id.tv_other);
        tvUpgradeCost=view.findViewById(R.id.tv_upgrade_cost);
        tvAmbryAddCost=view.findViewById(R.id.tv_ambry_add_cost);
        tvHardDecoerationCost=view.findViewById(R.id.tv_hard_decoration_cost);
        tvSoftDecorationCost=view.findViewById(R.id.tv_soft_decoration_cost);
        tvDirectCost=view.findViewById(R.id.tv_direct_cost);
        tvManageCost=view.findViewById(R.id.tv_manage_cost);
        tvOtherCost=view.findViewById(R.id.tv_other_cost);
        tvDecorationTotal=view.findViewById(R.id.tv_decoration_total);
        tvTax=view.findViewById(R.id.tv_tax);
        tvBudgetPrice=view.findViewById(R.id.tv_budget_price);
        planPrice=view.findViewById(R.id.plan_price);
        planName=view.findViewById(R.id.plan_name);
        tvRoomType=view.findViewById(R.id.tv_room_type);
        tvRoomArea=view.findViewById(R.id.tv_room_area);
        backgroundDecoration=view.findViewById(R.id.background_decoration);

        // Only these three rows react to taps; onClick matches their ids and ignores any other
        // view.
        rlPackageBasePrice.setOnClickListener(this);
        rlSoftCharge.setOnClickListener(this);
        rlNewPersonalization.setOnClickListener(this);

        // Called after every view field is bound, so onNext never writes to an unbound view.
        getDecorationOffer();
    }

    private void getDecorationOffer(){
        ((MyDecorationOfferActivity)getActivity()).baseWD.setWaitText("数据加载中");
        ((MyDecorationOfferActivity)getActivity()).baseWD.show();
        // The observer is stored in offerObserver while it is passed in, so onDestroyView can
        // reach the same instance.
        HttpMethods.getInstance().getMyDecorationOffer(offerObserver=new DisposableObserver<DecorationOfferSubject>() {
            @Override
            public void onComplete() {
                // Dismisses the wait dialog shown just before the request started.
                if (((MyDecorationOfferActivity)getActivity()).baseWD != null) {
                    ((MyDecorationOfferActivity)getActivity()).baseWD.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The error message is shown as a toast after the dialog closes, and all views
                // keep their layout defaults.
                if (((MyDecorationOfferActivity)getActivity()).baseWD != null) {
                    ((MyDecorationOfferActivity)getActivity()).baseWD.dismiss();
                }
                Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(DecorationOfferSubject decorationOfferSubject) {
                // Stored before any view is written, so onClick works from the same data the
                // screen shows.
                decorationSubject=decorationOfferSubject;
                // A zero amount leaves the view with its layout text, and a nonzero amount is
                // written as its string form followed by 元; for example, an int value of 5000
                // becomes "5000元".
                if(decorationOfferSubject.getPackagePricesTotal()!=0)
                tvPackageBasePrice.setText(decorationOfferSubject.getPackagePricesTotal()+"元");
                if(decorationOfferSubject.getfF_EPricesTotal()!=0)
                tvSoftCharge.setText(decorationOfferSubject.getfF_EPricesTotal()+"元");

                if(decorationOfferSubject.getIncreasedCostsTotal()!=0)
                tvNewPersonalization.setText(decorationOfferSubject.getIncreasedCostsTotal()+"元");
                if(decorationOfferSubject.getHome_frunishings()!=0)
                tvFurnitrue.setText(decorationOfferSubject.getHome_frunishings()+"元");
                if(decorationOfferSubject.getHydropower()!=0)
                tvHrdropower.setText(decorationOfferSubject.getHydropower()+"元");
                if(decorationOfferSubject.getCivil_Reconstruction()!=0)
                tvCivilReconstruction.setText(decorationOfferSubject.getCivil_Reconstruction()+"元");
                if(decorationOfferSubject.getOther()!=0)
                tvOther.setText(decorationOfferSubject.getOther()+"元");

                if(decorationOfferSubject.getUpgrading_Resources()!=0)
                tvUpgradeCost.setText(decorationOfferSubject.getUpgrading_Resources()+"元");
                if(decorationOfferSubject.getCupboard()!=0)
                tvAmbryAddCost.setText(decorationOfferSubject.getCupboard()+"元");
                if(decorationOfferSubject.getHard_MountedPrice()!=0)
                tvHardDecoerationCost.setText(decorationOfferSubject.getHard_MountedPrice()+"元");
                if(decorationOfferSubject.getSoftPrice()!=0)
                tvSoftDecorationCost.setText(decorationOfferSubject.getSoftPrice()+"元");

                if(decorationOfferSubject.getDirectCost()!=0)
                tvDirectCost.setText(decorationOfferSubject.getDirectCost()+"元");
                if(decorationOfferSubject.getManagerial_Fee()!=0)
                tvManageCost.setText(decorationOfferSubject.getManagerial_Fee()+"元");
                if(decorationOfferSubject.getOtherFee()!=0)
                tvOtherCost.setText(decorationOfferSubject.getOtherFee()+"元");
                // The total feeds two views: the row text with the unit, and planPrice as the bare
                // number from String.valueOf.
                if(decorationOfferSubject.getTotal()!=0) {
                    tvDecorationTotal.setText(decorationOfferSubject.getTotal() + "元");
                    planPrice.setText(String.valueOf(decorationOfferSubject.getTotal()));
                }
                if(decorationOfferSubject.getTaxes()!=0)
                tvTax.setText(decorationOfferSubject.getTaxes()+"元");
                if(decorationOfferSubject.getBudgetsPrice()!=0)
                tvBudgetPrice.setText(decorationOfferSubject.getBudgetsPrice()+"元");
                // Plan name, room type and room size are set without a zero check, so they always
                // take the response values.
                planName.setText(decorationOfferSubject.getAlternatives());
                tvRoomType.setText(decorationOfferSubject.getRoomType());
                // The room size is turned into a string by concatenation and passed as the format
                // argument of the buliding_area string resource.
                tvRoomArea.setText(String.format(getContext().getResources().getString(R.string.buliding_area),
                        ""+decorationOfferSubject.getRoomSize()));
                // Hiding the placeholder reveals the filled quote; this happens only when onNext
                // delivers a response.
                backgroundDecoration.setVisibility(View.GONE);
            }
        },customId);
    }

    @Override
    public void onDestroyView() {
        // Disposing stops pending callbacks, so onComplete will not run to dismiss the dialog; the
        // dismissal below covers that case.
        if (offerObserver != null) {
            offerObserver.dispose();
        }
        // getActivity() is checked here because the fragment may already be detached from its
        // host.
        if (getActivity() != null && ((MyDecorationOfferActivity)getActivity()).baseWD != null) {
            ((MyDecorationOfferActivity)getActivity()).baseWD.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // One Intent serves every case; it gets a target and extras only in the branch that starts
        // an activity.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.rl_package_baseprice:
                // Opens the detail screen only when a response has arrived and this row's total is
                // nonzero, which matches the rows whose amounts onNext writes; otherwise a short
                // toast is shown and nothing starts.
                if(decorationSubject!=null&&decorationSubject.getPackagePricesTotal()!=0){
                    intent.setClass(getActivity(),SoftBasicPriceActivity.class);
                        // isBaseSoft is 0 here and in the soft charge case and 1 in the
                        // personalization case, while the title and the parcelable list go along
                        // as extras.
                        intent.putExtra("isBaseSoft",0);
                        intent.putExtra("titleName","套餐基价");
                        intent.putParcelableArrayListExtra("data",decorationSubject.getPackagePrices());
                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(),"暂无数据记录！",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_soft_charge:
                // Same rule as the package row, using the soft charge total and its getfF_EPrices
                // list.
                if(decorationSubject!=null&&decorationSubject.getfF_EPricesTotal()!=0){
                    intent.setClass(getActivity(),SoftBasicPriceActivity.class);
                        intent.putExtra("isBaseSoft",0);
                        intent.putExtra("titleName","软装费用");
                        intent.putParcelableArrayListExtra("data",decorationSubject.getfF_EPrices());
                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(),"暂无数据记录！",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_new_personalization:
                // This row is gated on getIncreasedCostsTotal() but sends the list returned by
                // getOtherInfos().
                if(decorationSubject!=null&&decorationSubject.getIncreasedCostsTotal()!=0){
                    intent.setClass(getActivity(),SoftBasicPriceActivity.class);
                    intent.putExtra("isBaseSoft",1);
                    intent.putExtra("titleName","新增个性化");
                    intent.putParcelableArrayListExtra("data",decorationSubject.getOtherInfos());
                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(),"暂无数据记录！",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
