/*
 * Hosts two fragments in one container for choosing and adding share targets for a device,
 * switching between a main list screen and an add screen according to actionType. onCreate gets
 * the activity-scoped view model and stores the device serial from the launching intent. It then
 * calls showFragment, which hides every fragment and shows the one matching actionType, creating
 * it on first use. The toolbar back arrow steps from the add screen back to main, and only
 * finishes from main. finish asks for confirmation while the view model still holds ready share
 * items, and the confirmFinish flag lets the second call through.
 */
package com.lordato.jhome.ui.activity.wisdomeye;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.lordato.jhome.R;
import com.lordato.jhome.ui.activity.BaseTitleBarActivity;
import com.lordato.jhome.ui.activity.wisdomeye.viewmodel.WisdomEyeAddShareViewModel;
import com.lordato.jhome.ui.fragment.wisdomeye.WisdomShareAddFragment;
import com.lordato.jhome.ui.fragment.wisdomeye.WisdomShareMainFragment;

public class WisdomEyeAddShareActivity extends BaseTitleBarActivity implements View.OnClickListener {
    private static final String TAG = "WisdomEyeAddShareActivity";
    //0显示list列表；1 显示选择好友；
    int actionType = WisdomEyeAddShareViewModel.MAIN_TYPE;

    WisdomShareMainFragment mWisdomShareMainFragment;
    WisdomShareAddFragment mWisdomShareAddFragment;


    private WisdomEyeAddShareViewModel addShareViewModel;
    /**
     * Set only after the user confirms in the finish dialog; once it is true, finish goes straight
     * to super.finish.
     */
    boolean confirmFinish = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders.of(this) keys the instance to this activity, so later lookups with
        // the same activity get the same object, together with its serial and ready items.
        addShareViewModel = ViewModelProviders.of(this).get(WisdomEyeAddShareViewModel.class);
        // The serial comes from the "CurrentSerial" intent extra; if the extra is missing,
        // getStringExtra yields null here.
        addShareViewModel.setDeviceSerial(getIntent().getStringExtra("CurrentSerial"));
        initView();
        initData();
        // Runs after initView, so the first screen shown is the one for the initial MAIN_TYPE
        // value.
        showFragment();
    }

    private void initData() {

    }

    private void initView() {

        setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the add screen the back arrow returns to the main fragment instead of
                // leaving; from main it calls the overridden finish, which may prompt first.
                if (actionType != WisdomEyeAddShareViewModel.MAIN_TYPE) {
                    actionType = WisdomEyeAddShareViewModel.MAIN_TYPE;
                    showFragment();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param fragmentTransaction 用于对Fragment执行操作的事务
     */
    public void hiddenAllFragment(FragmentTransaction fragmentTransaction) {
        if (mWisdomShareMainFragment != null) {
            fragmentTransaction.hide(mWisdomShareMainFragment);
        }

        if (mWisdomShareAddFragment != null) {
            fragmentTransaction.hide(mWisdomShareAddFragment);
        }
    }

    public void showFragment() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (mWisdomShareMainFragment == null) {
            // After recreation the FragmentManager restores fragments that these fields no longer
            // point to, so they are looked up by the same tags used when adding, which keeps the
            // add branches below from creating duplicates.
            mWisdomShareMainFragment = (WisdomShareMainFragment) fragmentManager.findFragmentByTag("WisdomShareMainFragment");
        }
        if (mWisdomShareAddFragment == null) {
            mWisdomShareAddFragment = (WisdomShareAddFragment) fragmentManager.findFragmentByTag("WisdomShareAddFragment");
        }
        // Hiding both first leaves only the fragment for the current actionType visible after
        // commit; an unknown actionType leaves all of them hidden.
        hiddenAllFragment(transaction);
        switch (actionType) {

            case WisdomEyeAddShareViewModel.MAIN_TYPE:

                if (mWisdomShareMainFragment == null) {
                    mWisdomShareMainFragment = new WisdomShareMainFragment();
                    transaction.add(R.id.ready_container, mWisdomShareMainFragment, "WisdomShareMainFragment");

                }
                transaction.show(mWisdomShareMainFragment);
                break;

            case WisdomEyeAddShareViewModel.ADD_TYPE:
                if (mWisdomShareAddFragment == null) {
                    mWisdomShareAddFragment = new WisdomShareAddFragment();
                    transaction.add(R.id.ready_container, mWisdomShareAddFragment, "WisdomShareAddFragment");
                }
                transaction.show(mWisdomShareAddFragment);
                break;

            default:
                break;
        }
        transaction.commit();


    }

    /**
     * Layout resource returned to BaseTitleBarActivity; it must contain the ready_container view
     * that showFragment adds fragments into.
     */
    @Override
    public int getContentView() {
        return R.layout.activity_winsdomeye_add_share;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void finish() {
        // Second pass, reached after the user confirmed in the dialog below.
        if (confirmFinish){
            super.finish();
        }else {
            // With ready share items chosen, leaving would drop them, so the user is asked first;
            // with none the activity closes at once.
            if (addShareViewModel.getReadyShareItemEntities().size()>0) {
                final NormalDialog normalDialog=new NormalDialog(this);
                normalDialog.content("是否要返回,选择数据的将失效");
                normalDialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // This button only closes the dialog and keeps the activity open.
                        normalDialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        normalDialog.dismiss();
                        // Set before calling finish again, so that call reaches super.finish
                        // instead of showing the dialog a second time.
                        confirmFinish = true;
                        finish();
                    }
                });

                normalDialog.show();
            }else {
               super.finish();
            }
        }
    }

    public int getActionType() {
        return actionType;
    }

    /**
     * Only stores the value; callers must then call showFragment for the visible screen to change.
     */
    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
}
