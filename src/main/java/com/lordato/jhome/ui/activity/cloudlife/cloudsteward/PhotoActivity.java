/*
 * Shows one customer's project photos of a single picture type, grouped into subjects that appear
 * as a horizontal strip of titles above a photo grid. getPhotoList loads the subjects, drops any
 * with no photos, builds the title adapter and a new PhotoAdapter over the shared path list, and
 * rebuilds bigImageList so a tapped grid cell opens the full-screen viewer at the same index.
 * Non-customers can upload: ivAdd asks for a week, opens the image selector, onActivityResult
 * turns the chosen files into multipart parts, and submitImage sends them and reloads. A long
 * press turns on delete mode, and the next ivAdd tap leaves it and sends the marked photos to
 * deletePhoto. path and bigImageList are cleared and refilled in place, never replaced, because
 * the adapter and click handlers keep using the same list objects.
 */
package com.lordato.jhome.ui.activity.cloudlife.cloudsteward;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.model.decoration.PhotoPathSubject;
import com.lordato.jhome.api.model.steward.PhotoPathModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.imageselector.ImagesSelectorActivity;
import com.lordato.jhome.ui.adapter.cloudsteward.PhotoAdapter;
import com.lordato.jhome.ui.adapter.cloudsteward.TitleAdapter;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.ui.view.bigimageview.ShowBigImageContainer;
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

public class PhotoActivity extends BaseActivity {

    /**
     * Used as the log tag in submitImage.
     */
    private String TAG="PhotoActivity";

    private TextView tvTitle;
    private ImageView ivBack;
    private String customerid;
    private ImageView ivAdd;
    private GridView gvPhoto;

    private WaitDialog mWaitDialog;
    /**
     * Labels for the week picker, twenty in all; the chosen label itself is sent to the server as
     * timesWeek.
     */
    private String[] times = new String[]{"第1周", "第2周", "第3周", "第4周", "第5周", "第6周", "第7周", "第8周", "第9周", "第10周"
            , "第11周", "第12周", "第13周", "第14周", "第15周", "第16周", "第17周", "第18周", "第19周", "第20周",};

    private ActionSheetDialog actionSheetDialog;
    /**
     * Paths returned by the image selector. It is cleared before each launch, so the selector
     * always starts with nothing selected.
     */
    private ArrayList<String> mResult;
    /**
     * One multipart part per selected file. Each key carries the field name pic[] followed by the
     * file name, so two files with the same name share a key and only the last one is kept.
     */
    private Map<String,RequestBody> bodyMap;
    private String timesWeek;
    private RecyclerView rvPhotoTitle;
    /**
     * Subjects from the last load with empty ones removed; its indexes match the title strip
     * positions and ShowPhotoPosition.
     */
    public ArrayList<PhotoPathSubject> photoPathSubject;
    /**
     * Category code from the intent, sent with both loading and uploading; PhotoListActivity
     * passes ybpic, zqpic or jgpic.
     */
    private String picType;
    private PhotoAdapter photoAdapter;
    /**
     * Index of the selected subject. It is kept across reloads as long as it is still in range.
     */
    private int ShowPhotoPosition=0;
    /**
     * Photos of the selected subject. This same list is handed to PhotoAdapter, so filling it and
     * calling notifyDataSetChanged updates the grid.
     */
    private ArrayList<PhotoPathModel> path=new ArrayList<>();
    /**
     * Holds the photo_path of each entry in path, in the same order, so grid position i is viewer
     * index i.
     */
    private ArrayList<String> bigImageList=new ArrayList<>();
    /**
     * 0 is normal mode and 1 is delete mode; the value decides what an ivAdd tap does.
     */
    private int isDelete=0;

