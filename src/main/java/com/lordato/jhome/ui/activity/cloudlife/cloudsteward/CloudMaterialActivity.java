/*
 * Shows the customer's cloud-steward material selection: the chosen plan's name, price, rooms and
 * building area, plus a list of room materials fed to RoomMaterialAdapter. getCloudMaterial
 * fetches a RoomsMaterialSubject for the current user and the "custom_id" customer. It runs on
 * every onResume and after a successful reset, and its result is stored in cloud for the view
 * button. The waiting dialog baseWD is shown in initView and on reset, and is dismissed by
 * whichever request completes or fails. The buttons open the view, custom and scan screens, or
 * post a reset of the selection.
 */
package com.lordato.jhome.ui.activity.cloudlife.cloudsteward;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.decoration.RoomsMaterialSubject;
import com.lordato.jhome.api.model.decoration.MyPlanInfoModel;
import com.lordato.jhome.api.model.decoration.RoomMaterialModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.cloudlife.decoration.CheckMaterialActivity;
import com.lordato.jhome.ui.activity.cloudlife.decoration.PersonalCustomCheckActivity;
import com.lordato.jhome.ui.activity.wisdomeye.scan.main.CaptureActivity;
import com.lordato.jhome.ui.adapter.decoration.RoomMaterialAdapter;
import com.lordato.jhome.ui.view.ListView1;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

public class CloudMaterialActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle;
    private ImageView ivBack;

    private ImageView ivScanning;
    private TextView tvRoomType;
    private TextView tvRoomArea;
    private TextView tvPlanName;
    private TextView tvPlanPrice;

    private Button bookingRoom;
    private Button gravityMaterial;
    private Button checkMaterial;
    private Button customizationMaterial;

    private ListView1 lvMaterial;
    private RoomMaterialAdapter adapter;
    private String customerId;
    /**
     * Holds the last fetched result; it stays null until the first request succeeds, which is why
     * the view button checks it first.
     */
    private RoomsMaterialSubject cloud;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_material);
        initView();
    }

    private void initView() {
        // Shown before the first request and dismissed in getCloudMaterial's onComplete or
        // onError.
        baseWD.setWaitText("加载数据中...");
        baseWD.show();
        customerId = getIntent().getStringExtra("custom_id");

        tvTitle = (TextView) findViewById(R.id.title);
        ivBack = (ImageView) findViewById(R.id.back);

        tvTitle.setText("云管家选材");
        ivBack.setVisibility(View.VISIBLE);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ivScanning = (ImageView) findViewById(R.id.scanning);
        tvPlanName = (TextView) findViewById(R.id.plan_name);
        tvPlanPrice = (TextView) findViewById(R.id.plan_price);

        tvRoomType = (TextView) findViewById(R.id.tv_room_type);
        tvRoomArea = (TextView) findViewById(R.id.tv_room_area);

        bookingRoom = (Button) findViewById(R.id.booking_room);//预定该房间
        gravityMaterial = (Button) findViewById(R.id.gravity_material);//重置
        checkMaterial = (Button) findViewById(R.id.check_material);//查看
        customizationMaterial = (Button) findViewById(R.id.customization_material);//定制

        lvMaterial = (ListView1) findViewById(R.id.lv_material);

        // The booking button gets no listener and is always hidden on this screen.
        bookingRoom.setVisibility(View.GONE);
        gravityMaterial.setOnClickListener(this);
        checkMaterial.setOnClickListener(this);
        ivScanning.setOnClickListener(this);
        customizationMaterial.setOnClickListener(this);

        // onResume also calls getCloudMaterial right after onCreate, so two fetches run on first
        // start.
        getCloudMaterial();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_material:
                // Without a loaded result there is no plan name to send, so a tap does nothing
                // until data arrives.
                if (cloud == null) {
                    break;
                }
                Intent intent = new Intent(CloudMaterialActivity.this, CheckMaterialActivity.class);
                intent.putExtra("solution_name", cloud.getMy_plan_info().getSolution_name());
                intent.putExtra("custom_id", customerId);
                // The isYun value 1 is sent to both the view screen and the scan screen.
                intent.putExtra("isYun", 1);
                startActivity(intent);
                break;
            case R.id.customization_material:
                Intent intentPer = new Intent(CloudMaterialActivity.this, PersonalCustomCheckActivity.class);
                startActivity(intentPer);
                break;
            case R.id.gravity_material:
                baseWD.setWaitText("正在重置...");
                baseWD.show();
                // Resets the selection using only the current user id; the customer id is not
                // passed to this call.
                HttpMethods.getInstance().resetCloudMaterial(new DisposableObserver<ArrayList<String>>() {
                    @Override
                    public void onComplete() {
                        if (baseWD != null && baseWD.isShowing()) {
                            baseWD.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is dismissed before the toast, so the error message shows
                        // with no dialog over it.
                        if (baseWD != null && baseWD.isShowing()) {
                            baseWD.dismiss();
                        }
                        Toast.makeText(CloudMaterialActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ArrayList<String> result) {
                        Toast.makeText(CloudMaterialActivity.this, "重置成功！", Toast.LENGTH_SHORT).show();
                        // A successful reset triggers a fresh fetch, so the list and plan fields
                        // show the reset materials.
                        getCloudMaterial();
                    }
                }, UserInfoUtil.getUserId());
                break;
            case R.id.scanning:
                Intent intentS = new Intent(CloudMaterialActivity.this, CaptureActivity.class);
                intentS.putExtra("flag", 1);
                intentS.putExtra("customerId", customerId);
                intentS.putExtra("isYun", 1);
                startActivity(intentS);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches each time the screen returns to the foreground, so changes made in the view,
        // custom or scan screens are picked up.
        getCloudMaterial();
    }

    private void getCloudMaterial() {
        // Logs the user id and customer id pair sent with the request.
        LogUtil.e("CloudMaterialActivity", UserInfoUtil.getUserId()+","+customerId);
        HttpMethods.getInstance().getCloudMaterial(new DisposableObserver<RoomsMaterialSubject>() {
            @Override
            public void onComplete() {
                if (baseWD != null && baseWD.isShowing()) {
                    baseWD.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(CloudMaterialActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseWD != null && baseWD.isShowing()) {
                    baseWD.dismiss();
                }
            }

            @Override
            public void onNext(RoomsMaterialSubject cloudMaterial) {
                // Stored before the views are filled, so the view button works as soon as this
                // result arrives.
                cloud = cloudMaterial;
                MyPlanInfoModel info = cloudMaterial.getMy_plan_info();
                ArrayList<RoomMaterialModel> list = cloudMaterial.getMaterial_list();
                tvPlanPrice.setText(info.getTotal_price());
                tvRoomType.setText(info.getRooms());

                // The buliding_area string resource is a format pattern that takes the room size
                // as its single argument.
                String area = String.format(getResources().getString(R.string.buliding_area), info.getRooms_size());
                tvRoomArea.setText(area);
                tvPlanName.setText(info.getSolution_name());
                // A new adapter is built on every fetch and replaces the old list. It receives the
                // plan's solution id, the fixed value 1 and customerId.
                adapter = new RoomMaterialAdapter(list, CloudMaterialActivity.this, info.getSolution_id(), 1, customerId);
                lvMaterial.setAdapter(adapter);
            }
        }, UserInfoUtil.getUserId(), customerId);
    }
}
