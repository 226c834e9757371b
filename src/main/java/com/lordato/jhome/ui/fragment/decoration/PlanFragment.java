/*
 * Shows decoration plans for one city in a grid and lets the user pick one as their plan. Loading
 * runs in a chain: initView shows the wait dialog and calls getPlanCity, whose response builds the
 * letter-grouped city lists and the name-to-id map. It then starts a one-shot location in initLoc,
 * whose callback sets region_id and calls getPlan to fill the grid. Tapping the city label opens a
 * two-wheel picker over the same lists, which sets region_id and reloads. Tapping a plan posts it
 * through setMySolution and, on success, calls ToMaterial on the host, which must be a
 * CloudDecorationActivity for the cast to succeed.
 */
package com.lordato.jhome.ui.fragment.decoration;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.decoration.PlanCitySubject;
import com.lordato.jhome.api.model.decoration.PlanCityModel;
import com.lordato.jhome.api.model.decoration.PlanModel;
import com.lordato.jhome.api.model.decoration.SetSolutionModel;
import com.lordato.jhome.ui.activity.cloudlife.decoration.CloudDecorationActivity;
import com.lordato.jhome.ui.adapter.decoration.PlanAdapter;
import com.lordato.jhome.ui.view.GridView1;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.ui.view.wheelview.OnWheelChangedListener;
import com.lordato.jhome.ui.view.wheelview.WheelCityAdapter;
import com.lordato.jhome.ui.view.wheelview.WheelView;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 方案
 */
