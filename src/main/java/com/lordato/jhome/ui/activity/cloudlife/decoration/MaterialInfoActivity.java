/*
 * Shows one material's details, lets the user add it to a room configuration or collect it, and
 * opens its details or store page in a web view. The details are price, brand, category, specs,
 * region, custom type and an image carousel with dot indicators. initView reads the launching
 * Intent and picks one loader: getMaterialinfo for a normal launch, or Scanning or YunScanning
 * when the "isqrcode" extra is true, the Yun one when isYun is 1. The scanning loaders also fill
 * the shared details and choiceRoom arrays, which onClick turns into a room picker before calling
 * addConfiguration or addConfigurationYun. Each loader's onNext stores the ids and URLs that the
 * later click handlers send or open, so those handlers use whatever the last successful load left.
 */
package com.lordato.jhome.ui.activity.cloudlife.decoration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.decoration.MaterialDetailedInfoSubject;
import com.lordato.jhome.api.model.decoration.CheckMaterialListModel;
import com.lordato.jhome.api.model.decoration.MaterialImageModel;
import com.lordato.jhome.api.model.decoration.ScanningModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.activity.WebviewAcivity;
import com.lordato.jhome.ui.adapter.decoration.GoodsInfoImagesAdapter;
import com.lordato.jhome.ui.view.WaitDialog;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener for the back icon, both buttons, the info row and the store
 * label; onClick tells them apart by view id.
 */
