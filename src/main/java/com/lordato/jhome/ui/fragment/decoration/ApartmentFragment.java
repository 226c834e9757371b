/*
 * Lets the user set how many rooms of each kind an apartment has, then hands the result to the
 * host activity as a flat list of named room entries. When the view is created it binds the views
 * and asks HttpMethods for the current user's rooms. The size of each category list in the reply
 * prefills the matching counter and turns its frame yellow. Each add/reduce pair edits one
 * counter's text, which is the only place that count is stored, and switches between the yellow
 * and gray look. The determine button rebuilds the shared list from all eight counters, passes it
 * to CloudDecorationActivity and fires the OnButtonClick callback; the gravity button empties the
 * list and resets seven counters to zero.
 */
package com.lordato.jhome.ui.fragment.decoration;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.decoration.MyRoomSubject;
import com.lordato.jhome.api.model.decoration.RoomModel;
import com.lordato.jhome.api.model.decoration.RoomsModel;
import com.lordato.jhome.ui.activity.cloudlife.decoration.CloudDecorationActivity;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

/**
 * Must be hosted by CloudDecorationActivity, because the determine and gravity handlers cast
 * getActivity() to that type; any other host fails with ClassCastException on those clicks. The
 * fragment handles every click it registers itself.
 */
public class ApartmentFragment extends Fragment implements View.OnClickListener {

    /**
     * Created in initView with both cancel routes turned off, so the user cannot dismiss it; only
     * onNext or onError of the room request hides it.
     */
    private WaitDialog mWaitDialog;
    /**
     * Read by the determine handler but never written in this class, so the master bedroom count
     * is whatever text the view already holds; neither the server reply nor the gravity reset
     * changes it.
     */
    private TextView masterbedroomNum;
    /**
     * Top and bottom frames for each of the seven editable categories; their background is a
     * yellow drawable while the count is above zero and a gray one at zero.
     */
    private RelativeLayout rlSecondRoomTop, rlSecondRoomBottom, rlParlourTop, rlParlourBottom, rlRestaurantTop, rlRestaurantBottom, rlKitchenTop, rlKitchenBottom, rlBalconyTop, rlBalconyBottom,
            rlMainToiletTop, rlMainToiletBottom, rlSecondaryToiletTop, rlSecondaryToiletBottom;
    /**
     * Add, count and reduce views for each category. The count view's text is the only record of
     * each count: handlers parse it, change it and write it back, so it must always hold a decimal
     * integer, or Integer.valueOf throws NumberFormatException.
     */
    private TextView secondRoomAdd, secondRoomNum, secondRoomReduce, parlourAdd, parlourNum, parlourReduce, restaurantAdd, restaurantNum, restaurantReduce,
            kitchenAdd, kitchenNum, kitchenReduce, balconyAdd, balconyNum, balconyReduce, mainToiletAdd, mainToiletNum, mainToiletReduce, secondaryToiletAdd,
            secondaryToiletNum, secondaryToiletReduce;
    /**
     * Category icons, switched between a press-style and a normal-style mipmap together with the
     * frames.
     */
    private ImageView ivSecondRoom, ivParlour, ivRestaurant, ivKitchen, ivBalcony, ivMainToilet, ivSecondaryToilet;
    /**
     * determine commits the counts to the activity; gravity clears them.
     */
    private Button determine, gravity;
    /**
     * Holds one RoomModel per room unit, filled by addList. The same instance is handed to the
     * activity each time and is cleared and refilled in place, so anything holding this reference
     * sees later changes.
     */
    private ArrayList<RoomModel> list = new ArrayList<RoomModel>();
    /**
     * Optional listener, called only after determine has passed the list to the activity; when it
     * is null, no notification is sent.
     */
    private OnButtonClick onButtonClick;
    /**
     * Kept in a field so onDestroyView can dispose the pending room request.
     */
    private DisposableObserver<MyRoomSubject> roomObserver;

    public OnButtonClick getOnButtonClick() {
        return onButtonClick;
    }

    /**
     * Can be set before or after the view exists, because the listener is read only when determine
     * is clicked.
     */
    public void setOnButtonClick(OnButtonClick onButtonClick) {
        this.onButtonClick = onButtonClick;
    }

