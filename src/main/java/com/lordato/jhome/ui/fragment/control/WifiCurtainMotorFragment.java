/*
 * Shows the control screen for a Wi-Fi curtain motor inside DeviceControlDetailActivity and turns
 * the motor's reported position into a matching curtain image. onCreate takes two view models
 * scoped to the host activity. initView reads the device from the activity intent, builds the
 * toolbar menu and the layout-choice sheet, loads the layout for the saved curtain type, and
 * starts a status query. Each button either sends open, close or pause through setControl, or,
 * when detailViewModel asks only for control data, records a scene action and closes the activity.
 * Queries and commands share the observer built by result(), which picks the image through
 * setCurtainProgress.
 */
package com.lordato.jhome.ui.fragment.control;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.lordato.jhome.R;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.api.model.scenes.ScenesActionHelper;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.DeviceControlDetailActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.DeviceDetailInfoActivity;
import com.lordato.jhome.ui.activity.devices.broadlink.DeviceContrl.viewmodel.DeviceControlDetailViewModel;
import com.lordato.jhome.ui.fragment.BaseFragment;
import com.lordato.jhome.ui.fragment.control.viewmodel.WifiCurtainMotorViewModel;
import com.lordato.jhome.util.Constant;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

public class WifiCurtainMotorFragment extends BaseFragment {

