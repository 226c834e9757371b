/*
 * Lists the materials that can be chosen for one room slot of a solution and forwards a tapped
 * material to MaterialInfoActivity. initView copies the solution, room and material identifiers
 * from the launching intent into fields, sets the back and item-click handlers, and then getData
 * requests the list using those identifiers. The response list is kept in a field so the click
 * handler can read the tapped entry's goods id and spec id and pass them on together with the
 * unchanged context fields. The cloud flag is always forwarded; the customer id is added only when
 * isYun is 1.
 */
package com.lordato.jhome.ui.activity.cloudlife.decoration;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.decoration.MaterialInfoSubject;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.adapter.decoration.MaterialListAdapter;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

public class ChoiceMaterialListActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private ListView lvMaterial;
    /**
     * Log tag used when printing the response size.
     */
    private String Tag = "ChoiceMaterialListActivity";
    private MaterialListAdapter adapter;
    /**
     * Null until getData's onNext runs. The click handler indexes it by row position.
     */
    private ArrayList<MaterialInfoSubject> list;
    /**
     * The string context fields are null if their extras are absent. They are passed to the
     * request and forwarded to the detail screen without change.
     */
    private String solution_id;
    private String roomSize;
    private String roomType;
    private String roomType_Index;
    private String material_id;
    private String material_cate_id;
    private String material_num;
    //云预告片判断
    private int isYun;
    //云预告片传递的客户ID
    private String customer_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_material);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        lvMaterial = (ListView) findViewById(R.id.material_list);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("选材列表");
        // getDimensionPixelSize already returns pixels, so the size is applied as raw pixels;
        // treating it as sp would scale it a second time.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.decoration_title_textsize));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Intent intent = getIntent();
        solution_id = intent.getStringExtra("solution_id");
        roomSize = intent.getStringExtra("roomSize");
        roomType = intent.getStringExtra("roomType");
        roomType_Index = intent.getStringExtra("roomType_Index");
        material_id = intent.getStringExtra("material_id");
        material_cate_id = intent.getStringExtra("material_cate_id");
        // Defaults to 0 when missing, which means the non-cloud path.
        isYun = intent.getIntExtra("isYun",0);
        material_num = intent.getStringExtra("material_num");
        //云+客户id
        customer_id = getIntent().getStringExtra("customer_id");
        lvMaterial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position maps directly to the list index because no header views are added.
                MaterialInfoSubject infoSubject = list.get(position);
                // Only the first solution entry's goods id is forwarded.
                String goods_id = infoSubject.getMaterial_solution_info().get(0).getGoods_id();
                // The spec id is per material entry, while the goods id comes from the solution
                // info.
                String spec_id = infoSubject.getMaterial_spec_id();
                Intent intent = new Intent(ChoiceMaterialListActivity.this, MaterialInfoActivity.class);
                intent.putExtra("goods_id", goods_id);
                intent.putExtra("solution_id", solution_id);
                intent.putExtra("roomSize", roomSize);
                intent.putExtra("roomType", roomType);
                intent.putExtra("roomType_Index", roomType_Index);
                intent.putExtra("material_id", material_id);
                intent.putExtra("material_cate_id", material_cate_id);
                intent.putExtra("isYun",isYun);
                intent.putExtra("material_num", material_num);
                intent.putExtra("spec_id", spec_id);
                // Non-cloud launches carry no customer_id extra at all.
                if (isYun == 1){
                    intent.putExtra("customer_id",customer_id);
                }
                startActivity(intent);
            }
        });
        getData();
    }

    private void getData() {
        // The request arguments follow this fixed order: user id, solution id, room type, material
        // id, category id, room type index, room size. All are Strings, so swapping two of them
        // would still compile but send wrong values.
        HttpMethods.getInstance().getRoomMaterialList(new DisposableObserver<ArrayList<MaterialInfoSubject>>() {
            @Override
            public void onNext(ArrayList<MaterialInfoSubject> materialInfoSubjects) {
                list = materialInfoSubjects;
                // Logs the number of materials returned.
                LogUtil.e(Tag, list.size() + "");
                adapter = new MaterialListAdapter(ChoiceMaterialListActivity.this, list);
                lvMaterial.setAdapter(adapter);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the list stays null and only the message is shown.
                Toast.makeText(ChoiceMaterialListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        }, UserInfoUtil.getUserId(), solution_id, roomType, material_id, material_cate_id, roomType_Index, roomSize);
    }
}