    /**
     * Inflates with a null parent, so the root's layout params are not resolved against container.
     * initView must run before getRoomInfo, because the request shows mWaitDialog and initView is
     * what creates it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_apartment, null);
        initView(view);
        // Starts the server prefill each time the view is created; counts typed in before the view
        // was destroyed are not carried over here.
        getRoomInfo();
        return view;
    }

    /**
     * Disposing stops the observer from receiving onNext or onError after the views are gone;
     * otherwise those callbacks would change the text and backgrounds of views that no longer
     * belong to a live layout.
     */
    @Override
    public void onDestroyView() {
        if (roomObserver != null) {
            roomObserver.dispose();
        }
        super.onDestroyView();
    }

    /**
     * Shows the wait dialog, then builds a new observer and passes it with the user id to the room
     * query. The dialog closes in onNext or onError; onComplete does nothing.
     */
    private void getRoomInfo() {
        mWaitDialog.show();
        roomObserver = new DisposableObserver<MyRoomSubject>() {
            @Override
            public void onComplete() {
            }

            // Hides the dialog and shows the throwable's message as a short toast; the counters
            // keep their current values.
            @Override
            public void onError(Throwable e) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(MyRoomSubject myRoomSubject) {
                // Because the dialog is dismissed first, it is already gone if initRoomNum throws
                // afterwards.
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                // The parameter is already typed MyRoomSubject, so this test is false only for
                // null; a null emission skips the prefill.
                if (myRoomSubject instanceof MyRoomSubject) {
                    RoomsModel allRoom = myRoomSubject.getAll_room();
                    initRoomNum(allRoom);
                }
            }
        };
        // Asks for the rooms of the id that UserInfoUtil supplies; the results come back through
        // roomObserver.
        HttpMethods.getInstance().getMyRoom(roomObserver, UserInfoUtil.getUserId());
    }

    /**
     * Sets each of the seven editable counters to the size of its matching list in allRoom and
     * applies the yellow style. A category with an empty list is left as it was, so nothing is
     * reset to zero here. Every getter must return a non-null list, because size() is called on it
     * directly. Example: a getKt() list of 2 entries writes "2" into parlourNum and turns the
     * parlour frames and icon yellow. The master bedroom counter is not touched.
     */
    private void initRoomNum(RoomsModel allRoom) {
        if (allRoom.getCws().size() > 0) {
            secondRoomNum.setText(String.valueOf(allRoom.getCws().size()));
            // Top frame gets the full yellow frame; the bottom frame and the count view get the
            // variant without a top edge, so together they draw as one outlined block.
            rlSecondRoomTop.setBackgroundResource(R.drawable.yellow_frame);
            rlSecondRoomBottom.setBackgroundResource(R.drawable.yellow_frame_untop);
            secondRoomNum.setBackgroundResource(R.drawable.yellow_frame_untop);
            ivSecondRoom.setImageResource(R.mipmap.yxciwoshi_press);
        }
        if (allRoom.getKt().size() > 0) {
            parlourNum.setText(String.valueOf(allRoom.getKt().size()));
            rlParlourTop.setBackgroundResource(R.drawable.yellow_frame);
            rlParlourBottom.setBackgroundResource(R.drawable.yellow_frame_untop);
            parlourNum.setBackgroundResource(R.drawable.yellow_frame_untop);
            ivParlour.setImageResource(R.mipmap.yxshafa_press);
        }
        if (allRoom.getCt().size() > 0) {
            restaurantNum.setText(String.valueOf(allRoom.getCt().size()));
            rlRestaurantTop.setBackgroundResource(R.drawable.yellow_frame);
            rlRestaurantBottom.setBackgroundResource(R.drawable.yellow_frame_untop);
            restaurantNum.setBackgroundResource(R.drawable.yellow_frame_untop);
            ivRestaurant.setImageResource(R.mipmap.yxcanting_press);
        }
        if (allRoom.getCf().size() > 0) {
            kitchenNum.setText(String.valueOf(allRoom.getCf().size()));
            rlKitchenTop.setBackgroundResource(R.drawable.yellow_frame);
            rlKitchenBottom.setBackgroundResource(R.drawable.yellow_frame_untop);
            kitchenNum.setBackgroundResource(R.drawable.yellow_frame_untop);
            ivKitchen.setImageResource(R.mipmap.yxchufang_press);
        }
        if (allRoom.getYt().size() > 0) {
            balconyNum.setText(String.valueOf(allRoom.getYt().size()));
            rlBalconyTop.setBackgroundResource(R.drawable.yellow_frame);
            rlBalconyBottom.setBackgroundResource(R.drawable.yellow_frame_untop);
            balconyNum.setBackgroundResource(R.drawable.yellow_frame_untop);
            ivBalcony.setImageResource(R.mipmap.yxyangtai_press);
        }
        if (allRoom.getZwsj().size() > 0) {
            mainToiletNum.setText(String.valueOf(allRoom.getZwsj().size()));
            rlMainToiletTop.setBackgroundResource(R.drawable.yellow_frame);
            rlMainToiletBottom.setBackgroundResource(R.drawable.yellow_frame_untop);
            mainToiletNum.setBackgroundResource(R.drawable.yellow_frame_untop);
            ivMainToilet.setImageResource(R.mipmap.yxweishengjian_press);
        }
        if (allRoom.getCwsj().size() > 0) {
            secondaryToiletNum.setText(String.valueOf(allRoom.getCwsj().size()));
            rlSecondaryToiletTop.setBackgroundResource(R.drawable.yellow_frame);
            rlSecondaryToiletBottom.setBackgroundResource(R.drawable.yellow_frame_untop);
            secondaryToiletNum.setBackgroundResource(R.drawable.yellow_frame_untop);
            ivSecondaryToilet.setImageResource(R.mipmap.yxweishengjian_press2);
        }

    }