public class MaterialInfoActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvTitle;
    private ImageView ivBack;
    private ViewPager mPage;
    /**
     * Row of page-indicator dots under the carousel, rebuilt by initViewpagerPoints for each image
     * list.
     */
    public LinearLayout mPoints;
    private TextView materialPrice;
    private TextView materialBrand;
    private TextView materialFlag;
    private TextView tvStore;
    private TextView materialSpec;
    private TextView materialColor;
    private TextView materialRegion;
    private TextView materialSolutionType;
    private RelativeLayout materialInfo;
    /**
     * Set by a loader's onNext and opened by the store click; it stays null until a load succeeds.
     */
    private String material_store_url;
    private String material_details_url;
    private GoodsInfoImagesAdapter mAdapter;
    private ArrayList<MaterialImageModel> mImageList;
    /**
     * One indicator ImageView per image, in the same order as the pages, so index j is the dot for
     * page j.
     */
    List<ImageView> mImage;
    private String goods_id;
    private String solution_id;
    private String room_type;
    private String room_size;
    private String roomtype_index;
    private String material_id;
    private String spec_id;
    private String material_cate_id;
    private WaitDialog mWaitDialog;
    private Button btnAddConfiguration;
    private Button btnJoinCollection;
    private RelativeLayout mLayout;
    /**
     * Labels shown in the room picker, built by the scanning loaders in the same order as details,
     * so choiceRoom[i] describes details.get(i).
     */
    private String[] choiceRoom;
    private ArrayList<CheckMaterialListModel> details;
    /**
     * Index into both details and choiceRoom of the room last picked; the add-success handlers
     * mark that row as added.
     */
    private int selectRoom = 0;
    private ActionSheetDialog actionSheetDialog;
    /**
     * 1 selects the Yun endpoints for loading and for adding; any other value, including the
     * default 0, selects the plain ones.
     */
    private int isYun;
    private String customer_id;
    private String infoQr;
    private String material_num;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since initView looks up every view by id.
        setContentView(R.layout.activity_material_info);
        initView();
    }

    private void initView(){
        // Not cancelable, so the user can't dismiss it while a scanning request runs; only the
        // scanning observers' onNext and onError close it, and getMaterialinfo never shows it.
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setWaitText("加载中...");
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
        tvTitle = (TextView) findViewById(R.id.title);
        ivBack=(ImageView)findViewById(R.id.img_back);
        tvTitle.setText("材料详情");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        btnAddConfiguration = (Button) findViewById(R.id.add_configuration);
        btnJoinCollection = (Button) findViewById(R.id.join_collection);
        materialPrice = (TextView) findViewById(R.id.material_price);
        materialBrand = (TextView) findViewById(R.id.material_brand);
        materialFlag = (TextView) findViewById(R.id.material_flag);
        materialSpec = (TextView)findViewById(R.id.material_spec);
        materialColor = (TextView)findViewById(R.id.material_color);
        materialRegion = (TextView)findViewById(R.id.material_region);
        materialSolutionType = (TextView)findViewById(R.id.material_solution_type);
        materialInfo = (RelativeLayout)findViewById(R.id.material_info);
        ivBack=(ImageView)findViewById(R.id.img_back);
        tvStore = (TextView)findViewById(R.id.store);
        mPage = (ViewPager)findViewById(R.id.home_viewpager);
        mPoints = (LinearLayout)findViewById(R.id.home_points);
        mLayout = (RelativeLayout)findViewById(R.id.viewpager_layout);
        btnAddConfiguration.setOnClickListener(this);
        btnJoinCollection.setOnClickListener(this);
        materialInfo.setOnClickListener(this);
        tvStore.setOnClickListener(this);
        getwith();
        // The carousel is three fifths of the screen width tall: a 1081 px display gives 1081 * 3
        // / 5 = 648.6, truncated to 648 px.
        ViewGroup.LayoutParams params = mLayout
                .getLayoutParams();
        // Casting to float before multiplying keeps the fraction until the final int cast.
        float he = ((float) getwith()) * 3 / 5;
        params.height = (int) he;
        mLayout.setLayoutParams(params);
        Intent intent = getIntent();
        // A QR launch carries only the goods id, under the "json" key, plus isYun; the room and
        // material ids come later from the scanning response.
        boolean isqr = intent.getBooleanExtra("isqrcode",false);
        if (isqr){
            goods_id = intent.getStringExtra("json");
            isYun = intent.getIntExtra("isYun",0);
            // The customer id is read only on the Yun path; the plain scanning request sends the
            // logged-in user's id instead.
            if (isYun == 1) {
                customer_id = intent.getStringExtra("customerId");
            }
            if (isYun == 1) {
                YunScanning();
            } else {
                Scanning();
            }
        }else {
            // A normal launch gets every id and room field from extras, so getMaterialinfo only
            // has to fill the display. Note the key here is "customer_id", not "customerId" as on
            // the QR path.
            goods_id = intent.getStringExtra("goods_id");
            solution_id = intent.getStringExtra("solution_id");
            room_size = intent.getStringExtra("roomSize");
            room_type = intent.getStringExtra("roomType");
            roomtype_index = intent.getStringExtra("roomType_Index");
            material_id = intent.getStringExtra("material_id");
            material_cate_id = intent.getStringExtra("material_cate_id");
            isYun = intent.getIntExtra("isYun", 0);
            material_num = intent.getStringExtra("material_num");
            customer_id = intent.getStringExtra("customer_id");
            spec_id = intent.getStringExtra("spec_id");
            getMaterialinfo();
        }

    }
    /**
     * Clears the old dots, inflates one point_pager view per image, keeps each dot's ImageView in
     * mImage, then highlights the first. Needs count of at least 1 because of get(0); both callers
     * check that the image list isn't empty first.
     */
    private void initViewpagerPoints(int count) {
        mImage = new ArrayList<>();
        mPoints.removeAllViews();
        for (int i = 0; i < count; i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.point_pager,
                    null);
            ImageView image = (ImageView) v.findViewById(R.id.product_point_3);
            mPoints.addView(v);
            mImage.add(image);
        }
        mImage.get(0).setImageResource(R.mipmap.spot_down);
    }

    /**
     * Keeps the dot row in step with the carousel; only onPageSelected does any work.
     */
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {

            // The modulo keeps the index inside the dot list for any position. For example, with 3
            // images, position 4 lights dot 1.
            int newPosition = position % mImage.size();

            // Every dot is reset on each selection, so exactly one shows spot_down and the rest
            // show spot_up.
            for (int j = 0; j < mImage.size(); j++) {
                if (j == newPosition) {
                    mImage.get(j).setImageResource(R.mipmap.spot_down);
                } else {
                    mImage.get(j).setImageResource(R.mipmap.spot_up);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Width in pixels of the window's default display, used to size the carousel.
     */
    public int getwith() {
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * Fetches the material by goods_id for a normal launch. Unlike the scanning loaders, it shows
     * no wait dialog and leaves the ids alone, since they came from the Intent.
     */
    private void  getMaterialinfo(){
        HttpMethods.getInstance().getMaterialInfo(new DisposableObserver<MaterialDetailedInfoSubject>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(MaterialInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(MaterialDetailedInfoSubject materialDetailedInfoSubject) {
                if (materialDetailedInfoSubject != null){
                    // Each label fills a string-resource template with one field from the
                    // response.
                    String price = String.format(getResources().getString(R.string.material_price),materialDetailedInfoSubject.getMaterial_price());
                    materialPrice.setText(price);
                    String brand = String.format(getResources().getString(R.string.material_brand),materialDetailedInfoSubject.getMaterial_brand());
                    materialBrand.setText(brand);
                    String flag = String.format(getResources().getString(R.string.material_flag),materialDetailedInfoSubject.getMaterial_cate_name());
                    materialFlag.setText(flag);
                    // The spec label takes material_spec_2 and the color label takes
                    // material_spec_1.
                    String spec = String.format(getResources().getString(R.string.material_spec),materialDetailedInfoSubject.getMaterial_spec_2());
                    materialSpec.setText(spec);
                    String color = String.format(getResources().getString(R.string.material_color),materialDetailedInfoSubject.getMaterial_spec_1());
                    materialColor.setText(color);
                    String region = String.format(getResources().getString(R.string.material_region),materialDetailedInfoSubject.getMaterial_region_name());
                    materialRegion.setText(region);
                    String type  =String.format(getResources().getString(R.string.material_custom_type),materialDetailedInfoSubject.getMaterial_cust_name());
                    materialSolutionType.setText(type);
                    material_store_url = materialDetailedInfoSubject.getMaterial_store_url();
                    material_details_url = materialDetailedInfoSubject.getMaterial_details_url();
                    mImageList = materialDetailedInfoSubject.getMaterial_images();
                    // A new adapter is built only when images exist. With a null or empty list,
                    // setAdapter below gets whatever mAdapter already held, which is null before
                    // the first non-empty load.
                    if (mImageList != null && mImageList.size() > 0) {
                        initViewpagerPoints(mImageList.size());
                        mAdapter = new GoodsInfoImagesAdapter(MaterialInfoActivity.this,mImageList);
                    }
                    mPage.setAdapter(mAdapter);
                    mPage.addOnPageChangeListener(mOnPageChangeListener);
                }
            }
        },goods_id);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view, matching the ids wired up in initView.
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.add_configuration:
                // A QR launch has no room fields yet, so the user picks a room from choiceRoom. A
                // normal launch adds straight away with the room fields from the Intent.
                boolean isqr = getIntent().getBooleanExtra("isqrcode", false);
                if (isqr){
                    // choiceRoom is null until a scanning load succeeds, and it is empty when the
                    // response lists no rooms; either way a toast replaces the picker.
                    if (choiceRoom != null && choiceRoom.length > 0) {
                        actionSheetDialog = new ActionSheetDialog(this, choiceRoom, null);
                        actionSheetDialog.title("选择加入的房间")
                                .setOnOperItemClickL(new OnOperItemClickL() {
                                    @Override
                                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The sheet position is also an index into details,
                                        // because choiceRoom was built from details in the same
                                        // order.
                                        CheckMaterialListModel materialModel = details.get(position);
                                        // Only rooms whose is_add is 0 can be added. The picked
                                        // room's size, type, index and count overwrite the fields
                                        // that the add request sends, and selectRoom records the
                                        // row so the success handler marks the same one.
                                        if (materialModel.getIs_add() == 0) {
                                            selectRoom = position;
                                            room_size = materialModel.getRoom_size();
                                            room_type = materialModel.getRoom_type();
                                            roomtype_index = materialModel.getRoomtype_index();
                                            material_num = materialModel.getMaterial_num();
                                            if (isYun != 1) {
                                                addConfiguration();
                                            } else {
                                                addConfigurationYun();
                                            }
                                            // The sheet closes only after a valid pick; picking an
                                            // added room shows a toast and leaves it open.
                                            actionSheetDialog.dismiss();
                                        } else {
                                            Toast.makeText(MaterialInfoActivity.this, "当前房间已添加此材料！", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                        actionSheetDialog.show();
                    } else {
                        Toast.makeText(this, "没有可以加入的房间！", Toast.LENGTH_SHORT).show();
                    }

                }else {
                    if (isYun != 1){
                        addConfiguration();
                    }else {
                        addConfigurationYun();
                    }
                }
                break;
            case  R.id.join_collection:
                joinCollection();
                break;
            case R.id.material_info:
                // Opens the details URL in the in-app web view with link type "YG"; the URL is
                // null if no load has succeeded.
                Intent intentInfo = new Intent(MaterialInfoActivity.this, WebviewAcivity.class);
                intentInfo.putExtra("url", material_details_url);
                intentInfo.putExtra("link_type", "YG");
                intentInfo.putExtra("title", "材料详情");
                startActivity(intentInfo);
                break;
            case R.id.store:
                // Same as the details page, but with the store URL and link type "YS".
                Intent intentStore = new Intent(MaterialInfoActivity.this, WebviewAcivity.class);
                intentStore.putExtra("url", material_store_url);
                intentStore.putExtra("link_type", "YS");
                intentStore.putExtra("title", "店铺");
                startActivity(intentStore);
                break;

        }
    }
    /**
     * QR loader for the Yun case. It shows the wait dialog, then requests the material and room
     * list by customer_id and goods_id.
     */
    private void YunScanning(){
        mWaitDialog.show();
        HttpMethods.getInstance().yunSacnning(new DisposableObserver<ScanningModel>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (mWaitDialog != null){
                    mWaitDialog.dismiss();
                }
                Toast.makeText(MaterialInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ScanningModel scanningModel) {
                if (mWaitDialog != null){
                    mWaitDialog.dismiss();
                }
                MaterialDetailedInfoSubject materialDetailedInfoSubject = scanningModel.getList();
                // Sizes the picker labels to the room list, one label per room.
                choiceRoom = new String[scanningModel.getMy_selected_list_details().size()];
                details = scanningModel.getMy_selected_list_details();
                for (int i = 0; i < details.size(); i++) {
                    if (details.get(i).getIs_add() == 0) {
                        // A label is the room name followed by its area in square metres. Rooms
                        // with is_add other than 0 get the " (已选)" suffix, so room "A" of "12"
                        // with is_add 1 reads "A(12㎡) (已选)".
                        choiceRoom[i] = details.get(i).getRoom_name() + "(" + details.get(i).getRoom_size() + "㎡)";
                    } else {
                        choiceRoom[i] = details.get(i).getRoom_name() + "(" + details.get(i).getRoom_size() + "㎡)" + " (已选)";
                    }
                }
                if (materialDetailedInfoSubject != null){
                    // These ids are stored here because a QR launch doesn't carry them, and the
                    // add requests send them later.
                    solution_id = materialDetailedInfoSubject.getMaterial_solution_id();
                    spec_id = materialDetailedInfoSubject.getMaterial_spec_id();
                    material_id = materialDetailedInfoSubject.getMaterial_id();
                    material_cate_id = materialDetailedInfoSubject.getMaterial_cate_id();
                    String price = String.format(getResources().getString(R.string.material_price),materialDetailedInfoSubject.getMaterial_price());
                    materialPrice.setText(price);
                    String brand = String.format(getResources().getString(R.string.material_brand),materialDetailedInfoSubject.getMaterial_brand());
                    materialBrand.setText(brand);
                    String flag = String.format(getResources().getString(R.string.material_flag),materialDetailedInfoSubject.getMaterial_cate_name());
                    materialFlag.setText(flag);
                    String spec = String.format(getResources().getString(R.string.material_spec),materialDetailedInfoSubject.getMaterial_spec_2());
                    materialSpec.setText(spec);
                    String color = String.format(getResources().getString(R.string.material_color),materialDetailedInfoSubject.getMaterial_spec_1());
                    materialColor.setText(color);
                    String region = String.format(getResources().getString(R.string.material_region),materialDetailedInfoSubject.getMaterial_region_name());
                    materialRegion.setText(region);
                    String type  =String.format(getResources().getString(R.string.material_custom_type),materialDetailedInfoSubject.getMaterial_cust_name());
                    materialSolutionType.setText(type);
                    material_store_url = materialDetailedInfoSubject.getMaterial_store_url();
                    material_details_url = materialDetailedInfoSubject.getMaterial_details_url();
                    mImageList = materialDetailedInfoSubject.getMaterial_images();
                    if (mImageList != null && mImageList.size() > 0) {
                        initViewpagerPoints(mImageList.size());
                        mAdapter = new GoodsInfoImagesAdapter(MaterialInfoActivity.this,mImageList);
                    }
                    mPage.setAdapter(mAdapter);
                    mPage.addOnPageChangeListener(mOnPageChangeListener);
                }
            }
        },customer_id,goods_id);

    }

    /**
     * QR loader for the non-Yun case: the same handling as YunScanning, but it sends the logged-in
     * user's id and calls the plain scanning endpoint.
     */
    private void Scanning(){
        mWaitDialog.show();
        HttpMethods.getInstance().Sacnning(new DisposableObserver<ScanningModel>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
             if (mWaitDialog !=null){
                 mWaitDialog.dismiss();
             }
             Toast.makeText(MaterialInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ScanningModel scanningModel) {
                if (mWaitDialog != null){
                    mWaitDialog.dismiss();
                }
                // Builds the room labels before reading the material, the reverse of YunScanning;
                // neither step depends on the other.
                choiceRoom = new String[scanningModel.getMy_selected_list_details().size()];
                details = scanningModel.getMy_selected_list_details();
                for (int i = 0; i < details.size(); i++) {
                    if (details.get(i).getIs_add() == 0) {
                        choiceRoom[i] = details.get(i).getRoom_name() + "(" + details.get(i).getRoom_size() + "㎡)";
                    } else {
                        choiceRoom[i] = details.get(i).getRoom_name() + "(" + details.get(i).getRoom_size() + "㎡)" + " (已选)";
                    }
                }
                MaterialDetailedInfoSubject materialDetailedInfoSubject = scanningModel.getList();
                if (materialDetailedInfoSubject != null){
                    solution_id = materialDetailedInfoSubject.getMaterial_solution_id();
                    spec_id = materialDetailedInfoSubject.getMaterial_spec_id();
                    material_id = materialDetailedInfoSubject.getMaterial_id();
                    material_cate_id = materialDetailedInfoSubject.getMaterial_cate_id();
                    String price = String.format(getResources().getString(R.string.material_price),materialDetailedInfoSubject.getMaterial_price());
                    materialPrice.setText(price);
                    String brand = String.format(getResources().getString(R.string.material_brand),materialDetailedInfoSubject.getMaterial_brand());
                    materialBrand.setText(brand);
                    String flag = String.format(getResources().getString(R.string.material_flag),materialDetailedInfoSubject.getMaterial_cate_name());
                    materialFlag.setText(flag);
                    String spec = String.format(getResources().getString(R.string.material_spec),materialDetailedInfoSubject.getMaterial_spec_2());
                    materialSpec.setText(spec);
                    String color = String.format(getResources().getString(R.string.material_color),materialDetailedInfoSubject.getMaterial_spec_1());
                    materialColor.setText(color);
                    String region = String.format(getResources().getString(R.string.material_region),materialDetailedInfoSubject.getMaterial_region_name());
                    materialRegion.setText(region);
                    String type  =String.format(getResources().getString(R.string.material_custom_type),materialDetailedInfoSubject.getMaterial_cust_name());
                    materialSolutionType.setText(type);
                    material_store_url = materialDetailedInfoSubject.getMaterial_store_url();
                    material_details_url = materialDetailedInfoSubject.getMaterial_details_url();
                    mImageList = materialDetailedInfoSubject.getMaterial_images();
                    if (mImageList != null && mImageList.size() > 0) {
                        initViewpagerPoints(mImageList.size());
                        mAdapter = new GoodsInfoImagesAdapter(MaterialInfoActivity.this,mImageList);
                    }
                    mPage.setAdapter(mAdapter);
                    mPage.addOnPageChangeListener(mOnPageChangeListener);
                }
            }
        },UserInfoUtil.getUserId(),goods_id);
    }

    /**
     * Adds the material to the chosen room through the Yun endpoint. It sends the same fields as
     * addConfiguration plus customer_id, all taken from the current field values.
     */
    private void addConfigurationYun(){
        HttpMethods.getInstance().addConfigurationYun(new DisposableObserver<ArrayList<String>>() {
            @Override
            public void onComplete() {

            }
            @Override
            public void onError(Throwable e) {
                Toast.makeText(MaterialInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ArrayList<String> result) {
               // On success in QR mode, marks the chosen room as added in both arrays, so
               // reopening the sheet rejects it and its label shows the suffix.
               boolean isqr = getIntent().getBooleanExtra("isqrcode",false);
               if (isqr){
                   details.get(selectRoom).setIs_add(1);
                   choiceRoom[selectRoom] = choiceRoom[selectRoom] + " (已选)";
               }
               Toast.makeText(MaterialInfoActivity.this, "加入配置成功", Toast.LENGTH_SHORT).show();
            }
        },UserInfoUtil.getUserId(),solution_id,room_type,material_id,material_cate_id,roomtype_index,room_size,goods_id,spec_id,material_num, customer_id);
    }

    /**
     * Adds the material to a room through the plain endpoint, sending the user id, the solution,
     * room and material ids, the goods and spec ids and the count.
     */
    private void addConfiguration(){
        HttpMethods.getInstance().addConfiguration(new DisposableObserver<ArrayList<String>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(MaterialInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ArrayList<String> result) {
                // The toast comes before the room is marked here, the reverse of
                // addConfigurationYun; neither order changes the result.
                Toast.makeText(MaterialInfoActivity.this, "加入配置成功", Toast.LENGTH_SHORT).show();
                boolean isqr = getIntent().getBooleanExtra("isqrcode",false);
                if (isqr){
                    details.get(selectRoom).setIs_add(1);
                    choiceRoom[selectRoom] = choiceRoom[selectRoom] + " (已选)";
                }
            }
        },UserInfoUtil.getUserId(),solution_id,room_type,material_id,material_cate_id,roomtype_index,room_size,goods_id,spec_id,material_num);
    }

    /**
     * Collects the goods by id, with an empty first argument and the fixed values "goods" and
     * "YG"; success only shows a toast and changes no state.
     */
    private void joinCollection(){
        HttpMethods.getInstance().joinCollection(new DisposableObserver<ArrayList<String>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(MaterialInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ArrayList<String> result) {
                Toast.makeText(MaterialInfoActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
            }
        },"","goods",goods_id,"YG");
    }
}