    // Refreshes the photo grid when a message with what == 1 arrives
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                photoAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        initView();
    }

    private void initView() {
        customerid = getIntent().getStringExtra("custom_id");
        picType=getIntent().getStringExtra("picType");
        // A single wait dialog is shared by every request: showWait opens it and each callback
        // dismisses it.
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        tvTitle = (TextView) findViewById(R.id.title);
        ivBack = (ImageView) findViewById(R.id.back);
        tvTitle.setText("照片");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rvPhotoTitle = (RecyclerView) findViewById(R.id.rv_photo_title);
        rvPhotoTitle.setHasFixedSize(true);
        gvPhoto = (GridView) findViewById(R.id.gv_photo);
        ivAdd = (ImageView) findViewById(R.id.iv_add);
        // One span with horizontal orientation gives a single row of titles that scrolls sideways.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        rvPhotoTitle.setLayoutManager(layoutManager);

        // Customers only view photos, so the add or confirm button is hidden for them.
        if(UserInfoUtil.getManager()== FinalStaticUtil.CUSTOMER){
            ivAdd.setVisibility(View.GONE);
        }

        gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Passes the whole bigImageList with the tapped index; this works only because
                // bigImageList follows the order of path.
                Intent intent=new Intent(PhotoActivity.this,ShowBigImageContainer.class);
                intent.putExtra("position",i);
                intent.putStringArrayListExtra("list",bigImageList);
                startActivity(intent);
            }
        });

        gvPhoto.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only non-customers enter delete mode. Returning true consumes the long press, so
                // no ordinary click and viewer follow it.
                if(UserInfoUtil.getManager()!=FinalStaticUtil.CUSTOMER){
                    isDelete=1;
                    photoAdapter.update(1);
                }
                return true;
            }
        });

        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In normal mode the tap starts an upload. In delete mode it leaves delete mode
                // first, then calls the server only if at least one photo is marked.
                if(isDelete==0){
                    popUpload();
                }else if(isDelete==1){
                    isDelete=0;
                    photoAdapter.update(0);
                    if(photoAdapter.deletePosition.size()>0){
                        showWait("正在删除图片");
                        deletePhoto();
                    }
                }
            }
        });

        // Initial load, shown behind the wait dialog.
        showWait("正在加载数据");
        getPhotoList();
    }

    private void popUpload(){
        actionSheetDialog = new ActionSheetDialog(this, times, null);
        actionSheetDialog.title("选择上传的周数");
        actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows appear in the same order as times, so position picks the matching label.
                timesWeek = times[position];
                actionSheetDialog.dismiss();
                    // mResult is null before the first selection. ImageListContent is cleared
                    // together with it, so the selector opens empty.
                    if(mResult!=null){
                        mResult.clear();
                    }
                    ImageListContent.clear();
                Intent intent = new Intent(PhotoActivity.this, ImagesSelectorActivity.class);
                // At most nine images, the camera offered, and request code 1, which
                // onActivityResult checks for.
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 20000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mResult);
                startActivityForResult(intent, 1);
            }
        });
        actionSheetDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the selector is handled; a cancelled selection uploads
        // nothing. Even when nothing is selected, the empty map is still submitted.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mResult = data.getStringArrayListExtra("selector_results");
            bodyMap = new HashMap<>();
            if(mResult.size()>0){
                for (int i=0;i<mResult.size();i++) {
                    // Each path is passed through ImageUtil.scal, and the File it returns is what
                    // gets uploaded.
                    File file = ImageUtil.scal(mResult.get(i));
                    bodyMap.put("pic[]\";filename=\""+file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
                }
            }
            showWait("正在提交图片");
            submitImage();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void submitImage() {
        // Sends the user id, customer, week label, the fixed values true and "photo", picType, and
        // the file parts.
        LogUtil.e(TAG,bodyMap.size()+"  "+customerid+"  "+timesWeek);
        HttpMethods.getInstance().submitPhoto(new DisposableObserver<ArrayList<String>>() {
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
                e.printStackTrace();
                LogUtil.e("PhotoActivity",e.getMessage());
                Toast.makeText(PhotoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ArrayList<String> result) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                Toast.makeText(PhotoActivity.this, "上传成功！", Toast.LENGTH_SHORT).show();
                // The reload runs without showing the wait dialog again, since it was just
                // dismissed.
                getPhotoList();
            }
        },UserInfoUtil.getUserId(), customerid, timesWeek, true,"photo",picType,bodyMap);
    }

    private void deletePhoto(){
        // Builds a comma-separated list of photo codes, walking deletePosition from last to first
        // and indexing into the subject currently shown. Example: marks at 0 and 2 give
        // "code2,code0".
        String deleteid="";
        for (int i=0;i<photoAdapter.deletePosition.size();i++){
            int pathIndex=Integer.valueOf(photoAdapter.deletePosition.get(photoAdapter.deletePosition.size()-(i+1)));
            String photoCode=photoPathSubject.get(ShowPhotoPosition).getPath().get(pathIndex).getPhoto_code();
            deleteid+=photoCode+",";
        }
        // Drops the trailing comma. The caller only gets here with at least one mark, so the
        // string is never empty.
        deleteid=deleteid.substring(0,deleteid.length()-1);
        HttpMethods.getInstance().deletePhoto(new DisposableObserver<Object>() {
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
                Toast.makeText(PhotoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Object result) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                Toast.makeText(PhotoActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                photoAdapter.udpateDelete(ShowPhotoPosition);
                // Rebuilt from path so that viewer indexes match whatever path holds after
                // udpateDelete.
                bigImageList.clear();
                for (int im=0;im<path.size();im++){
                    bigImageList.add(path.get(im).getPhoto_path());
                }
            }
        },UserInfoUtil.getUserId(),deleteid);
    }

    private void showWait(String text) {
        // The dialog cannot be cancelled by back or an outside touch, so it stays until a callback
        // dismisses it.
        mWaitDialog.setWaitText(text+",请稍等!");
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
        mWaitDialog.show();
    }

    private void getPhotoList() {
        HttpMethods.getInstance().getProjectPhoto(new DisposableObserver<ArrayList<PhotoPathSubject>>() {
            @Override
            public void onComplete() {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(PhotoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onNext(ArrayList<PhotoPathSubject> photoPathSubjects) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                // A null or empty result leaves the current titles, grid and lists as they were.
                if (photoPathSubjects == null) {
                    return;
                }
                if (photoPathSubjects.size() > 0) {
                    // This is the same list object, so the removals below shrink photoPathSubjects
                    // too, and the size check further down sees the filtered count.
                    photoPathSubject=photoPathSubjects;
                    for (int i=0;i<photoPathSubject.size();i++){
                        ArrayList<PhotoPathModel> subjectPath=photoPathSubjects.get(i).getPath();
                        if(subjectPath==null||subjectPath.size()==0){
                            // i-- makes the element that shifted into slot i get checked. Example:
                            // for [A(empty), B], A is removed, i goes from 0 to -1 and back to 0,
                            // and B is then checked.
                            photoPathSubject.remove(i);
                            i--;
                        }
                    }
                    final TitleAdapter adapter = new TitleAdapter(PhotoActivity.this, photoPathSubject);
                    adapter.setOnItemClickLitener(new TitleAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, TextView textView, int position) {
                            // Switching subjects clears the delete marks and refills path and
                            // bigImageList in place for the new subject.
                            ShowPhotoPosition=position;
                            photoAdapter.cleanDelete();
                            path.clear();
                            path.addAll(photoPathSubject.get(ShowPhotoPosition).getPath());
                            photoAdapter.notifyDataSetChanged();
                            bigImageList.clear();
                            for (int im=0;im<path.size();im++){
                                bigImageList.add(path.get(im).getPhoto_path());
                            }
                        }

                    });
                    rvPhotoTitle.setAdapter(adapter);

                    path.clear();
                    // Keeps the previously selected tab across reloads while its index is still in
                    // range. Otherwise it falls back to the first subject, if any, without
                    // highlighting a title.
                    if(ShowPhotoPosition<photoPathSubjects.size()){
                        path.addAll(photoPathSubject.get(ShowPhotoPosition).getPath());
                        adapter.updateTitle(ShowPhotoPosition);
                    }else {
                        ShowPhotoPosition=0;
                        if(photoPathSubject.size()>0){
                            path.addAll(photoPathSubject.get(0).getPath());
                        }
                    }
                    // A new adapter is built on each load, over the same path list.
                    photoAdapter = new PhotoAdapter(PhotoActivity.this, path);
                    gvPhoto.setAdapter(photoAdapter);
                    bigImageList.clear();
                    for (int im=0;im<path.size();im++){
                        bigImageList.add(path.get(im).getPhoto_path());
                    }
                }
            }
        },UserInfoUtil.getUserId(), customerid,picType);
    }
}
