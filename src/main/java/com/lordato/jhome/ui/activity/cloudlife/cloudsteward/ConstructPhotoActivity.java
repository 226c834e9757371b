/*
 * Shows and uploads site photos for one customer and one photo category. initView reads
 * customerId, type and typeName from the intent and binds an empty grid to listPhoto. It then
 * calls getConstructPhoto, which creates the wait dialog and appends the server's photos. The add
 * button opens an image selector; onActivityResult scales each chosen file into a multipart body
 * in bodyMap, and updateConstructPhoto uploads them and appends each returned URL to listPhoto. An
 * upload relies on the dialog made during the first fetch and on bodyMap being filled just before
 * the upload call.
 */
package com.lordato.jhome.ui.activity.cloudlife.cloudsteward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.model.decoration.ConstructPhotoModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.imageselector.ImagesSelectorActivity;
import com.lordato.jhome.ui.view.WaitDialog;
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

/*工地照片*/
public class ConstructPhotoActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvTitle;
    private ImageView ivBack;
    private GridView gvConstruct;
    private ImageView ivAdd;
    private ConstrutPhotoApater adapter;
    /**
     * The grid's only backing list; both the initial fetch and each upload append to it and then
     * notify the adapter.
     */
    private ArrayList<ConstructPhotoModel> listPhoto;
    /**
     * Category code from the intent, used both as the fetch filter and as the picCode of newly
     * uploaded photos.
     */
    private String type;
    private String customerId;
    private WaitDialog mWaitDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_construct_photo);
        initView();
    }

    private void initView() {
        type = getIntent().getStringExtra("type");
        customerId = getIntent().getStringExtra("customerId");
        String typeName = getIntent().getStringExtra("typeName");
        tvTitle= (TextView) findViewById(R.id.title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle.setText(typeName);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);

        ivAdd = (ImageView) findViewById(R.id.iv_add);
        gvConstruct = (GridView) findViewById(R.id.gv_construct);
        listPhoto = new ArrayList<ConstructPhotoModel>();
        // Attached while the list is still empty; cells appear once a callback calls
        // notifyDataSetChanged.
        adapter = new ConstrutPhotoApater();
        gvConstruct.setAdapter(adapter);
        ivAdd.setOnClickListener(this);
        getConstructPhoto();
    }

    private void getConstructPhoto(){
        // The only place the dialog is created; updateConstructPhoto reuses this instance, so it
        // must run after this method.
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setWaitText("加载数据中...");
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
        mWaitDialog.show();
        HttpMethods.getInstance()
                .getConstructPhoto(new DisposableObserver<ArrayList<ConstructPhotoModel>>() {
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
                        Toast.makeText(ConstructPhotoActivity.this,
                                e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ArrayList<ConstructPhotoModel> model) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                        }
                        if (model != null) {
                            // Results are appended to the existing list rather than replacing it.
                            listPhoto.addAll(model);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, customerId, type);
    }

    private void updateConstructPhoto(){

        // Logs the upload parameters and the number of selected files before sending.
        LogUtil.e("ConstructPhotoActivity",UserInfoUtil.getUserId()+"  "+customerId+"  "+
                UserInfoUtil.getUserPhone()+"  "+type+"  "+bodyMap.size() );
        // The dialog from the first fetch is reused; only its label changes from the loading text
        // to the upload text.
        mWaitDialog.setWaitText("图片上传中...");
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
        mWaitDialog.show();
        HttpMethods.getInstance()
                .updateConstructPhoto(new DisposableObserver<ArrayList<String>>() {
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
                        Toast.makeText(ConstructPhotoActivity.this,
                                e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ArrayList<String> urls) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                        }
                        // Each returned URL becomes a new model tagged with the current type and
                        // is added at the end, so new photos appear after existing ones without a
                        // refetch. For example, two returned URLs grow the grid by two tiles.
                        if (urls != null) {
                            for (int i = 0; i < urls.size(); i++) {
                                ConstructPhotoModel model = new ConstructPhotoModel();
                                model.setUrl(urls.get(i));
                                model.setPicCode(type);
                                listPhoto.add(model);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, UserInfoUtil.getUserId(), customerId, UserInfoUtil.getUserPhone(), type, bodyMap);
    }

    class ConstrutPhotoApater extends BaseAdapter{

        @Override
        public int getCount() {
            // Zero until the fetch or an upload adds items.
            return listPhoto.size();
        }

        @Override
        public Object getItem(int i) {
            return listPhoto.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ImageView viewPhoto = null;
            if (viewPhoto == null) {
                viewPhoto = new ImageView(ConstructPhotoActivity.this);
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Point size = new Point();
                wm.getDefaultDisplay().getSize(size);
                // Each cell is a square one third of the screen width. On a 1080-pixel-wide
                // display, size.x/3 gives 360 by 360 pixels, with 5 pixels of padding on every
                // side.
                viewPhoto.setLayoutParams(new ViewGroup.LayoutParams(
                        size.x/3, size.x/3));
                viewPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
                viewPhoto.setPadding(5, 5, 5, 5);
            }
            String url = listPhoto.get(i).getUrl();
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.spzw);
            // Glide loads the URL asynchronously into the cell and shows the spzw placeholder
            // until the image arrives.
            Glide.with(ConstructPhotoActivity.this).load(url)
                    .apply(options).into(viewPhoto);

            return viewPhoto;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                toSelectPhoto();
                break;
            default:break;
        }
    }



    // 存储选择的图片地址
    private ArrayList<String> mResult;

    // 选择图片
    private void toSelectPhoto() {
        // Clearing the previous selection means the selector opens with nothing preselected; on
        // the first call mResult is still null and is passed as is.
        if (mResult != null) {
            mResult.clear();
        }
        ImageListContent.clear();
        Intent intent = new Intent(ConstructPhotoActivity.this, ImagesSelectorActivity.class);
        // 最大可选择图片数量
        intent.putExtra("selector_max_image_number", 9);
        // 最小图片大小
        intent.putExtra("selector_min_image_size", 20000);
        // 是否显示拍摄图片
        intent.putExtra("selector_show_camera", true);
        // 默认选中的图片
        intent.putStringArrayListExtra("selector_initial_selected_list", mResult);
        // onActivityResult checks request code 1 to recognise the selector's answer.
        startActivityForResult(intent, 1);
    }

    /**
     * Built fresh on each selector result and read by updateConstructPhoto, so an upload sends
     * only the latest selection.
     */
    private Map<String,RequestBody> bodyMap;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled selection, or any other request code, skips the upload entirely.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // 获取选择器返回的数据
            mResult = data.getStringArrayListExtra("selector_results");
            bodyMap = new HashMap<>();
            if (mResult.size() > 0) {
                for (int i = 0; i < mResult.size(); i++) {
                    // Each chosen path goes through ImageUtil.scal, and the file it returns is the
                    // one that gets uploaded.
                    File file = ImageUtil.scal(mResult.get(i));
                    // The key joins the field name pic[] with a filename attribute holding the
                    // scaled file's name. Files with equal names share a key, so only the last of
                    // them stays in the map.
                    bodyMap.put("pic[]\";filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
                }
            }
            // Runs even when nothing was selected, in which case bodyMap is empty.
            updateConstructPhoto();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