    /**
     * Creates the wait dialog, binds every view by id and registers this fragment as the click
     * listener for the fourteen add/reduce views and both buttons. The count views and
     * masterbedroomNum get no listener, so users change counts only through add and reduce.
     */
    private void initView(View view) {
        mWaitDialog = new WaitDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setWaitText("获取房型中...");
        // With both cancel options off, back presses and outside touches leave the dialog open
        // until a request callback closes it.
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
        determine = (Button) view.findViewById(R.id.determine);
        gravity = (Button) view.findViewById(R.id.gravity);
        masterbedroomNum = (TextView) view.findViewById(R.id.masterbedroom);
        secondRoomAdd = (TextView) view.findViewById(R.id.second_room_add);
        secondRoomNum = (TextView) view.findViewById(R.id.second_room__num);
        secondRoomReduce = (TextView) view.findViewById(R.id.second_room_reduce);
        parlourAdd = (TextView) view.findViewById(R.id.parlour_add);
        parlourNum = (TextView) view.findViewById(R.id.parlour_num);
        parlourReduce = (TextView) view.findViewById(R.id.parlour_reduce);
        restaurantAdd = (TextView) view.findViewById(R.id.restaurant_add);
        restaurantNum = (TextView) view.findViewById(R.id.restaurant_num);
        restaurantReduce = (TextView) view.findViewById(R.id.restaurant_reduce);
        kitchenAdd = (TextView) view.findViewById(R.id.kitchen_add);
        kitchenNum = (TextView) view.findViewById(R.id.kitchen_num);
        kitchenReduce = (TextView) view.findViewById(R.id.kitchen_reduce);
        balconyAdd = (TextView) view.findViewById(R.id.balcony_add);
        balconyNum = (TextView) view.findViewById(R.id.balcony_num);
        balconyReduce = (TextView) view.findViewById(R.id.balcony_reduce);
        mainToiletAdd = (TextView) view.findViewById(R.id.main_toilet_add);
        mainToiletNum = (TextView) view.findViewById(R.id.main_toilet_num);
        mainToiletReduce = (TextView) view.findViewById(R.id.main_toilet_reduce);
        secondaryToiletAdd = (TextView) view.findViewById(R.id.secondary_toilet_add);
        secondaryToiletNum = (TextView) view.findViewById(R.id.secondary_toilet_num);
        secondaryToiletReduce = (TextView) view.findViewById(R.id.secondary_toilet_reduce);
        rlSecondRoomTop = (RelativeLayout) view.findViewById(R.id.rl_second_room_top);
        rlSecondRoomBottom = (RelativeLayout) view.findViewById(R.id.rl_second_room_bottom);
        rlParlourTop = (RelativeLayout) view.findViewById(R.id.rl_parlour_top);
        rlParlourBottom = (RelativeLayout) view.findViewById(R.id.rl_parlour_bottom);
        rlRestaurantTop = (RelativeLayout) view.findViewById(R.id.rl_restaurant_top);
        rlRestaurantBottom = (RelativeLayout) view.findViewById(R.id.rl_restaurant_bottom);
        rlKitchenTop = (RelativeLayout) view.findViewById(R.id.rl_kitchen_top);
        rlKitchenBottom = (RelativeLayout) view.findViewById(R.id.rl_kitchen_bottom);
        rlBalconyTop = (RelativeLayout) view.findViewById(R.id.rl_balcony_top);
        rlBalconyBottom = (RelativeLayout) view.findViewById(R.id.rl_balcony_bottom);
        rlMainToiletTop = (RelativeLayout) view.findViewById(R.id.rl_main_toilet_top);
        rlMainToiletBottom = (RelativeLayout) view.findViewById(R.id.rl_main_toilet_bottom);
        rlSecondaryToiletTop = (RelativeLayout) view.findViewById(R.id.rl_secondary_toilet_top);
        rlSecondaryToiletBottom = (RelativeLayout) view.findViewById(R.id.rl_secondary_toilet_bottom);
        ivSecondRoom = (ImageView) view.findViewById(R.id.iv_second_room);
        ivParlour = (ImageView) view.findViewById(R.id.iv_parlour);
        ivRestaurant = (ImageView) view.findViewById(R.id.iv_restaurant);
        ivKitchen = (ImageView) view.findViewById(R.id.iv_kitchen);
        ivBalcony = (ImageView) view.findViewById(R.id.iv_balcony);
        ivMainToilet = (ImageView) view.findViewById(R.id.iv_main_toilet);
        ivSecondaryToilet = (ImageView) view.findViewById(R.id.iv_secondary_toilet);
        secondRoomAdd.setOnClickListener(this);
        secondRoomReduce.setOnClickListener(this);
        parlourAdd.setOnClickListener(this);
        parlourReduce.setOnClickListener(this);
        restaurantAdd.setOnClickListener(this);
        restaurantReduce.setOnClickListener(this);
        kitchenAdd.setOnClickListener(this);
        kitchenReduce.setOnClickListener(this);
        balconyAdd.setOnClickListener(this);
        balconyReduce.setOnClickListener(this);
        mainToiletAdd.setOnClickListener(this);
        mainToiletReduce.setOnClickListener(this);
        secondaryToiletAdd.setOnClickListener(this);
        secondaryToiletReduce.setOnClickListener(this);
        determine.setOnClickListener(this);
        gravity.setOnClickListener(this);
    }

