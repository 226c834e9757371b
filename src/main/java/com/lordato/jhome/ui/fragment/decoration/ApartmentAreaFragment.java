/*
 * Shows the host activity's room list in a grid so that room sizes can be entered, then saves them
 * to the server. The determine button adds up the sizes and rejects a zero total. Otherwise it
 * groups the rows by room code into a JSON object stored in objectRooms, and setRoom uploads that
 * object. On success, the registered listener receives the determine button. The gravity button
 * resets every size to "0". The list comes from CloudDecorationActivity when the view is created
 * and again whenever the fragment is shown.
 */
package com.lordato.jhome.ui.fragment.decoration;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.decoration.SetMyRoomSubject;
import com.lordato.jhome.api.model.decoration.RoomModel;
import com.lordato.jhome.ui.activity.cloudlife.decoration.CloudDecorationActivity;
import com.lordato.jhome.ui.adapter.decoration.ApartmentAreaAdapter;
import com.lordato.jhome.ui.view.GridView1;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApartmentAreaFragment extends Fragment implements View.OnClickListener {
    private Button determine;
    private Button gravity;
    private GridView1 gvArea;
    /**
     * Built in onClick just before setRoom, which reads it, so setRoom must not run before it has
     * been assigned.
     */
    private JSONObject objectRooms;//整体房间信息
    private ArrayList<RoomModel> list;
    private ApartmentAreaAdapter adpater;
    private WaitDialog mWaitDialog;

    public OnButtonClickCloudFitArea getOnButtonClick() {
        return onButtonClick;
    }

    public void setOnButtonClickCloudFitArea(OnButtonClickCloudFitArea onButtonClick) {
        this.onButtonClick = onButtonClick;
    }

    /**
     * setRoom's success path calls this without a null check, so it has to be set before a save
     * can succeed.
     */
    private OnButtonClickCloudFitArea onButtonClick;//按钮事件接口

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_apartment_area, null);
        // The cast requires the host to be CloudDecorationActivity; any other host throws
        // ClassCastException.
        list = ((CloudDecorationActivity) getActivity()).getList();
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The dialog cannot be cancelled, so the user waits for the upload reply; both onNext and
        // onError in setRoom dismiss it.
        mWaitDialog = new WaitDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setWaitText("设置房型中...");
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
        gvArea = (GridView1) view.findViewById(R.id.gv_area);
        gravity = (Button) view.findViewById(R.id.gravity);
        determine = (Button) view.findViewById(R.id.determine);
        gravity.setOnClickListener(this);
        determine.setOnClickListener(this);
        adpater = new ApartmentAreaAdapter(list, getActivity());
        gvArea.setAdapter(adpater);
    }

    //收起软键盘
    void hideSoftKeyboard() {
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // The window token comes from the focused view, so nothing is hidden when no view has
            // focus.
            if (getActivity().getCurrentFocus() != null)
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
        } else {
            // list is re-read so the totals in onClick use the activity's current list. Setting
            // the same adapter again makes the grid rebuild its rows.
            list = ((CloudDecorationActivity) getActivity()).getList();
            gvArea.setAdapter(adpater);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.determine:
                hideSoftKeyboard();
                // Rows with a null size are skipped. Sizes "12.5", null and "20" add up to 32.5. A
                // non-numeric size throws NumberFormatException, which this loop does not catch.
                double areaNumber = 0;
                //累加各房间面积
                for (int i = 0; i < list.size(); i++) {
                    if(list.get(i).getSize()!=null)
                    areaNumber = areaNumber + Double.valueOf(list.get(i).getSize());
                }
                // A zero total, for example after gravity has reset every row to "0", shows a
                // toast and sends nothing.
                if(areaNumber==0){
                    Toast.makeText(getActivity(),"面积为空！请输入面积！",Toast.LENGTH_SHORT).show();
                }else {
                    JSONObject objectRoom = new JSONObject();
                    JSONArray arrayRoom = null;
                    try {
                        String lastRoom = "";
                        // Consecutive rows with the same room code are appended to one shared
                        // arrayRoom, and a change of code starts a new array. put replaces the
                        // value under an existing key, and the array stored there keeps growing as
                        // later rows are added, so the key ends up holding the whole run.
                        // Same-named rows must be adjacent: a later run with the same code
                        // replaces the earlier one.
                        for (int i = 0; i < list.size(); i++) {
                            JSONObject objectRoomInfo = new JSONObject();
                            String room = getRoomName(list.get(i).getName());
                            if (room.equals(lastRoom)) {
                                objectRoomInfo.put("name", room);
                                objectRoomInfo.put("size", list.get(i).getSize());
                                arrayRoom.put(objectRoomInfo);
                                //下面一部分为判断是否为最后一条数据
                                if (i + 1 < list.size()) {//如果不是最后一条数据
                                    String nextRoom = list.get(i + 1).getName();
                                    if (!room.equals(nextRoom)) {//与下一条数据房间名字不一样
                                        objectRoom.put(room, arrayRoom);//将这个房间数据添加到房间数组中
                                    }
                                } else {//如果是最后一条数据
                                    objectRoom.put(room, arrayRoom);//将这个房间数据添加到房间数组中
                                }
                            } else {
                                arrayRoom = new JSONArray();
                                objectRoomInfo.put("name", room);
                                objectRoomInfo.put("size", list.get(i).getSize());
                                arrayRoom.put(objectRoomInfo);
                                lastRoom = room;//把房间名字储存起来用来判断
                                //下面一部分为判断是否为最后一条数据
                                if (i + 1 < list.size()) {//如果不是最后一条数据
                                    String nextRoom = list.get(i + 1).getName();
                                    if (!room.equals(nextRoom)) {//与下一条数据房间名字不一样
                                        objectRoom.put(room, arrayRoom);//将这个房间数据添加到房间数组中
                                    }
                                } else {//如果是最后一条数据
                                    objectRoom.put(room, arrayRoom);//将这个房间数据添加到房间数组中
                                }
                            }
                        }
                        // For rows "主卧室" 12, "次卧室" 10, "次卧室" 8 this gives
                        // {"all_room":{"zws":[{"name":"zws","size":"12"}],"cws":[{"name":"cws","size":"10"},{"name":"cws","size":"8"}]}}.
                        objectRooms = new JSONObject();
                        objectRooms.put("all_room", objectRoom);
                        // Called only after objectRooms is fully built. A JSONException in the
                        // block skips the upload with no message.
                        setRoom();
                        LogUtil.e(objectRooms.toString());
                    } catch (JSONException e) {

                    }
                }
                break;
            case R.id.gravity:
                // Only the in-memory sizes change here; nothing is sent until determine is
                // pressed.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSize("0");
                }
                adpater.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Posts the user id and the objectRooms JSON text. The observer is not kept, so the reply
     * still arrives if the fragment goes away first.
     */
    private void setRoom() {
        mWaitDialog.show();
        HttpMethods.getInstance().setMyRoom(new DisposableObserver<SetMyRoomSubject>() {
            @Override
            public void onNext(SetMyRoomSubject setMyRoomSubject) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                onButtonClick.onClick(determine);
            }

            @Override
            public void onError(Throwable e) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        }, UserInfoUtil.getUserId(), objectRooms.toString());
    }

    @NonNull
    private String getRoomName(String name) {
        String room = "";
        if (name.equals("主卧室")) {
            room = "zws";
        } else if (name.equals("次卧室")) {
            room = "cws";
        } else if (name.equals("客厅")) {
            room = "kt";
        } else if (name.equals("餐厅")) {
            room = "ct";
        } else if (name.equals("厨房")) {
            room = "cf";
        } else if (name.equals("主卫生间")) {
            room = "zwsj";
        } else if (name.equals("次卫生间")) {
            room = "cwsj";
        } else if (name.equals("阳台")) {
            room = "yt";
        }
        return room;
    }

    /**
     * 按钮事件接口
     */
    public interface OnButtonClickCloudFitArea {
        /**
         * Receives the determine button after the room data has been saved on the server.
         */
        void onClick(View view);
    }
}
