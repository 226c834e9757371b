/*
 * Loads the user's plan and its per-room material list from the server, then fills the header
 * texts and the material list from the reply. The load runs when the view is built, on every
 * resume, whenever the fragment is shown again, and after a reset succeeds. On first display both
 * initView and onResume call it, so two requests go out. Every load observer goes into one
 * CompositeDisposable, which onDestroyView clears. The buttons open the booking or material
 * screens. The customization button passes along the room lists saved from the last reply.
 */
package com.lordato.jhome.ui.fragment.decoration;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.decoration.RoomsMaterialSubject;
import com.lordato.jhome.api.model.decoration.MyPlanInfoModel;
import com.lordato.jhome.api.model.decoration.RoomMaterialModel;
import com.lordato.jhome.ui.activity.cloudlife.decoration.BookingRoomActivity;
import com.lordato.jhome.ui.activity.cloudlife.decoration.CheckMaterialActivity;
import com.lordato.jhome.ui.adapter.decoration.RoomMaterialAdapter;
import com.lordato.jhome.ui.view.ListView1;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

public class MaterialFragment extends Fragment implements View.OnClickListener {
    private TextView tvPlanName;
    private TextView tvPlanPrice;
    private TextView tvRoomType;
    private TextView tvRoomArea;
    private Button gravityMaterial;//重置为默认按钮
    private Button customizationMaterial;//个性化装饰
    private Button bookingRoom;//预定房间
    private Button checkMaterial;//查看材料
    private ListView1 lvMaterial;
    private String erp_sync = "0";
    private int status = 1;
    /**
     * Both lists stay null until the first reply, so pressing customization earlier sends null
     * extras.
     */
    private String room_list;//房间类型
    private String room_size_list;//房间面积
    private RoomMaterialAdapter adapter;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_material, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tvPlanName = (TextView) view.findViewById(R.id.plan_name);
        tvPlanPrice = (TextView) view.findViewById(R.id.plan_price);
        tvRoomType = (TextView) view.findViewById(R.id.tv_room_type);
        tvRoomArea = (TextView) view.findViewById(R.id.tv_room_area);
        bookingRoom = (Button) view.findViewById(R.id.booking_room);
        gravityMaterial = (Button) view.findViewById(R.id.gravity_material);
        checkMaterial = (Button) view.findViewById(R.id.check_material);
        customizationMaterial = (Button) view.findViewById(R.id.customization_material);
        lvMaterial = (ListView1) view.findViewById(R.id.lv_material);
        bookingRoom.setOnClickListener(this);
        gravityMaterial.setOnClickListener(this);
        checkMaterial.setOnClickListener(this);
        customizationMaterial.setOnClickListener(this);
        getMaterial();

    }

    private void getMaterial() {
        // Each call creates a fresh observer, and each reply replaces the adapter outright instead
        // of updating the old one.
        DisposableObserver<RoomsMaterialSubject> observer = new DisposableObserver<RoomsMaterialSubject>() {
            @Override
            public void onNext(RoomsMaterialSubject roomsMaterialSubject) {
                MyPlanInfoModel myPlanInfo = roomsMaterialSubject.getMy_plan_info();
                ArrayList<RoomMaterialModel> materialList = roomsMaterialSubject.getMaterial_list();
                erp_sync = myPlanInfo.getErp_sync();
                status = myPlanInfo.getStatus();
                room_list = myPlanInfo.getRoom_list();
                room_size_list = myPlanInfo.getRoom_size_list();
                tvPlanPrice.setText(myPlanInfo.getTotal_price());
                tvRoomType.setText(myPlanInfo.getRooms());
                // The building-area string resource is a format string filled with the plan's room
                // size.
                String sizeNumber = getResources().getString(R.string.buliding_area);
                String area = String.format(sizeNumber, myPlanInfo.getRooms_size());
                tvRoomArea.setText(area);
                tvPlanName.setText(myPlanInfo.getSolution_name());
                adapter = new RoomMaterialAdapter(materialList, getActivity(), myPlanInfo.getSolution_id(),0,"");
                lvMaterial.setAdapter(adapter);
                // Text and color are set again on every load, so a reload restores this look for
                // the button.
                customizationMaterial.setText("个性化装饰");
                customizationMaterial.setTextColor(Color.parseColor("#16aaeb"));
            }
            @Override
            public void onError(Throwable e) {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }
        };
        // The observer is registered before the request starts, so clearing in onDestroyView also
        // cancels a reply still in flight; its callbacks write to this fragment's views.
        disposables.add(observer);
        HttpMethods.getInstance().getMyMaterialList(observer, UserInfoUtil.getUserId());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
        } else {
            getMaterial();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getMaterial();
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so that pending replies are dropped while the views still exist.
        // clear() leaves the container usable for the next onCreateView.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.booking_room://预订房间
                Intent intentB = new Intent(getActivity(), BookingRoomActivity.class);
                getActivity().startActivity(intentB);
                break;
            case R.id.check_material://查看材料
                Intent intentC = new Intent(getActivity(), CheckMaterialActivity.class);
                getActivity().startActivity(intentC);
                break;
            case R.id.customization_material://个性化装饰
                // Unlike the plain booking case, this passes isBooking plus the saved room type
                // and size lists, and it starts from the fragment instead of the activity.
                Intent intent = new Intent(getActivity(), BookingRoomActivity.class);
                intent.putExtra("isBooking", true);
                intent.putExtra("roomList", room_list);
                intent.putExtra("roomSizeList", room_size_list);
                startActivity(intent);
                break;
            case R.id.gravity_material:
                // The reset observer is not added to disposables. On success it shows a toast and
                // reloads with getMaterial, so the list shows the reset selection.
                HttpMethods.getInstance().ResetSelection(new DisposableObserver<ArrayList<String>>() {
                    @Override
                    public void onNext(ArrayList<String> strings) {
                        Toast.makeText(getActivity(), "重置成功！", Toast.LENGTH_SHORT).show();
                        getMaterial();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                }, UserInfoUtil.getUserId());
                break;
        }
    }
}
