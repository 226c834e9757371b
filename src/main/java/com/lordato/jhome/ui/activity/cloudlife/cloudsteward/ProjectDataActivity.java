/*
 * Lists a customer's project materials (contract, design drawings and budget scans) and lets users
 * other than customers upload photos into one of three categories. On creation it reads the
 * customer id and hides the change row, and for customers also the add button, then calls getData.
 * getData stores the result in data and switches each non-empty row from its empty label to an
 * icon. Tapping a row opens BudgetActivity or ContractActivity with the matching list, or shows a
 * toast when nothing is loaded. Adding runs through popWin to pick a category, the image selector
 * for up to nine photos, onActivityResult to build the multipart parts, and submitImage, which
 * reloads through getData on success.
 */
package com.lordato.jhome.ui.activity.cloudlife.cloudsteward;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.steward.DataSubject;
import com.lordato.jhome.api.model.steward.ImageModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.imageselector.ImagesSelectorActivity;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.util.FinalStaticUtil;
import com.lordato.jhome.util.ImageUtil;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;
import com.lordato.jhome.util.selectimageview.ImageListContent;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 项目资料
 */

public class ProjectDataActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack, ivAdd;
    private TextView tvTitle, tvContract, tvCheck, tvChange, tvBudget;
    private TextView tvCheckName;
    private RelativeLayout rlContract, rlCheck, rlChange, rlBudget;
    private ImageView ivContract, ivCheck, ivChange, ivBudget;
    private String customerid;
    private WaitDialog mWaitDialog;
    /**
     * Index into submitPhoto picked in popWin; submitImage later sends the label at this index as
     * the upload category.
     */
    private int submitType;
    /**
     * The dialog lists these labels in this order, so the clicked position selects the category
     * text sent to the server.
     */
    private String[] submitPhoto = {"合同扫描", "预算扫描", "效果图"};
    private NormalListDialog actionSheetDialog;
    /**
     * Paths returned by the selector; the same list is passed back as the initial selection, and
     * it is cleared before each new pick.
     */
    private ArrayList<String> mResult;
    /**
     * Tags the selector request so onActivityResult can recognise its result.
     */
    protected static final int REQUEST_CODE = 1;
    /**
     * Rebuilt on each selector result and read by submitImage.
     */
    private Map<String, RequestBody> bodyMap;
    /**
     * Null until the first successful load; the row clicks test for null before reading any list.
     */
    private DataSubject data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_data);
        initView();
    }

    private void initView() {
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
        tvTitle = (TextView) findViewById(R.id.title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle.setText("资料");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        rlContract = (RelativeLayout) findViewById(R.id.rl_project_contract);
        rlCheck = (RelativeLayout) findViewById(R.id.rl_project_check);
        rlChange = (RelativeLayout) findViewById(R.id.rl_project_change);
        rlBudget = (RelativeLayout) findViewById(R.id.rl_project_budget);
        ivAdd = (ImageView) findViewById(R.id.iv_add);
        tvContract = (TextView) findViewById(R.id.contract_empty);
        tvCheck = (TextView) findViewById(R.id.check_empty);
        tvChange = (TextView) findViewById(R.id.change_empty);
        tvBudget = (TextView) findViewById(R.id.budget_empty);
        tvCheckName = (TextView) findViewById(R.id.project_check);
        ivContract = (ImageView) findViewById(R.id.iv_project_contract);
        ivCheck = (ImageView) findViewById(R.id.iv_project_check);
        ivChange = (ImageView) findViewById(R.id.iv_project_change);
        ivBudget = (ImageView) findViewById(R.id.iv_project_budget);
        //增加事件
        rlContract.setOnClickListener(this);
        rlCheck.setOnClickListener(this);
        rlChange.setOnClickListener(this);
        rlBudget.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        // The row bound as "check" is relabelled and shows design images; its click sends the
        // design list.
        tvCheckName.setText("效果图");
        rlChange.setVisibility(View.GONE);
        if (UserInfoUtil.getManager() == FinalStaticUtil.CUSTOMER) {
            ivAdd.setVisibility(View.GONE);
        }
        customerid = getIntent().getStringExtra("custom_id");
        getData();
    }

    @Override
    public void onClick(View view) {
        // A single Intent is built up front, but only the three row cases fill in a target and
        // start it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                popWin();
                break;
            case R.id.rl_project_budget:
                // A null data or an empty budget list shows a toast instead of opening the screen.
                if (data != null && data.getBudget().size() > 0) {
                    intent.setClass(ProjectDataActivity.this, BudgetActivity.class);
                    intent.putParcelableArrayListExtra("budget", data.getBudget());
                    startActivity(intent);
                } else {
                    Toast.makeText(ProjectDataActivity.this, "预算资料暂时为空！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_project_check:
                if (data != null && data.getDesign().size() > 0) {
                    intent.setClass(ProjectDataActivity.this, ContractActivity.class);
                    intent.putParcelableArrayListExtra("contract", data.getDesign());
                    // Differs from the contract row only by sending the design list and the extra
                    // isDesign set to 1.
                    intent.putExtra("isDesign", 1);
                    startActivity(intent);
                } else {
                    Toast.makeText(ProjectDataActivity.this, "合同资料暂时为空！", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.rl_project_contract:
                if (data != null && data.getContract().size() > 0) {
                    intent.setClass(ProjectDataActivity.this, ContractActivity.class);
                    intent.putParcelableArrayListExtra("contract", data.getContract());
                    startActivity(intent);
                } else {
                    Toast.makeText(ProjectDataActivity.this, "合同资料暂时为空！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private void popWin() {
        //类别选择弹框
        actionSheetDialog = new NormalListDialog(this, submitPhoto);
        actionSheetDialog.title("请选择类别");
        actionSheetDialog.heightScale(0.5f);
        actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored now because the upload happens later, after the selector activity
                // returns.
                submitType = position;
                if (mResult != null) {
                    mResult.clear();
                }
                //清空图片选择缓存
                ImageListContent.clear();
                Intent intent = new Intent(ProjectDataActivity.this, ImagesSelectorActivity.class);
                // 最大图片选择数量
                intent.putExtra("selector_max_image_number", 9);
                // 单张图片的最小尺寸
                intent.putExtra("selector_min_image_size", 20000);
                // 是否显示拍摄图片
                intent.putExtra("selector_show_camera", true);
                // 已选择的图片路径
                intent.putStringArrayListExtra("selector_initial_selected_list", mResult);
                // Started for a result with REQUEST_CODE so onActivityResult picks up the chosen
                // paths.
                ProjectDataActivity.this.startActivityForResult(intent, REQUEST_CODE);
                actionSheetDialog.dismiss();
            }
        });
        actionSheetDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes skip the upload and go straight to super.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            mResult = data.getStringArrayListExtra("selector_results");
            // A fresh map per result, so parts from an earlier upload are not sent again.
            bodyMap = new HashMap<>();
            if (mResult.size() > 0) {
                for (int i = 0; i < mResult.size(); i++) {
                    File imgFile = ImageUtil.scal(mResult.get(i));
                    // Each image is first scaled by ImageUtil.scal. The key closes the quoted
                    // field name and appends a filename, so a scaled file a.jpg gives the key
                    // pic[]";filename="a.jpg, which puts a filename next to the part name once it
                    // is written into a quoted form-data header.
                    bodyMap.put("pic[]\";filename=\"" + imgFile.getName(), RequestBody.create(MediaType.parse("image/*"), imgFile));
                }
            }
            // Called even when the selection is empty, in which case the map has no parts.
            submitImage();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传图片
     */
    private void submitImage() {
        // The dialog is dismissed by whichever callback arrives: onNext, onError or onComplete.
        mWaitDialog.setWaitText("图片上传中...");
        mWaitDialog.show();
        DisposableObserver<ArrayList<String>> observer = new DisposableObserver<ArrayList<String>>() {
            @Override
            public void onComplete() {
                if (mWaitDialog != null)
                    mWaitDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                if (mWaitDialog != null)
                    mWaitDialog.dismiss();
                e.printStackTrace();
                LogUtil.e(e.getMessage());
                Toast.makeText(ProjectDataActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ArrayList<String> strings) {
                if (mWaitDialog != null)
                    mWaitDialog.dismiss();
                Toast.makeText(ProjectDataActivity.this, "上传成功！", Toast.LENGTH_SHORT).show();
                getData();
            }
        };
        // The category is sent as the label text from submitPhoto, not as an index.
        HttpMethods.getInstance().submitProjectPhoto(observer, UserInfoUtil.getUserId(), customerid, UserInfoUtil.getUserPhone(), submitPhoto[submitType], bodyMap);
    }

    /**
     * 获取项目资料
     */
    private void getData() {
        // Runs on creation and again after every successful upload, so the rows reflect newly
        // added photos.
        mWaitDialog.setWaitText("加载数据中...");
        mWaitDialog.show();
        DisposableObserver<DataSubject> observer = new DisposableObserver<DataSubject>() {

            @Override
            public void onComplete() {
                if (mWaitDialog != null)
                    mWaitDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                if (mWaitDialog != null)
                    mWaitDialog.dismiss();
                Toast.makeText(ProjectDataActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(DataSubject data) {
                if (mWaitDialog != null)
                    mWaitDialog.dismiss();
                // A null result leaves the previous data and views untouched.
                if (data != null) {
                    ProjectDataActivity.this.data = data;
                    ArrayList<ImageModel> contract = data.getContract();
                    ArrayList<ImageModel> design = data.getDesign();
                    ArrayList<ImageModel> budget = data.getBudget();
                    // Rows are only switched from the empty label to the icon; none are switched
                    // back here.
                    if (design.size() > 0) {
                        tvCheck.setVisibility(View.GONE);
                        ivCheck.setVisibility(View.VISIBLE);
                    }
                    if (contract.size() > 0) {
                        tvContract.setVisibility(View.GONE);
                        ivContract.setVisibility(View.VISIBLE);
                    }
                    if (budget.size() > 0) {
                        tvBudget.setVisibility(View.GONE);
                        ivBudget.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        // Project data is requested by customer id alone.
        HttpMethods.getInstance().projectData(observer, customerid);
    }
}