    private ImageButton mOpen;
    private ImageButton mStop;
    private ImageButton mClose;
    private TextView mCurtainAttribute;
    private LocalDeviceModel loclDevice;
    private Toolbar toolbar;
    private LinearLayout mCurtainContainer;
    private ImageView ivCurtainProgress;
    private WifiCurtainMotorViewModel curtainViewModel;
    /**
     * Index into curtainTypes that picks the layout in loadChildLayout (0 double, 1 and 2 single,
     * 3 up-down) and is passed to every image getter of the view model.
     */
    private int curtainType = 0;
    /**
     * Positions here are the curtainType values, so this order must match the switch in
     * loadChildLayout.
     */
    private String[] curtainTypes = new String[]{"双开窗帘", "右单开窗帘", "左单开窗帘", "上下开窗帘"};
    private ActionSheetDialog listDialog;
    /**
     * Decides in each button handler whether a tap sends a command or only builds a scene action.
     */
    private DeviceControlDetailViewModel detailViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Both view models are scoped to the activity, so the host must be
        // DeviceControlDetailActivity or these casts throw ClassCastException.
        curtainViewModel = ViewModelProviders.of(((DeviceControlDetailActivity) mActivity)).get(WifiCurtainMotorViewModel.class);
        detailViewModel = ViewModelProviders.of(((DeviceControlDetailActivity) mActivity)).get(DeviceControlDetailViewModel.class);
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wificurtainmotor, container, false);
        ImageView back = view.findViewById(R.id.curtain_back);
        TextView title = view.findViewById(R.id.curtain_title);
        // The "loclDevice" extra must be present, since the next line calls a method on it without
        // a null check.
        loclDevice = (LocalDeviceModel) mActivity.getIntent().getSerializableExtra("loclDevice");
        if (loclDevice.getEq_name() != null) {
            title.setText(loclDevice.getEq_name());
        } else {
            title.setText("窗帘");
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        back.setVisibility(View.VISIBLE);
        toolbar = view.findViewById(R.id.curtain_toolbar);

        mCurtainContainer = view.findViewById(R.id.ll_curtain);

        // The menu lives on the fragment's own toolbar; the properties item opens
        // DeviceDetailInfoActivity with the device under "OPERATION_DEVICE", and the pattern item
        // shows listDialog.
        toolbar.inflateMenu(R.menu.wifi_curtain_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.properties:
                        Intent intent = new Intent(mActivity, DeviceDetailInfoActivity.class);
                        intent.putExtra("OPERATION_DEVICE", loclDevice);
                        mActivity.startActivity(intent);
                        break;
                    case R.id.update_pattern:
                        listDialog.show();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Sheet rows follow curtainTypes, so the clicked position can be used directly as the
        // curtain type index.
        listDialog = new ActionSheetDialog(getContext(), curtainTypes, null);
        listDialog.title("选择窗帘显示方式");
        listDialog.heightScale(0.5f);
        listDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                curtainType = position;
                // The choice is stored per device serial in Constant.CURTAIN_TYPE, which the check
                // below reads on the next opening of the same device.
                Constant.CURTAIN_TYPE.put(loclDevice.getEq_serial(), position);
                loadChildLayout(position);
                listDialog.dismiss();
            }
        });
        // With nothing stored for this serial, curtainType keeps its default 0 and the double
        // layout is used.
        if (Constant.CURTAIN_TYPE.containsKey(loclDevice.getEq_serial()))
            curtainType = Constant.CURTAIN_TYPE.get(loclDevice.getEq_serial());
        loadChildLayout(curtainType);
        // Initial status query; its result goes through the same observer as the button commands.
        curtainViewModel.getControl(result());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The query is already running when this shows, and result() dismisses the dialog only if
        // it is showing.
        waitDialog.setWaitText("获取窗帘状态中..");
        waitDialog.show();
    }

    private void loadChildLayout(int type) {

        // Only types 0 to 3 map to a layout; any other value leaves layoutId at 0.
        int layoutId = 0;
        switch (type) {
            case 0:
                layoutId = R.layout.wificurtain_double;
                break;
            case 1:
                layoutId = R.layout.wificurtain_single;
                break;
            case 2:
                layoutId = R.layout.wificurtain_single;
                break;
            case 3:
                layoutId = R.layout.wificurtain_updown;
                break;
        }
        // The container is passed only for layout parameters, then cleared before adding, so it
        // holds one child at a time. The button fields and listeners are rebound to the new child
        // on each call.
        View childeView = getLayoutInflater().inflate(layoutId, mCurtainContainer, false);
        mCurtainContainer.removeAllViews();
        mCurtainContainer.addView(childeView);
        mOpen = childeView.findViewById(R.id.curtain_open);
        mStop = childeView.findViewById(R.id.curtain_stop);
        mClose = childeView.findViewById(R.id.curtain_close);

        // A freshly loaded layout shows its default image; the progress image is set again only
        // when the next result arrives.
        ivCurtainProgress = childeView.findViewById(R.id.iv_curtain_show_progress);
        // 左单开窗帘复用单开布局，图片镜像显示
        if (type == 2) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.strip_all);
            ivCurtainProgress.setImageBitmap(curtainViewModel.mirrorReversal(bitmap));
        }
        mOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In scene mode nothing is sent: a scene entry named after the device with command
                // curtain_ctrl and value 1 is handed to ScenesActionHelper and the activity
                // closes. The value matches what setControl sends in the else branch.
                if (detailViewModel.isOnlyNeedControlData()) {
                    ScenesActionHelper.getInstance().changeMoudle(ScenesActionHelper.getInstance().getNewScenesContentModel(loclDevice.getEq_name() + " 开", new ArrayList<String>() {{
                        add("curtain_ctrl");
                    }}, new ArrayList<Integer>() {{
                        add(1);
                    }}));
                    mActivity.finish();
                } else setControl(1, "打开窗帘");
            }
        });
        mStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the open handler with value 3, matching setControl(3, ...).
                if (detailViewModel.isOnlyNeedControlData()) {
                    ScenesActionHelper.getInstance().changeMoudle(ScenesActionHelper.getInstance().getNewScenesContentModel(loclDevice.getEq_name() + " 暂停", new ArrayList<String>() {{
                        add("curtain_ctrl");
                    }}, new ArrayList<Integer>() {{
                        add(3);
                    }}));
                    mActivity.finish();
                } else setControl(3, "暂停窗帘");
            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the open handler with value 2, matching setControl(2, ...).
                if (detailViewModel.isOnlyNeedControlData()) {
                    ScenesActionHelper.getInstance().changeMoudle(ScenesActionHelper.getInstance().getNewScenesContentModel(loclDevice.getEq_name() + " 关", new ArrayList<String>() {{
                        add("curtain_ctrl");
                    }}, new ArrayList<Integer>() {{
                        add(2);
                    }}));
                    mActivity.finish();
                } else setControl(2, "关闭窗帘");
            }
        });
    }

    //设置窗帘状态
    private void setControl(int controlNumber, String tipText) {
        // The wait text is the given tip with a suffix added; the dialog stays up until the
        // observer from result() receives a value or an error.
        waitDialog.setWaitText(tipText + "中..");
        waitDialog.show();
        curtainViewModel.setControl(controlNumber, result());
    }

    /**
     * A new observer is made for each request, so the status query and each command have their
     * own.
     */
    private DisposableObserver result() {
        return new DisposableObserver<BLStdControlResult>() {
            @Override
            public void onNext(BLStdControlResult blStdControlResult) {
                // The wait dialog is closed first, whatever the outcome.
                if (waitDialog.isShowing()) waitDialog.dismiss();
                if (blStdControlResult.succeed()) {
                    // The first value of the first entry is read as the state. While it is 2 or 3
                    // the image is left as is; otherwise the second entry is read as progress (the
                    // query and the command name curtain_ctrl and then curtain_position).
                    // Both casts expect integer values.
                    int curtainState = (int) blStdControlResult.getData().getVals().get(0).get(0).getVal();
                    LogUtil.e("curtainState", curtainState + "");
                    // For these two state values the branch is empty and the current image stays.
                    if (curtainState == 2 || curtainState == 3) {
                    } else {
                        // The progress value picks the image through setCurtainProgress together
                        // with the currently chosen layout type.
                        int progress = (int) blStdControlResult.getData().getVals().get(1).get(0).getVal();
                        setCurtainProgress(progress, curtainType);
                    }

                } else {
                    // Shown when the result reports no success; the image is left unchanged.
                    Toast.makeText(mActivity, "操作失败!请检查网络是否良好！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (waitDialog.isShowing()) waitDialog.dismiss();
                // Appending an empty string makes a null message show as the text "null" instead
                // of failing.
                Toast.makeText(mActivity, e.getMessage() + "", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
            }
        };
    }

    /**
     * Maps a progress value to an image in buckets of ten that include their upper bound. 0 gives
     * the "all" image, 10 the ten-percent image and 35 the forty-percent image (it passes >30 and
     * <=40). Any value above 90, and any negative value (every earlier test fails), gives the
     * hundred-percent image.
     */
    private void setCurtainProgress(int vals, int type) {
        LogUtil.e("WifiCurtain", vals + "");
        int resId;
        if (vals == 0) {
            resId = curtainViewModel.getCurtainAllState(type);
        } else if (vals > 0 && vals <= 10) {
            resId = curtainViewModel.getCurtainTenPercentState(type);
        } else if (vals > 10 && vals <= 20) {
            resId = curtainViewModel.getCurtainTwentyPercentState(type);
        } else if (vals > 20 && vals <= 30) {
            resId = curtainViewModel.getCurtainThirtyPercentState(type);
        } else if (vals > 30 && vals <= 40) {
            resId = curtainViewModel.getCurtainFortyPercentState(type);
        } else if (vals > 40 && vals <= 50) {
            resId = curtainViewModel.getCurtainFiftyPercentState(type);
        } else if (vals > 50 && vals <= 60) {
            resId = curtainViewModel.getCurtainSixtyPercentState(type);
        } else if (vals > 60 && vals <= 70) {
            resId = curtainViewModel.getCurtainSeventyPercentState(type);
        } else if (vals > 70 && vals <= 80) {
            resId = curtainViewModel.getCurtainEightyPercentState(type);
        } else if (vals > 80 && vals <= 90) {
            resId = curtainViewModel.getCurtainNinetyPercentState(type);
        } else {
            resId = curtainViewModel.getCurtainHundredPercentState(type);
        }
        // Type 2 gets the mirrored bitmap, as in loadChildLayout; the bitmap is decoded again on
        // every update.
        if (type == 2) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
            ivCurtainProgress.setImageBitmap(curtainViewModel.mirrorReversal(bitmap));
        } else {
            ivCurtainProgress.setImageResource(resId);
        }
    }
}