public class PlanFragment extends Fragment implements View.OnClickListener {
    /**
     * One dialog is shared by the initial load and by setMySolution, which changes its text before
     * showing it, so the last text set stays for later shows.
     */
    private WaitDialog mWaitDialog;
    private GridView1 gvPlan;
    private PlanAdapter adapter;
    /**
     * Backs the grid adapter, so a grid position indexes straight into this list; it is replaced
     * whole on every load.
     */
    private List<PlanModel> listPlan;
    private TextView tvCity;
    /**
     * Letters in server order; a left-wheel position is an index into this list, and each letter
     * is a key into cityRight.
     */
    private ArrayList<String> cityLeft;
    /**
     * Letter to region names under that letter, built in getPlanCity; it stays null until that
     * request succeeds, and showSelectDialog checks for that.
     */
    private Map<String, ArrayList<String>> cityRight;
    /**
     * Region name to region id; if two entries share a name, the later id wins.
     */
    private Map<String, String> map;
    /**
     * Starts empty and is set by the location match or by the picker; getPlan reads it at call
     * time.
     */
    private String region_id = "";
    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout_ attributes are not applied.
        View view = inflater.inflate(R.layout.fragment_my_plan, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mWaitDialog = new WaitDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setWaitText("加载方案中...");
        // The dialog cannot be cancelled by back or by touch, so it closes only when a callback
        // below dismisses it.
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
        gvPlan = view.findViewById(R.id.gv_plan);
        tvCity = view.findViewById(R.id.cur_city);
        tvCity.setOnClickListener(this);
        gvPlan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps directly to listPlan because the adapter was built on that
                // same list.
                PlanModel model = listPlan.get(position);
                String solutionId = model.getSolution_id();
                setMySolution(solutionId);
            }
        });
        // The dialog stays up through the city request and location, and closes in getPlan's
        // onNext or on any error along the chain.
        mWaitDialog.show();
        getPlanCity();
    }

    /**
     * 获取有方案的城市
     */
    private void getPlanCity() {
        HttpMethods.getInstance().getPlanCity(new DisposableObserver<PlanCitySubject>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (mWaitDialog != null)
                    mWaitDialog.dismiss();
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(PlanCitySubject planCitySubject) {
                if (planCitySubject != null) {
                    final ArrayList<PlanCityModel> city_list = planCitySubject.getCity_list();
                    cityLeft = planCitySubject.getCity_letter();
                    cityRight = new HashMap<>();
                    // flag holds the letter of the current group and cityS its names. Grouping
                    // relies on entries with the same letter being consecutive; a letter seen
                    // again later starts a new group that replaces the earlier one in cityRight.
                    String flag = null;
                    ArrayList<String> cityS = null;
                    map = new HashMap<>();
                    for (int i = 0; i < city_list.size(); i++) {
                        String city_letter = city_list.get(i).getCity_letter();
                        // Trace for letters B, B, S: at i=0 nothing is stored yet and the group
                        // becomes B=[b1]; at i=1 b2 is added; at i=2 B=[b1,b2] is stored and
                        // S=[s1] begins.
                        if (!city_letter.equals(flag)) {
                            if (cityS != null)
                                cityRight.put(flag, cityS);
                            flag = city_letter;
                            cityS = new ArrayList<>();
                            cityS.add(city_list.get(i).getRegion_name());
                        } else {
                            cityS.add(city_list.get(i).getRegion_name());
                        }
                        // The final group is stored here, because no later letter change occurs to
                        // trigger the put.
                        if (i == city_list.size() - 1)
                            cityRight.put(flag, cityS);
                        map.put(city_list.get(i).getRegion_name(), city_list.get(i).getRegion_id());
                    }
                    // Location starts only after the maps are built, so the callback can match
                    // against city_list.
                    initLoc(city_list);
                }
            }
        }, "");
    }

    /**
     * 定位城市并获取方案列表
     */
    private void initLoc(final ArrayList<PlanCityModel> city_list) {
        // The client is created once per view and uses the application context. onDestroyView
        // nulls it, so a new view creates a fresh client.
        if (mLocationClient == null)
            mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        String mcityName = aMapLocation.getCity();
                        for (int i = 0; i < city_list.size(); i++) {
                            PlanCityModel cityModel = city_list.get(i);
                            String region_name = cityModel.getRegion_name();
                            // The first region whose name is a prefix of the located city wins, so
                            // a located "XY市" matches a region named "XY". If none matches,
                            // region_id keeps its earlier value and the located name is shown as
                            // is.
                            if (mcityName.startsWith(region_name)) {
                                region_id = cityModel.getRegion_id();
                                mcityName = region_name;
                                break;
                            }
                        }
                        //区域41显示为上海市
                        if (region_id.equals("41")) {
                            mcityName = "上海市";
                        }
                        // city_plan is a format string that takes the city name as its single
                        // argument.
                        String city = String.format(getResources().getString(R.string.city_plan), mcityName);
                        tvCity.setText(city);
                        // Plans are requested only after a successful fix, using the region_id
                        // just set.
                        getPlan();
                    } else {
                        //定位失败
                        Log.e("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                        // On a location error the chain stops here: the dialog is closed and no
                        // plan request is made.
                        if (mWaitDialog != null)
                            mWaitDialog.dismiss();
                        Toast.makeText(getActivity(), "" + aMapLocation.getErrorInfo(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(true);
        //关闭缓存机制
        mLocationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * 获取方案列表
     */
    private void getPlan() {
        // Sends the current user id with region_id, which is empty if no region has been chosen or
        // matched yet.
        HttpMethods.getInstance().getSolution(new DisposableObserver<List<PlanModel>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (mWaitDialog != null)
                    mWaitDialog.dismiss();
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(List<PlanModel> planModels) {
                // Each response builds a new adapter rather than updating the old one.
                if (mWaitDialog != null)
                    mWaitDialog.dismiss();
                LogUtil.e("" + planModels.size());
                listPlan = planModels;
                adapter = new PlanAdapter(listPlan, getActivity());
                gvPlan.setAdapter(adapter);
            }
        }, UserInfoUtil.getUserId(), region_id);
    }

    /**
     * 设置我的方案
     */
    private void setMySolution(String solutionId) {
        // Reuses the shared dialog; its new text remains for any later show.
        mWaitDialog.setWaitText("设置方案中...");
        mWaitDialog.show();
        HttpMethods.getInstance().setMySolution(new DisposableObserver<SetSolutionModel>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (mWaitDialog != null)
                    mWaitDialog.dismiss();
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(SetSolutionModel setSolutionModel) {
                LogUtil.e("end");
                if (mWaitDialog != null)
                    mWaitDialog.dismiss();
                // Only a non-null result moves the host on; errors only show a toast and leave the
                // user on this screen.
                if (setSolutionModel != null) {
                    ((CloudDecorationActivity) getActivity()).ToMaterial();
                }
            }
        }, UserInfoUtil.getUserId(), solutionId);
    }

    @Override
    public void onClick(View v) {
        // Only the city label is wired to this listener.
        switch (v.getId()) {
            case R.id.cur_city:
                showSelectDialog(getActivity(), "选择城市", cityLeft, cityRight);
                break;
            default:
                break;
        }
    }


    /**
     * Builds a picker with a letter wheel on the left and a wheel of that letter's region names on
     * the right. It needs left to be non-empty, since the right wheel first shows the group for
     * left.get(0).
     */
    private void showSelectDialog(Context context, String title, final ArrayList<String> left, final Map<String, ArrayList<String>> right) {
        if (right == null) {
            Toast.makeText(getActivity(), "数据加载失败，请重新进入加载！", Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setTitle(title);
            LinearLayout llContent = new LinearLayout(context);
            llContent.setOrientation(LinearLayout.HORIZONTAL);
            final WheelView wheelLeft = new WheelView(context);
            wheelLeft.setVisibleItems(5);
            wheelLeft.setCyclic(false);
            wheelLeft.setAdapter(new WheelCityAdapter(left));
            final WheelView wheelRight = new WheelView(context);
            wheelRight.setVisibleItems(5);
            wheelRight.setCyclic(false);
            wheelRight.setAdapter(new WheelCityAdapter(right.get(left.get(0))));
            // The weights 0.3 and 0.7 split the row width 3:7 between the two wheels.
            LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f);
            paramsLeft.gravity = Gravity.LEFT;
            LinearLayout.LayoutParams paramsRight = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.7f);
            paramsRight.gravity = Gravity.RIGHT;
            llContent.addView(wheelLeft, paramsLeft);
            llContent.addView(wheelRight, paramsRight);
            wheelLeft.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Changing the letter swaps the right wheel's list and resets it to the first
                    // entry, so its current index is valid for the new, possibly shorter list.
                    wheelRight.setAdapter(new WheelCityAdapter(right.get(left.get(newValue))));
                    wheelRight.setCurrentItem(0);
                }
            });
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int leftPosition = wheelLeft.getCurrentItem();
                    // Resolves the chosen name through the letter at the left position, then its
                    // index in that letter's group; map then turns the name into region_id.
                    String vRight = right.get(left.get(leftPosition)).get(wheelRight.getCurrentItem());
                    String city = String.format(getResources().getString(R.string.city_plan), vRight);
                    tvCity.setText(city);
                    region_id = map.get(vRight);
                    // The grid is cleared with an empty adapter first, so the previous city's
                    // plans are not shown while the new request is in flight.
                    listPlan = new ArrayList<>();
                    adapter = new PlanAdapter(listPlan, getActivity());
                    gvPlan.setAdapter(adapter);
                    getPlan();
                    dialog.dismiss();
                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setView(llContent);
            if (!dialog.isShowing()) {
                dialog.show();
                // AlertDialog creates its buttons only when shown, so getButton is called after
                // show.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#3CB371"));
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#3CB371"));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops and destroys the location client so no callback reaches views that are gone.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

}
