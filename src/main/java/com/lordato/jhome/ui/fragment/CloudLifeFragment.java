/*
 * Builds a tab of entry tiles and sends each tap to a separate screen. initView inflates the
 * layout, caches the tiles and a title view, makes the title bold, and registers the fragment
 * itself as the one click listener for all tiles. onClick switches on the tapped view's id and
 * starts an explicit Intent through the host activity. Only the steward tile branches, on the user
 * role read from UserInfoUtil, to one of two screens or to a toast.
 */
package com.lordato.jhome.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.ui.activity.cloudlife.cloudsteward.CloudStewardActivity;
import com.lordato.jhome.ui.activity.cloudlife.cloudsteward.ProjectInfoActivity;
import com.lordato.jhome.ui.activity.cloudlife.decoration.CloudDecorationActivity;
import com.lordato.jhome.ui.activity.cloudlife.floorheating.FloorHeatingListActivity;
import com.lordato.jhome.ui.activity.cloudlife.lock.LockActivity;
import com.lordato.jhome.ui.activity.cloudlife.microdecortion.MicroDecortionActivity;
import com.lordato.jhome.ui.activity.wisdomeye.WisdomEyeMainActivity;
import com.lordato.jhome.util.FinalStaticUtil;
import com.lordato.jhome.util.UserInfoUtil;

public class CloudLifeFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout cloudDecoration;

    private RelativeLayout cloudSteward;
    private TextView tilte;
    private RelativeLayout diNuan;
    private RelativeLayout menSuo;
    private RelativeLayout wisdom_eye;
    private RelativeLayout micro;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot lets the container supply layout params only; the
        // inflated view is returned unattached at the end of this method.
        View view = inflater.inflate(R.layout.fragment_cloudlife, container, false);
        cloudDecoration = view.findViewById(R.id.cloud_decoration);
        cloudSteward = view.findViewById(R.id.cloud_steward);
        tilte = view.findViewById(R.id.title);
        diNuan = view.findViewById(R.id.dinuan);
        menSuo = view.findViewById(R.id.mensuo);
        wisdom_eye = view.findViewById(R.id.wisdom_eye);
        micro = view.findViewById(R.id.cloud_micro_decoration);

        tilte.setText(R.string.decoration);
        // setFakeBoldText makes the paint draw a synthetic bold stroke without changing the
        // typeface set in the layout.
        tilte.getPaint().setFakeBoldText(true);

        // All six tiles share this fragment as listener, so a new tile needs both a registration
        // here and a case in onClick; a registered view with no case falls to default and does
        // nothing.
        cloudDecoration.setOnClickListener(this);
        cloudSteward.setOnClickListener(this);
        diNuan.setOnClickListener(this);
        wisdom_eye.setOnClickListener(this);
        menSuo.setOnClickListener(this);
        micro.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        // Every branch starts its screen through getActivity(), so a click must arrive while the
        // fragment is attached.
        switch (view.getId()) {

            case R.id.cloud_decoration: {
                Intent cloudIntent = new Intent(getActivity(), CloudDecorationActivity.class);

                getActivity().startActivity(cloudIntent);
                break;
            }
            case R.id.cloud_micro_decoration:
                Intent cloudIntent1 = new Intent(getActivity(), MicroDecortionActivity.class);
                getActivity().startActivity(cloudIntent1);
                break;
            case R.id.cloud_steward:

                // getManager() is read anew for each == comparison: CUSTOMER opens project info,
                // ENGINEERING_MANAGER or AUTHORITY_OF_PRESIDENT opens the steward screen, and any
                // other value only shows a short toast and starts nothing.
                if (UserInfoUtil.getManager() == FinalStaticUtil.CUSTOMER) {
                    Intent cloudIntent = new Intent(getActivity(), ProjectInfoActivity.class);

                    getActivity().startActivity(cloudIntent);
                } else if (UserInfoUtil.getManager() == FinalStaticUtil.ENGINEERING_MANAGER || UserInfoUtil.getManager() == FinalStaticUtil.AUTHORITY_OF_PRESIDENT) {
                    Intent cloudIntent = new Intent(getActivity(), CloudStewardActivity.class);

                    getActivity().startActivity(cloudIntent);
                } else {
                    Toast.makeText(getActivity(), "您暂时没有权限，请联系装修公司为您开通权限！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.dinuan:
                Intent diNuanIntent = new Intent(getActivity(), FloorHeatingListActivity.class);
                getActivity().startActivity(diNuanIntent);
                break;
            case R.id.mensuo:
                Intent menSuoIntent = new Intent(getActivity(), LockActivity.class);
                getActivity().startActivity(menSuoIntent);
                break;
            case R.id.wisdom_eye:
                Intent wisdomEyeIntent = new Intent(getActivity(), WisdomEyeMainActivity.class);
                getActivity().startActivity(wisdomEyeIntent);
                break;

            default:
                break;
        }
    }
}
