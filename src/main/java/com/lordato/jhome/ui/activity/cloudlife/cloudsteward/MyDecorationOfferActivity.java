/*
 * Hosts two tabs, an offer list and a materials list, as fragments in one container, and emails
 * the chosen content for the customer from the launching intent. Fragments are first looked up by
 * the tags "offer" and "material", so ones the system restored are reused rather than duplicated.
 * Each tab switch opens a new transaction, hides every added fragment through hideFragment, then
 * adds or shows the chosen one. The share button's dialog turns the user's picks into type, which
 * sendEmail sends along with customId and the stored email.
 */
package com.lordato.jhome.ui.activity.cloudlife.cloudsteward;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.fragment.cloudsteward.DecorationMaterialFragment;
import com.lordato.jhome.ui.fragment.cloudsteward.DecorationOfferFragment;
import com.lordato.jhome.ui.view.CustomSelectSendEmailDialog;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class MyDecorationOfferActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvDecorationOffer,tvDecorationMaterial;
    private ImageView iv_search;
    private DecorationOfferFragment decorationOffer;
    private DecorationMaterialFragment decorationMaterial;
    private FragmentTransaction transaction;
    /**
     * customId comes from the "custom_id" extra; email is read once in initView.
     */
    private String customId,email;
    /**
     * -1 means nothing has been chosen yet; 0 or 1 means a single selection and 2 means both, as
     * set in the share dialog callback.
     */
    private int type=-1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_steward);
        initView ();
    }

    private void initView() {
        customId=getIntent().getStringExtra("custom_id");
        email = UserInfoUtil.getEmail();
        ivBack = (ImageView) findViewById(R.id.back);
        ivBack.setOnClickListener(this);
        tvDecorationOffer = (TextView) findViewById(R.id.project_list);
        tvDecorationMaterial = (TextView) findViewById(R.id.project_map);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setVisibility(View.VISIBLE);
        iv_search.setImageResource(R.mipmap.share_34);
        tvDecorationOffer.setText("我的报价");
        tvDecorationMaterial.setText("我的选材");
        iv_search.setOnClickListener(this);
        tvDecorationOffer.setOnClickListener(this);
        tvDecorationMaterial.setOnClickListener(this);

        // Fragments the FragmentManager kept across recreation are found here by tag, so a
        // recreated screen shows them again instead of adding new copies.
        decorationOffer = (DecorationOfferFragment) getSupportFragmentManager().findFragmentByTag("offer");
        decorationMaterial = (DecorationMaterialFragment) getSupportFragmentManager().findFragmentByTag("material");
        transaction = getSupportFragmentManager().beginTransaction();
        // The offer tab is shown first; the material fragment is only created the first time its
        // tab is tapped.
        hideFragment(transaction);
        if (decorationOffer == null) {
            decorationOffer = new DecorationOfferFragment();
            transaction.add(R.id.fragment_container, decorationOffer, "offer");
        } else {
            transaction.show(decorationOffer);
        }
        transaction.commit();
    }

    /**
     * Hides whichever of the two fragments is currently added, so the caller only needs to add or
     * show one afterwards.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (decorationMaterial != null && decorationMaterial.isAdded()) transaction.hide(decorationMaterial);
        if (decorationOffer != null && decorationOffer.isAdded()) transaction.hide(decorationOffer);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.iv_search:
                CustomSelectSendEmailDialog dialog = new CustomSelectSendEmailDialog(MyDecorationOfferActivity.this);
                dialog.setTitle("选择发送的内容");
                dialog.setDialog(new CustomSelectSendEmailDialog.dialogSubmit() {
                    @Override
                    public void onClick(List<Integer> num) {
                        // Example: picks [1] give type 1; picks [0, 1] set 0 and then 1 in the
                        // loop, and the size check then makes it 2. An empty list leaves type as
                        // it was, and nothing is sent while type is still -1.
                        for (int i = 0; i < num.size(); i++) {
                            if (num.get(i) == 0) {
                                type = 0;
                            } else if (num.get(i) == 1) {
                                type = 1;
                            }
                        }
                        if (num.size() == 2) {
                            type = 2;
                        }
                        if (type != -1) {
                            // Without a stored email address nothing is sent, and the user is
                            // asked to fill one in first.
                            if (!TextUtils.isEmpty(email)) {
                                sendEmail();
                            } else {
                                Toast.makeText(MyDecorationOfferActivity.this,"请先填写邮箱！",Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                });
                dialog.show();
                break;
            case R.id.project_list:
                // A new transaction is started for each switch because a committed transaction
                // cannot be committed again; the selected tab's title is drawn dark and the other
                // grey.
                transaction=getSupportFragmentManager().beginTransaction();
                hideFragment(transaction);
                if (decorationOffer == null) {
                    decorationOffer = new DecorationOfferFragment();
                    transaction.add(R.id.fragment_container, decorationOffer, "offer");
                } else transaction.show(decorationOffer);
                tvDecorationOffer.setTextColor(Color.parseColor("#333333"));
                tvDecorationMaterial.setTextColor(Color.parseColor("#999999"));
                transaction.commit();
                break;
            case R.id.project_map:
                transaction=getSupportFragmentManager().beginTransaction();
                hideFragment(transaction);
                // Created on first use and added under its tag so later switches only show it.
                if (decorationMaterial == null) {
                    decorationMaterial = new DecorationMaterialFragment();
                    transaction.add(R.id.fragment_container, decorationMaterial, "material");
                } else transaction.show(decorationMaterial);
                tvDecorationOffer.setTextColor(Color.parseColor("#999999"));
                tvDecorationMaterial.setTextColor(Color.parseColor("#333333"));
                transaction.commit();
                break;
            default:break;
        }
    }

    //发送邮箱
    private void sendEmail() {
        // Reuses the wait dialog provided by BaseActivity; it is dismissed in onError and onNext,
        // while onComplete does nothing.
        baseWD.setWaitText("发送邮箱中...");
        baseWD.show();
        HttpMethods.getInstance().sendEmailYun(new DisposableObserver() {
            @Override
            public void onComplete() {
            }
            @Override
            public void onError(Throwable e) {
                Toast.makeText(MyDecorationOfferActivity.this,""+e.getMessage(),Toast.LENGTH_SHORT).show();
                baseWD.dismiss();
            }
            @Override
            public void onNext(Object data) {
                Toast.makeText(MyDecorationOfferActivity.this,"发送邮箱成功！",Toast.LENGTH_SHORT).show();
                baseWD.dismiss();
            }
        },customId,type,email);
    }
}
