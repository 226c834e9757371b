/*
 * Shows the details of one acceptance check passed in through the launching intent: its name,
 * planned and actual start and end times, whether it has ended, and a single photo in a grid. The
 * list listImage holds the one path shown and is handed to ShowBigImageContainer when the photo is
 * tapped. The add button opens KgdDelayCommitActivity with request code 1. onActivityResult then
 * writes the returned image URL and date back into the shared CheckModel and the list, and
 * refreshes the one-cell adapter. The add button is hidden for users whose manager value equals
 * FinalStaticUtil.CUSTOMER.
 */
package com.lordato.jhome.ui.activity.cloudlife.cloudsteward;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.model.steward.CheckModel;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.view.bigimageview.ShowBigImageContainer;
import com.lordato.jhome.util.FinalStaticUtil;
import com.lordato.jhome.util.UserInfoUtil;

import java.util.ArrayList;

public class CheckInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private ImageView ivBack;//返回

    private TextView name;
    private TextView startTime;
    private TextView endTime;
    private TextView realStartTime;
    private TextView realEndTime;
    private TextView isEnd;
    private GridView gvAcceptancePhoto;
    private ImageView ivAdd;
    /**
     * Paths passed to the full-screen viewer; it holds exactly one entry, first the check's path
     * and after a successful upload the returned URL.
     */
    private ArrayList<String> listImage = new ArrayList<>();

    private CheckInfoAdapter adapter;

    /**
     * Read from the "checkInfo" extra. initView reads its fields, and the adapter and
     * onActivityResult read or change it later, so it must be present when the activity starts.
     */
    private CheckModel check;
    /**
     * Read from the "customId" extra and forwarded under the key "customerId" to the upload
     * screen.
     */
    private String customId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_check_info);
        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.back);
        tvTitle = (TextView) findViewById(R.id.title);

        tvTitle.setText("验收详情");
        ivBack.setVisibility(View.VISIBLE);

        name = (TextView) findViewById(R.id.acceptance_name);
        startTime = (TextView) findViewById(R.id.acceptance_start_time);
        endTime = (TextView) findViewById(R.id.acceptance_end_time);
        realStartTime = (TextView) findViewById(R.id.acceptance_real_start_time);
        realEndTime = (TextView) findViewById(R.id.acceptance_real_end_time);
        isEnd = (TextView) findViewById(R.id.acceptance_is_end);

        gvAcceptancePhoto = (GridView) findViewById(R.id.gv_acceptance_photo);
        ivAdd = (ImageView) findViewById(R.id.iv_add);

        check = getIntent().getParcelableExtra("checkInfo");
        customId = getIntent().getStringExtra("customId");

        name.setText(check.getName());
        startTime.setText(check.getStart_time());
        endTime.setText(check.getEnd_time());
        realStartTime.setText(check.getReal_start_time());
        realEndTime.setText(check.getReal_end_time());
        // An isend value that is null or empty falls back to the fixed default text, so the field
        // is never left blank.
        if (check.getIsend() != null && !check.getIsend().equals("")) {
            isEnd.setText(check.getIsend());
        } else {
            isEnd.setText("否");
        }
        // The grid always starts with one entry, even when the path is null.
        listImage.add(check.getPath());
        adapter = new CheckInfoAdapter();
        gvAcceptancePhoto.setAdapter(adapter);

        //图片点击事件
        gvAcceptancePhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CheckInfoActivity.this, ShowBigImageContainer.class);
                // The tapped grid position indexes into listImage; with one cell it is always 0.
                intent.putExtra("position", position);
                intent.putStringArrayListExtra("list", listImage);
                startActivity(intent);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ivAdd.setOnClickListener(this);

        // The button is hidden after its listener is set, so for this user type the listener
        // exists but cannot be reached.
        if (UserInfoUtil.getManager() == FinalStaticUtil.CUSTOMER) {
            ivAdd.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add:
                Intent intent = new Intent(this, KgdDelayCommitActivity.class);
                intent.putExtra("type", "acce");
                intent.putExtra("customerId", customId);
                intent.putExtra("typeName", "验收");
                // Maps the check name onto ysType 1, 2 or 3. For any other name no ysType extra is
                // sent, and the receiving screen uses its own default.
                if ("隐蔽工程验收".equals(check.getName())) {
                    intent.putExtra("ysType", 1);
                } else if ("中期验收".equals(check.getName())) {
                    intent.putExtra("ysType", 2);
                } else if ("整体竣工验收".equals(check.getName())) {
                    intent.putExtra("ysType", 3);
                }
                // Request code 1 is the value onActivityResult matches before it reads the
                // returned extras.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return for request 1 updates the data; a cancelled return leaves the
        // old photo in place.
        if (resultCode == RESULT_OK && requestCode == 1) {
            String imageurl = data.getStringExtra("imageurl");
            String date = data.getStringExtra("date");
            check.setPath(imageurl);
            check.setCheck_time(date);
            // Clearing before adding keeps the viewer list at one entry that matches the new path.
            listImage.clear();
            listImage.add(imageurl);
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class CheckInfoAdapter extends BaseAdapter {
        /**
         * The count is fixed at one, so the grid always shows a single photo slot whether or not a
         * path exists.
         */
        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return check.getPath();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CheckInfoActivity.this).inflate(R.layout.item_image, null);
                holder = new ViewHolder();
                holder.ivContract = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.spzw);
            // Loads from check.getPath() rather than from listImage; after onActivityResult both
            // hold the same value. The placeholder shows while the image loads.
            Glide.with(CheckInfoActivity.this)
                    .load(check.getPath())
                    .apply(options)
                    .into(holder.ivContract);
            return convertView;
        }

        class ViewHolder {
            ImageView ivContract;
        }
    }
}
