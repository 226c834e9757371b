/*
 * Collects a room-measurement booking form and submits it through HttpMethods: a name, a sex, a
 * province, city and district picked from XmlCityInfo data, estate and unit text, and optional
 * contact fields. The boolean extra isBooking picks the mode in onCreate. When it is true, the
 * remarks, email and QQ rows are hidden, the title changes, and submit calls
 * customizationMaterialSync, which opens PersonalCustomActivity on success. Otherwise submit calls
 * setBookingInfo, which sends FreeRoom and stays on screen. The three location dialogs share
 * provinceFlag and cityFlag, so the city and district dialogs list the entries under the current
 * selection, and the address string is rebuilt on every submit tap before either request reads it.
 */
package com.lordato.jhome.ui.activity.cloudlife.decoration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.util.UserInfoUtil;
import com.lordato.jhome.util.cityxml.CityModel;
import com.lordato.jhome.util.cityxml.DistrictModel;
import com.lordato.jhome.util.cityxml.ProvinceModel;
import com.lordato.jhome.util.cityxml.XmlCityInfo;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约量房
 */
public class BookingRoomActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle;
    private ImageView ivBack;

    private TextView tvRemarks;//备注
    private TextView tvEmail;//邮箱
    private TextView tvQQ;//qq
    private EditText etName;//姓名
    private RadioGroup rgSex;//性别
    private RadioButton rbFemale;//女
    private RadioButton rbMale;//男
    private TextView spDistrict;//区
    private TextView spCity;//市
    private TextView spProvince;//省
    private EditText etDecorationName;//小区名称（楼盘名称）
    private EditText etResidentialName;//楼栋号+房间号
    private EditText etRemarks;//备注
    private EditText etEmail;//邮箱
    private EditText etQQ;//qq
    private Button btnSubmit;//提交

    /**
     * Submitted sex value. It starts as the male label and afterwards takes the text of whichever
     * radio button is checked, so it follows the layout's labels.
     */
    private String sex = "男";
    /**
     * Province tree parsed once in initView. Dialog item positions map directly onto indexes in
     * this list.
     */
    private List<ProvinceModel> provinceList;
    /**
     * Rebuilt on every submit tap and read by both request methods, so it must be filled before
     * either one is called.
     */
    private StringBuffer address;
    /**
     * Index into provinceList of the selected province. It starts at 1, so until a province is
     * picked the city dialog lists the cities of the second entry in the list.
     */
    private int provinceFlag = 1;
    /**
     * Index of the selected city within the selected province. It is reset to 0 whenever a
     * province is picked, so it always points into the new province's city list.
     */
    private int cityFlag = 0;

    /**
     * Non-cancelable progress dialog shown while a request runs; both request methods dismiss it
     * in onError and in onNext.
     */
    private WaitDialog mWaitDialog;
    /**
     * True when the activity is launched with isBooking set. It switches the screen to the shorter
     * form and to the customizationMaterialSync request.
     */
    private boolean isBookingRoom = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_room);
        // Read before initView runs, because initView uses it to decide which rows to hide.
        isBookingRoom = getIntent().getBooleanExtra("isBooking", false);
        initView();
    }

    private void initView() {
        // Loaded before the dialogs are wired, because the province dialog indexes this list with
        // the clicked position.
        provinceList = XmlCityInfo.initProvinceDatas(this);
        tvTitle = (TextView) findViewById(R.id.title);
        ivBack = (ImageView) findViewById(R.id.back);

        tvTitle.setText("预约量房");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        tvRemarks = (TextView) findViewById(R.id.tv_remarks);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        tvQQ = (TextView) findViewById(R.id.tv_qq);
        etName = (EditText) findViewById(R.id.ed_name);
        etDecorationName = (EditText) findViewById(R.id.ed_decoration_name);
        etResidentialName = (EditText) findViewById(R.id.ed_residential_name);
        etRemarks = (EditText) findViewById(R.id.ed_remarks);
        etEmail = (EditText) findViewById(R.id.ed_email);
        etQQ = (EditText) findViewById(R.id.ed_qq);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        rgSex = (RadioGroup) findViewById(R.id.rg_sex);
        rbMale = (RadioButton) findViewById(R.id.rb_male);
        rbFemale = (RadioButton) findViewById(R.id.rb_female);
        spDistrict = (TextView) findViewById(R.id.sp_district);
        spCity = (TextView) findViewById(R.id.sp_city);
        spProvince = (TextView) findViewById(R.id.sp_province);

        spDistrict.setOnClickListener(this);
        spCity.setOnClickListener(this);
        spProvince.setOnClickListener(this);

        btnSubmit.setOnClickListener(this);

        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setWaitText("数据提交中...");
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
        // The rows hidden here are not needed in this mode, because customizationMaterialSync
        // sends only the user id, address, name and unit.
        if (isBookingRoom) {
            tvRemarks.setVisibility(View.GONE);
            etRemarks.setVisibility(View.GONE);
            tvEmail.setVisibility(View.GONE);
            etEmail.setVisibility(View.GONE);
            tvQQ.setVisibility(View.GONE);
            etQQ.setVisibility(View.GONE);

            tvTitle.setText("个性化信息补全");
        }

        // Only the two listed buttons update sex; any other checked id leaves the previous value
        // in place.
        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rbFemale.getId()) {
                    sex = rbFemale.getText().toString();
                } else if (checkedId == rbMale.getId()) {
                    sex = rbMale.getText().toString();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_submit: {
                // Fields are joined with no separator. For example, province P, city C, district
                // D, estate E and unit 3-201 give PCDE3-201, and an empty field adds nothing.
                address = new StringBuffer();
                address.append(spProvince.getText().toString());
                address.append(spCity.getText().toString());
                address.append(spDistrict.getText().toString());
                address.append(etDecorationName.getText().toString());
                address.append(etResidentialName.getText().toString());
                // Only the name is checked, by exact comparison with the empty string, so a name
                // made of spaces passes.
                if (!"".equals(etName.getText().toString())) {
                    if (isBookingRoom) {
                        customizationMaterialSync();
                    } else {
                        setBookingInfo();
                    }
                } else {
                    Toast.makeText(this, "姓名不能为空！", Toast.LENGTH_SHORT).show();
                }

            }
            break;
            case R.id.sp_province: {
                AlertDialog.Builder provinceBuilder = new AlertDialog.Builder(this);
                provinceBuilder.setIcon(R.mipmap.icon);
                provinceBuilder.setTitle("选择一个省份");

                // Names are kept in list order, so which in the callback is also the index into
                // provinceList.
                final String[] province = getProvince(provinceList);
                provinceBuilder.setItems(province, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        spProvince.setText(province[which]);
                        // Picking a province resets the city and district labels to its first city
                        // and that city's first district. These get(0) calls need every province
                        // to have at least one city and every city at least one district.
                        spCity.setText(provinceList.get(which).getCityList().get(0).getName());
                        spDistrict.setText(provinceList.get(which).getCityList().get(0).getDistrictList().get(0).getName());
                        provinceFlag = which;
                        cityFlag = 0;
                    }
                });
                provinceBuilder.show();
            }
            break;
            case R.id.sp_city: {
                AlertDialog.Builder cityBuilder = new AlertDialog.Builder(this);
                cityBuilder.setIcon(R.mipmap.icon);
                cityBuilder.setTitle("选择一个城市");
                //获取城市
                final String[] cities = getCity(provinceList.get(provinceFlag).getCityList());

                // The cities come from provinceFlag, so this dialog follows the last province
                // picked. Choosing a city sets the district label to that city's first district
                // and stores cityFlag for the district dialog.
                cityBuilder.setItems(cities, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        spCity.setText(cities[which]);
                        spDistrict.setText(provinceList.get(provinceFlag).getCityList().get(which).getDistrictList().get(0).getName());
                        cityFlag = which;
                    }
                });
                cityBuilder.show();
            }
            break;
            case R.id.sp_district: {
                AlertDialog.Builder districtBuilder = new AlertDialog.Builder(this);
                districtBuilder.setIcon(R.mipmap.icon);
                districtBuilder.setTitle("选择一个区（县）");
                //获取区（县）
                final String[] district = getDistrict(provinceList.get(provinceFlag).getCityList().get(cityFlag).getDistrictList());
                // The districts come from both provinceFlag and cityFlag. Picking one changes only
                // the label and stores no index.
                districtBuilder.setItems(district, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        spDistrict.setText(district[which]);
                    }
                });
                districtBuilder.show();
            }
            break;
            default:
                break;
        }
    }

    private void setBookingInfo() {
        // Shown before the call. Because the dialog cannot be cancelled, submit cannot be tapped
        // again until onNext or onError dismisses it.
        mWaitDialog.show();
        HttpMethods.getInstance().FreeRoom(new DisposableObserver<ArrayList<String>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                // An error shows the exception message and closes the wait dialog, leaving the
                // form filled so it can be sent again.
                Toast.makeText(BookingRoomActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
            }

            // The returned list is not read, so any emission counts as success and the form stays
            // open. onComplete does nothing, so all UI work happens here or in onError.
            @Override
            public void onNext(ArrayList<String> strings) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                Toast.makeText(BookingRoomActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();

            }
        }, UserInfoUtil.getUserId(), etName.getText().toString(), sex,
                UserInfoUtil.getUserPhone(), address.toString(),
                etResidentialName.getText().toString(), etEmail.getText().toString(),
                etRemarks.getText().toString(), etQQ.getText().toString(), "", "");
    }

    /**
     * Booking-mode submit that sends the user id, address, name and unit. On success it passes the
     * roomList and roomSizeList extras this activity was started with on to
     * PersonalCustomActivity, then finishes so that back does not return to the form.
     */
    private void customizationMaterialSync() {
        mWaitDialog.show();
        HttpMethods.getInstance().customizationMaterialSync(new DisposableObserver<ArrayList<String>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(BookingRoomActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onNext(ArrayList<String> strings) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                Toast.makeText(BookingRoomActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(BookingRoomActivity.this, PersonalCustomActivity.class);
                intent.putExtra("roomList", getIntent().getStringExtra("roomList"));
                intent.putExtra("roomSizeList", getIntent().getStringExtra("roomSizeList"));
                startActivity(intent);
                finish();
            }
        }, UserInfoUtil.getUserId(), address.toString(), etName.getText().toString(), etResidentialName.getText().toString()
        );
    }


    /**
     * Each of these three helpers copies model names into an array of the same size and order,
     * which AlertDialog item lists need. An empty list gives an empty dialog.
     */
    private String[] getProvince(List<ProvinceModel> provinces) {
        String[] names = new String[provinces.size()];
        for (int i = 0; i < provinces.size(); i++) {
            names[i] = provinces.get(i).getName();
        }
        return names;
    }

    private String[] getCity(List<CityModel> cities) {
        String[] names = new String[cities.size()];
        for (int i = 0; i < cities.size(); i++) {
            names[i] = cities.get(i).getName();
        }
        return names;
    }

    private String[] getDistrict(List<DistrictModel> districts) {
        String[] names = new String[districts.size()];
        for (int i = 0; i < districts.size(); i++) {
            names[i] = districts.get(i).getName();
        }
        return names;
    }


}
