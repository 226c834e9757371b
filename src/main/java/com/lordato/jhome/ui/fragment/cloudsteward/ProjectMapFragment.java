/*
 * Shows the user's projects as markers on an AMap map and lets them tap a marker to reach the
 * customer behind it. Creating the view wires the map, its location source and the marker click
 * handler, then starts a one-shot location fix and a server fetch. Each fetch replaces the shared
 * list and the marker set together, because every marker's title is an index into that list. The
 * location button re-runs the fix through the same client, and the refresh button re-runs the
 * fetch. The MapView gets the fragment's create, resume, pause and destroy callbacks passed on to
 * it.
 */
package com.lordato.jhome.ui.fragment.cloudsteward;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.steward.ProjectMapSubject;
import com.lordato.jhome.api.model.decoration.CustomerInfoCameraModel;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Keeps the map, location client, last server list and markers in fields so the view callbacks,
 * the location callback and the fetch observer all work on the same state.
 */
public class ProjectMapFragment extends Fragment {
    private MapView mMapView = null;
    private ImageView mapOrientation;
    private ImageView mapRefresh;
    private AMap map;
    private Animation animationRefresh;
    private Animation animationOrientation;

    //高德地图 定位
    private LocationSource.OnLocationChangedListener listener;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;

    /**
     * Last list received from the server; a marker's title is its index here, so it is replaced
     * only together with the markers.
     */
    private ArrayList<ProjectMapSubject> list;
    /**
     * Markers placed for the current list, kept so the next successful fetch can remove them
     * before it adds new ones.
     */
    private final ArrayList<Marker> markers = new ArrayList<>();
    /**
     * Holds every fetch observer so onDestroy can dispose any request still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ActionSheetDialog actionSheetDialog;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_map, null);
        //初始化UI
        initView(view);
        // The MapView needs onCreate with the saved state before getMap is used, which is why this
        // comes ahead of all map setup.
        mMapView.onCreate(savedInstanceState);
        map = mMapView.getMap();
        final UiSettings settings = map.getUiSettings();
        // The map calls activate once my-location is enabled (below) and hands over the listener;
        // deactivate stops and destroys the client and nulls it, so the next initLoc builds a new
        // one.
        map.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                listener = onLocationChangedListener;
            }

            @Override
            public void deactivate() {
                listener = null;
                if (mLocationClient != null) {
                    mLocationClient.stopLocation();
                    mLocationClient.onDestroy();
                }
                mLocationClient = null;
            }
        });
        //隐藏默认的定位按钮
        settings.setMyLocationButtonEnabled(false);
        settings.setZoomControlsEnabled(false);
        map.setMyLocationEnabled(true);
        map.setMapType(AMap.MAP_TYPE_NORMAL);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.self_orientation_flag));// 设置小蓝点的图标
        myLocationStyle.strokeColor(getResources().getColor(R.color.transparent));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(getResources().getColor(R.color.transparent));// 设置圆形的填充颜色
        // LOCATE mode asks the map to locate once and move to the position, which matches the
        // one-shot client option set in initLoc.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        map.setMyLocationStyle(myLocationStyle);
        //覆盖物 点击事件
        map.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The title is the list index written by getMarker; for example the third marker
                // added has title "2" and maps to list.get(2).
                String index = marker.getTitle();
                final ProjectMapSubject model = list.get(Integer.valueOf(index));
                final Intent intent = new Intent();
                // sameCount picks the branch: exactly 1 uses the first customer entry directly,
                // above 1 offers a choice, and any other value does nothing while still consuming
                // the click.
                if (Integer.valueOf(model.getSameCount()) == 1) {
                    intent.putExtra("customAddress", model.getCustinfo().get(0).getCustom_address());
                    intent.putExtra("customPhone", model.getCustinfo().get(0).getCustom_phone());
                    intent.putExtra("customName", model.getCustinfo().get(0).getCustom_name());
                    intent.putExtra("commonTel", model.getCustinfo().get(0).getCommonTel());
                    startActivity(intent);
                } else if (Integer.valueOf(model.getSameCount()) > 1) {
                    // Addresses are copied in custinfo order, so a position picked in the action
                    // sheet is also the index into custinfo used by the item listener.
                    String[] addressList = new String[model.getCustinfo().size()];
                    int indexAddress = 0;
                    for (CustomerInfoCameraModel customerInfo : model.getCustinfo()) {
                        addressList[indexAddress] = customerInfo.getCustom_address();
                        indexAddress++;
                    }
                    actionSheetDialog = new ActionSheetDialog(getActivity(), addressList, null);
                    actionSheetDialog.title("请选择地址");
                    actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
                        @Override
                        public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                            CustomerInfoCameraModel infoModel = model.getCustinfo().get(position);
                            intent.putExtra("customAddress", infoModel.getCustom_address());
                            intent.putExtra("customPhone", infoModel.getCustom_phone());
                            intent.putExtra("customName", infoModel.getCustom_name());
                            intent.putExtra("commonTel", infoModel.getCommonTel());
                            actionSheetDialog.dismiss();
                        }
                    });
                    actionSheetDialog.show();
                }
                // Returning true tells the map the click is handled, so its default marker
                // behaviour is not run.
                return true;
            }
        });
        // The fix and the fetch run independently; either can finish first because markers do not
        // depend on the user's position.
        initLoc();
        getProjectMap();
        return view;
    }

    //初始化UI
    private void initView(View view) {
        mMapView = view.findViewById(R.id.map);
        animationRefresh = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh_map);
        animationOrientation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_map_orientation);
        mapOrientation = view.findViewById(R.id.map_orientation);
        mapOrientation.startAnimation(animationOrientation);
        mapRefresh = view.findViewById(R.id.map_refresh);
        // Both icons start animating at once; the refresh animation is cancelled when the first
        // fetch returns.
        mapRefresh.startAnimation(animationRefresh);
        mapOrientation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapOrientation.startAnimation(animationOrientation);
                // Stops a location request that may still be running before asking again; initLoc
                // reuses this client if it still exists.
                if (mLocationClient != null) {
                    mLocationClient.stopLocation();
                }
                initLoc();
            }
        });
        mapRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapRefresh.startAnimation(animationRefresh);
                getProjectMap();//获取服务端的数据
            }
        });
    }

    //启动一次定位，并把地图中心移到当前位置
    private void initLoc() {
        // The client is created only when missing, which happens on first use and after the
        // location source's deactivate has nulled it.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
        }
        // Each call sets a new listener, so only one callback is active per client.
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    // An error code of 0 means a usable fix; any other code is only logged and the
                    // map is left as it is.
                    if (aMapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        LogUtil.e("", aMapLocation.getLocationType() + "  " + aMapLocation.getLatitude() + "  " + aMapLocation.getLongitude());
                        aMapLocation.getLocationType();//获取定位类型
                        aMapLocation.getLatitude();//获取纬度
                        aMapLocation.getLongitude();//获取经度
                        aMapLocation.getAccuracy();//获取精度信息
                        //获取定位时间
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date(aMapLocation.getTime());
                        df.format(date);
                        //设置中间点
                        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                        listener.onLocationChanged(aMapLocation);
                    } else {
                        //显示错误信息ErrCode是错误码，errInfo是错误信息
                        Log.e("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }
            }
        });
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mLocationOption.setNeedAddress(true);//设置返回地址信息
        // With once-location the client delivers a single fix per startLocation, so each press of
        // the location button yields one fresh position; with the cache off it is not served from
        // a stored result.
        mLocationOption.setOnceLocation(true);//设置只定位一次
        mLocationOption.setLocationCacheEnable(false);//关闭定位缓存
        mLocationClient.setLocationOption(mLocationOption);//给定位客户端对象设置定位参数
        mLocationClient.startLocation();//启动定位
    }

    /**
     * Requests the projects for the logged-in user's phone number and redraws all markers when the
     * list arrives.
     */
    private void getProjectMap() {
        DisposableObserver<ArrayList<ProjectMapSubject>> observer = new DisposableObserver<ArrayList<ProjectMapSubject>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                // The refresh animation is cancelled on both failure and success, so the icon
                // stops spinning whatever the outcome.
                if (animationRefresh.hasStarted()) {
                    animationRefresh.cancel();
                }
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ArrayList<ProjectMapSubject> projectMapSubjects) {
                if (animationRefresh.hasStarted()) {
                    animationRefresh.cancel();
                }
                // Earlier markers are removed and list is replaced before the markers are added, so
                // the index titles refer to this list.
                for (Marker old : markers) {
                    old.remove();
                }
                markers.clear();
                list = projectMapSubjects;
                // Marker i is built from entry i and titled with i, which keeps titles and list
                // positions aligned.
                for (int i = 0; i < projectMapSubjects.size(); i++) {
                    ProjectMapSubject mapSubject = projectMapSubjects.get(i);
                    String latitudeData = mapSubject.getLatitudeData();
                    String longitudeData = mapSubject.getLongitudeData();
                    markers.add(map.addMarker(getMarker(Double.valueOf(latitudeData), Double.valueOf(longitudeData), i)));
                }

            }

        };
        disposables.add(observer);
        HttpMethods.getInstance().projectListMap(observer, UserInfoUtil.getUserPhone());
    }

    /**
     * Builds a camera-icon marker at the given coordinates whose title is the decimal index i,
     * read back by the marker click handler.
     */
    public MarkerOptions getMarker(double latitudeData, double longitudeData, int i) {
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.camera));
        markerOption.position(new LatLng(latitudeData, longitudeData));
        markerOption.title(String.valueOf(i));
        return markerOption;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing disposes any pending fetch before the map view is destroyed, so a late result
        // cannot add markers to a destroyed map.
        disposables.clear();
        mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded so the map resumes drawing with the fragment.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded so the map pauses with the fragment.
        mMapView.onPause();
    }
}
