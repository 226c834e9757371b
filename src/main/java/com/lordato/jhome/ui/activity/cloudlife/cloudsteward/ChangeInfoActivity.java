/*
 * Shows one change record passed in the "changeInfo" extra: its time, phase, description, amount
 * and a photo grid, with a way for non-customer users to add photos. The grid reads
 * change.getPath() directly. Tapping a photo opens the full-screen viewer on listImage at that
 * index, and tapping the trailing add tile starts the image selector. onActivityResult scales each
 * chosen file into a multipart body map and updateChangePhoto sends it; the returned paths are
 * appended to both lists, so grid and viewer indices stay aligned. Tapping the item label opens
 * ChangeDetailInfoActivity for the same change.
 */
package com.lordato.jhome.ui.activity.cloudlife.cloudsteward;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.model.decoration.ChangeBaseInfoModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.imageselector.ImagesSelectorActivity;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.ui.view.bigimageview.ShowBigImageContainer;
import com.lordato.jhome.util.FinalStaticUtil;
import com.lordato.jhome.util.ImageUtil;
import com.lordato.jhome.util.UserInfoUtil;
import com.lordato.jhome.util.selectimageview.ImageListContent;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 变更详情
 */
public class ChangeInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private GridView gvChangePhoto;
    private TextView changeTime, changePhase, changeDescription, changeAmount, changeInfo;
    /**
     * changeId identifies the record in the upload and on the detail screen; customId comes from
     * the launching intent and is only forwarded to the upload.
     */
    private String changeId, changeName, customId;
    private ChangeBaseInfoModel change;
    private ChangeInfoAdapter adapter;
    private WaitDialog mWaitDialog;
    /**
     * Rebuilt on every successful selector result, so each upload sends only the newest picks.
     */
    private Map<String, RequestBody> bodyMap;

    /**
     * Ties the image selector launch to its result in onActivityResult.
     */
    protected static final int REQUEST_CODE = 1;
    /**
     * Paths returned by the selector; cleared and handed back as the initial selection on the next
     * launch.
     */
    private ArrayList<String> mResult;
    /**
     * Filled in initView and handed to the big-image viewer. Uploads append to both
     * change.getPath() and this list.
     */
    private ArrayList<String> listImage=new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_info);

        initView();
    }

    private void initView() {
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setWaitText("加载数据中...");
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);

        ivBack = (ImageView) findViewById(R.id.back);
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText("变更详情");
        ivBack.setVisibility(View.VISIBLE);
        changeTime = (TextView) findViewById(R.id.change_time);
        changePhase = (TextView) findViewById(R.id.change_phase);
        changeDescription = (TextView) findViewById(R.id.change_description);
        changeAmount = (TextView) findViewById(R.id.change_amount);
        changeInfo = (TextView) findViewById(R.id.item_name);
        gvChangePhoto = (GridView) findViewById(R.id.gv_change_photo);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeInfoActivity.this.finish();
            }
        });

        // The "changeInfo" extra is required; every displayed field and the grid are read from it.
        change = getIntent().getParcelableExtra("changeInfo");
        customId = getIntent().getStringExtra("customId");

        changeId = change.getId();
        changeName = change.getBgName();
        changeTime.setText(change.getBgTime());
        changePhase.setText(change.getBgjd());
        changeDescription.setText(change.getBgDemo());
        DecimalFormat df = new DecimalFormat("0.00");
        // getZcDj must hold a decimal string; it is parsed and shown with exactly two decimals, so
        // "12.5" becomes "12.50".
        changeAmount.setText(df.format(Double.parseDouble((change.getZcDj()))));
        changeInfo.setText(changeName + "详情");

        // Copies the paths into the separate list that is handed to the viewer.
        for (int i=0;i<change.getPath().size();i++){
            listImage.add(change.getPath().get(i));
        }

        adapter = new ChangeInfoAdapter();
        gvChangePhoto.setAdapter(adapter);
        gvChangePhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                 @Override
                                                 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                     // Indices below the photo count are photos. The one
                                                     // index past them can only be the add tile, which
                                                     // getCount adds for non-customers.
                                                     if (position < change.getPath().size()) {
                                                         Intent intent = new Intent(ChangeInfoActivity.this, ShowBigImageContainer.class);
                                                         intent.putExtra("position", position);
                                                         intent.putStringArrayListExtra("list", listImage);
                                                         startActivity(intent);
                                                     } else {
                                                         ImageOpen();
                                                     }
                                                 }
                                             }
        );

        changeInfo.setOnClickListener(this);
    }

    /**
     * Grid adapter whose cells map one to one onto change.getPath(), plus a trailing add tile for
     * non-customer users.
     */
    class ChangeInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Customers only view photos; other users get one extra cell, so three photos give
            // four cells, with index 3 as the add tile.
            if (UserInfoUtil.getManager() == FinalStaticUtil.CUSTOMER) {
                return change.getPath().size();
            } else {
                return change.getPath().size() + 1;
            }

        }

        @Override
        public Object getItem(int position) {
            // The add tile has no path behind it, so it yields null.
            return position < change.getPath().size() ? change.getPath().get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is built on every call, so convertView is not reused.
            ImageView viewPhoto = null;
            if (viewPhoto == null) {
                viewPhoto = new ImageView(ChangeInfoActivity.this);
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Point size = new Point();
                wm.getDefaultDisplay().getSize(size);
                // Square tile a third of the screen width; on a 1080 px wide display that is 360
                // by 360 px.
                viewPhoto.setLayoutParams(new ViewGroup.LayoutParams(size.x / 3, size.x / 3));
                viewPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
                viewPhoto.setPadding(5, 5, 5, 5);
            }

            if (position < change.getPath().size()) {
                RequestOptions options = new RequestOptions().placeholder(R.mipmap.spzw);
                Glide.with(ChangeInfoActivity.this).load(change.getPath().get(position)).apply(options).into(viewPhoto);

            } else {
                // Drawn at the index just past the last photo.
                viewPhoto.setImageResource(R.drawable.roominfo_add_btn);
            }

            return viewPhoto;
        }
    }

    /**
     * 点击拍照按钮
     */
    private void ImageOpen() {
        // Launches the selector with an empty selection each time, so earlier picks are not
        // offered again; on the first call mResult is still null.
        if (mResult != null) {
            mResult.clear();
        }
        ImageListContent.clear();
        Intent intent = new Intent(ChangeInfoActivity.this, ImagesSelectorActivity.class);
        // Selector limits: up to 9 images, a minimum image size of 20000 as the selector defines
        // it, and the camera option shown.
        intent.putExtra("selector_max_image_number", 9);
        intent.putExtra("selector_min_image_size", 20000);
        intent.putExtra("selector_show_camera", true);
        intent.putStringArrayListExtra("selector_initial_selected_list", mResult);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled selections and other request codes skip the upload and go straight to the
        // superclass.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            mResult = data.getStringArrayListExtra("selector_results");
            bodyMap = new HashMap<>();
            bodyMap.clear();
            // An empty selection sends nothing.
            if (mResult.size() > 0) {
                for (int i = 0; i < mResult.size(); i++) {
                    File file = ImageUtil.scal(mResult.get(i));
                    // Each key puts a filename clause after the "pic[]" part name so the file name
                    // travels with the part. If two scaled files share a name they share a key,
                    // and the later put replaces the earlier.
                    bodyMap.put("pic[]\";filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
                }
                updateChangePhoto();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateChangePhoto() {
        // The dialog is dismissed in every callback, so it closes whether the upload delivers
        // data, completes or fails.
        mWaitDialog.show();
        HttpMethods.getInstance().updateChangePhoto(new DisposableObserver<ArrayList<String>>() {
            @Override
            public void onComplete() {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                Toast.makeText(ChangeInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ArrayList<String> list) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                if (list != null) {
                    // Appending to both lists in the same order keeps grid index i and viewer
                    // index i on the same image.
                    change.getPath().addAll(list);
                    listImage.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
        }, UserInfoUtil.getUserId(), customId, UserInfoUtil.getUserPhone(), changeId, bodyMap);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.item_name:
                // Only the id and the name go to the detail screen, not the parcelable record.
                intent = new Intent(this, ChangeDetailInfoActivity.class);
                intent.putExtra("changeId", changeId);
                intent.putExtra("changeName",changeName);
                startActivity(intent);
                break;
        }
    }
}