    /**
     * Dispatches on the view id. Add cases parse the count, add one and apply the yellow style;
     * the > 0 test passes whenever the count started at zero or more. Reduce cases subtract one
     * and, at zero or below, force the text to "0" and apply the gray style. Example: "1" becomes
     * 0 and turns gray; "0" becomes -1 and is then reset to "0".
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.balcony_add:
                // Parses the count from the view text itself, since no separate integer field
                // holds it.
                int balconyAddInt = Integer.valueOf(balconyNum.getText().toString());
                balconyAddInt += 1;
                balconyNum.setText(String.valueOf(balconyAddInt));
                if (balconyAddInt > 0) {
                    rlBalconyTop.setBackgroundResource(R.drawable.yellow_frame);
                    rlBalconyBottom.setBackgroundResource(R.drawable.yellow_frame_untop);
                    balconyNum.setBackgroundResource(R.drawable.yellow_frame_untop);
                    ivBalcony.setImageResource(R.mipmap.yxyangtai_press);
                }
                break;
            case R.id.balcony_reduce:
                int balconyReducetInt = Integer.valueOf(balconyNum.getText().toString());
                balconyReducetInt -= 1;
                balconyNum.setText(String.valueOf(balconyReducetInt));
                // Clamps the value: the -1 written just above is replaced with "0" before anything
                // reads it again, so a negative count never remains.
                if (balconyReducetInt <= 0) {
                    balconyNum.setText("0");
                    rlBalconyTop.setBackgroundResource(R.drawable.gray_frame);
                    rlBalconyBottom.setBackgroundResource(R.drawable.gray_frame_untop);
                    balconyNum.setBackgroundResource(R.drawable.gray_frame_untop);
                    ivBalcony.setImageResource(R.mipmap.wxyangtai_normal);
                }
                break;
            // Rebuilds the list from scratch in a fixed order, master bedroom first, so entries
            // for one category sit next to each other. Example: counts 1, 2, 1, 0, 1, 0, 1, 0 give
            // six entries: one master, two second, one parlour, one kitchen, one main toilet.
            // Clearing first stops a repeated click from duplicating entries.
            case R.id.determine:
                list.clear();
                addList("主卧室", masterbedroomNum);
                addList("次卧室", secondRoomNum);
                addList("客厅", parlourNum);
                addList("餐厅", restaurantNum);
                addList("厨房", kitchenNum);
                addList("阳台", balconyNum);
                addList("主卫生间", mainToiletNum);
                addList("次卫生间", secondaryToiletNum);
                ((CloudDecorationActivity) getActivity()).setList(list);
                // Passes the determine button itself to the listener, after the list has already
                // reached the activity, so the listener can rely on it being set.
                if (onButtonClick != null) {
                    onButtonClick.onClick(determine);
                }
                break;
            // Empties the list and hands the empty list to the activity, then resets the seven
            // editable counters to "0" with the gray style. The master bedroom counter is not
            // reset, and onButtonClick is not notified.
            case R.id.gravity:
                list.clear();
                ((CloudDecorationActivity) getActivity()).setList(list);
                secondRoomNum.setText("0");
                rlSecondRoomTop.setBackgroundResource(R.drawable.gray_frame);
                rlSecondRoomBottom.setBackgroundResource(R.drawable.gray_frame_untop);
                secondRoomNum.setBackgroundResource(R.drawable.gray_frame_untop);
                ivSecondRoom.setImageResource(R.mipmap.wxciwoshi_normal);
                parlourNum.setText("0");
                rlParlourTop.setBackgroundResource(R.drawable.gray_frame);
                rlParlourBottom.setBackgroundResource(R.drawable.gray_frame_untop);
                parlourNum.setBackgroundResource(R.drawable.gray_frame_untop);
                ivParlour.setImageResource(R.mipmap.wxshafa_normal);
                restaurantNum.setText("0");
                rlRestaurantTop.setBackgroundResource(R.drawable.gray_frame);
                rlRestaurantBottom.setBackgroundResource(R.drawable.gray_frame_untop);
                restaurantNum.setBackgroundResource(R.drawable.gray_frame_untop);
                ivRestaurant.setImageResource(R.mipmap.wxcanting_normal);
                kitchenNum.setText("0");
                rlKitchenTop.setBackgroundResource(R.drawable.gray_frame);
                rlKitchenBottom.setBackgroundResource(R.drawable.gray_frame_untop);
                kitchenNum.setBackgroundResource(R.drawable.gray_frame_untop);
                ivKitchen.setImageResource(R.mipmap.wxchufang_normal);
                balconyNum.setText("0");
                rlBalconyTop.setBackgroundResource(R.drawable.gray_frame);
                rlBalconyBottom.setBackgroundResource(R.drawable.gray_frame_untop);
                balconyNum.setBackgroundResource(R.drawable.gray_frame_untop);
                ivBalcony.setImageResource(R.mipmap.wxyangtai_normal);
                mainToiletNum.setText("0");
                rlMainToiletTop.setBackgroundResource(R.drawable.gray_frame);
                rlMainToiletBottom.setBackgroundResource(R.drawable.gray_frame_untop);
                mainToiletNum.setBackgroundResource(R.drawable.gray_frame_untop);
                ivMainToilet.setImageResource(R.mipmap.wxweishengjian_normal);
                secondaryToiletNum.setText("0");
                rlSecondaryToiletTop.setBackgroundResource(R.drawable.gray_frame);
                rlSecondaryToiletBottom.setBackgroundResource(R.drawable.gray_frame_untop);
                secondaryToiletNum.setBackgroundResource(R.drawable.gray_frame_untop);
                ivSecondaryToilet.setImageResource(R.mipmap.wxweishengjian_normal2);
                break;
            // Same increment-and-highlight pattern as the balcony case, applied to the kitchen
            // views and icon.
            case R.id.kitchen_add:
                int kitchenAddInt = Integer.valueOf(kitchenNum.getText().toString());
                kitchenAddInt += 1;
                kitchenNum.setText(String.valueOf(kitchenAddInt));
                if (kitchenAddInt > 0) {
                    rlKitchenTop.setBackgroundResource(R.drawable.yellow_frame);
                    rlKitchenBottom.setBackgroundResource(R.drawable.yellow_frame_untop);
                    kitchenNum.setBackgroundResource(R.drawable.yellow_frame_untop);
                    ivKitchen.setImageResource(R.mipmap.yxchufang_press);
                }
                break;
            // Same decrement-and-clamp pattern as the balcony case; reaching zero restores the
            // gray kitchen frames and the normal icon.
            case R.id.kitchen_reduce:
                int kitchenReducetInt = Integer.valueOf(kitchenNum.getText().toString());
                kitchenReducetInt -= 1;
                kitchenNum.setText(String.valueOf(kitchenReducetInt));
                if (kitchenReducetInt <= 0) {
                    kitchenNum.setText("0");
                    rlKitchenTop.setBackgroundResource(R.drawable.gray_frame);
                    rlKitchenBottom.setBackgroundResource(R.drawable.gray_frame_untop);
                    kitchenNum.setBackgroundResource(R.drawable.gray_frame_untop);
                    ivKitchen.setImageResource(R.mipmap.wxchufang_normal);
                }
                break;
            // Increments the main toilet counter; its icon uses the first of the two toilet mipmap
            // families.
            case R.id.main_toilet_add:
                int mainToiletAddInt = Integer.valueOf(mainToiletNum.getText().toString());
                mainToiletAddInt += 1;
                mainToiletNum.setText(String.valueOf(mainToiletAddInt));
                if (mainToiletAddInt > 0) {
                    rlMainToiletTop.setBackgroundResource(R.drawable.yellow_frame);
                    rlMainToiletBottom.setBackgroundResource(R.drawable.yellow_frame_untop);
                    mainToiletNum.setBackgroundResource(R.drawable.yellow_frame_untop);
                    ivMainToilet.setImageResource(R.mipmap.yxweishengjian_press);
                }
                break;
            // Decrements the main toilet counter and clamps it at zero, with the gray look.
            case R.id.main_toilet_reduce:
                int mainToiletReducetInt = Integer.valueOf(mainToiletNum.getText().toString());
                mainToiletReducetInt -= 1;
                mainToiletNum.setText(String.valueOf(mainToiletReducetInt));
                if (mainToiletReducetInt <= 0) {
                    mainToiletNum.setText("0");
                    rlMainToiletTop.setBackgroundResource(R.drawable.gray_frame);
                    rlMainToiletBottom.setBackgroundResource(R.drawable.gray_frame_untop);
                    mainToiletNum.setBackgroundResource(R.drawable.gray_frame_untop);
                    ivMainToilet.setImageResource(R.mipmap.wxweishengjian_normal);
                }
                break;
            // Increments the parlour counter and yellows its frames and icon.
            case R.id.parlour_add:
                int parlourAddInt = Integer.valueOf(parlourNum.getText().toString());
                parlourAddInt += 1;
                parlourNum.setText(String.valueOf(parlourAddInt));
                if (parlourAddInt > 0) {
                    rlParlourTop.setBackgroundResource(R.drawable.yellow_frame);
                    rlParlourBottom.setBackgroundResource(R.drawable.yellow_frame_untop);
                    parlourNum.setBackgroundResource(R.drawable.yellow_frame_untop);
                    ivParlour.setImageResource(R.mipmap.yxshafa_press);
                }
                break;
            case R.id.parlour_reduce:
                int parlourReducetInt = Integer.valueOf(parlourNum.getText().toString());
                parlourReducetInt -= 1;
                parlourNum.setText(String.valueOf(parlourReducetInt));
                if (parlourReducetInt <= 0) {
                    parlourNum.setText("0");
                    rlParlourTop.setBackgroundResource(R.drawable.gray_frame);
                    rlParlourBottom.setBackgroundResource(R.drawable.gray_frame_untop);
                    parlourNum.setBackgroundResource(R.drawable.gray_frame_untop);
                    ivParlour.setImageResource(R.mipmap.wxshafa_normal);
                }
                break;
            // Increments the restaurant counter and yellows its frames and icon.
            case R.id.restaurant_add:
                int restaurantAddInt = Integer.valueOf(restaurantNum.getText().toString());
                restaurantAddInt += 1;
                restaurantNum.setText(String.valueOf(restaurantAddInt));
                if (restaurantAddInt > 0) {
                    rlRestaurantTop.setBackgroundResource(R.drawable.yellow_frame);
                    rlRestaurantBottom.setBackgroundResource(R.drawable.yellow_frame_untop);
                    restaurantNum.setBackgroundResource(R.drawable.yellow_frame_untop);
                    ivRestaurant.setImageResource(R.mipmap.yxcanting_press);
                }
                break;
            case R.id.restaurant_reduce:
                int restaurantReducetInt = Integer.valueOf(restaurantNum.getText().toString());
                restaurantReducetInt -= 1;
                restaurantNum.setText(String.valueOf(restaurantReducetInt));
                if (restaurantReducetInt <= 0) {
                    restaurantNum.setText("0");
                    rlRestaurantTop.setBackgroundResource(R.drawable.gray_frame);
                    rlRestaurantBottom.setBackgroundResource(R.drawable.gray_frame_untop);
                    restaurantNum.setBackgroundResource(R.drawable.gray_frame_untop);
                    ivRestaurant.setImageResource(R.mipmap.wxcanting_normal);
                }
                break;
            // Increments the second room counter; this is the counter that initRoomNum fills from
            // getCws().
            case R.id.second_room_add:
                int secondRoomAddInt = Integer.valueOf(secondRoomNum.getText().toString());
                secondRoomAddInt += 1;
                secondRoomNum.setText(String.valueOf(secondRoomAddInt));
                if (secondRoomAddInt > 0) {
                    rlSecondRoomTop.setBackgroundResource(R.drawable.yellow_frame);
                    rlSecondRoomBottom.setBackgroundResource(R.drawable.yellow_frame_untop);
                    secondRoomNum.setBackgroundResource(R.drawable.yellow_frame_untop);
                    ivSecondRoom.setImageResource(R.mipmap.yxciwoshi_press);
                }
                break;
            case R.id.second_room_reduce:
                int secondRoomReducetInt = Integer.valueOf(secondRoomNum.getText().toString());
                secondRoomReducetInt -= 1;
                secondRoomNum.setText(String.valueOf(secondRoomReducetInt));
                if (secondRoomReducetInt <= 0) {
                    secondRoomNum.setText("0");
                    rlSecondRoomTop.setBackgroundResource(R.drawable.gray_frame);
                    rlSecondRoomBottom.setBackgroundResource(R.drawable.gray_frame_untop);
                    secondRoomNum.setBackgroundResource(R.drawable.gray_frame_untop);
                    ivSecondRoom.setImageResource(R.mipmap.wxciwoshi_normal);
                }
                break;
            // Increments the secondary toilet counter; its icons are the second toilet mipmap
            // family, kept separate from the main toilet's.
            case R.id.secondary_toilet_add:
                int secondaryToiletAddInt = Integer.valueOf(secondaryToiletNum.getText().toString());
                secondaryToiletAddInt += 1;
                secondaryToiletNum.setText(String.valueOf(secondaryToiletAddInt));
                if (secondaryToiletAddInt > 0) {
                    rlSecondaryToiletTop.setBackgroundResource(R.drawable.yellow_frame);
                    rlSecondaryToiletBottom.setBackgroundResource(R.drawable.yellow_frame_untop);
                    secondaryToiletNum.setBackgroundResource(R.drawable.yellow_frame_untop);
                    ivSecondaryToilet.setImageResource(R.mipmap.yxweishengjian_press2);
                }
                break;
            // Decrements the secondary toilet counter and clamps it at zero, restoring its own
            // normal icon and not the main toilet's.
            case R.id.secondary_toilet_reduce:
                int secondaryToiletReducetInt = Integer.valueOf(secondaryToiletNum.getText().toString());
                secondaryToiletReducetInt -= 1;
                secondaryToiletNum.setText(String.valueOf(secondaryToiletReducetInt));
                if (secondaryToiletReducetInt <= 0) {
                    secondaryToiletNum.setText("0");
                    rlSecondaryToiletTop.setBackgroundResource(R.drawable.gray_frame);
                    rlSecondaryToiletBottom.setBackgroundResource(R.drawable.gray_frame_untop);
                    secondaryToiletNum.setBackgroundResource(R.drawable.gray_frame_untop);
                    ivSecondaryToilet.setImageResource(R.mipmap.wxweishengjian_normal2);
                }
                break;
        }
    }

    /**
     * Appends one RoomModel per unit of the count shown in v, each carrying only the given name.
     * The loop bound parses the text again on every pass; zero or a negative value appends
     * nothing. Example: text "3" appends three entries with the same name.
     */
    private void addList(String name, TextView v) {
        for (int i = 0; i < Integer.valueOf(v.getText().toString()); i++) {
            RoomModel room = new RoomModel();
            room.setName(name);
            list.add(room);
        }
    }

    /**
     * Callback that lets the host react after determine has committed the list; the gravity reset
     * does not call it.
     */
    public interface OnButtonClick {
        void onClick(View view);
    }
}
