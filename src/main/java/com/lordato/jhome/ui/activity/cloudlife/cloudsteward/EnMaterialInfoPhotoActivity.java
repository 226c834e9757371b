/*
 * Shows a grid of photo URLs handed in through the "photo" extra, with the "photoName" extra as
 * the title. The inner adapter and the item-click listener both read the same photo list, so it
 * must be filled from the intent before the adapter is attached. Tapping a cell opens
 * ShowBigImageContainer with the whole list and the tapped index, so the full-screen viewer starts
 * on that photo.
 */
package com.lordato.jhome.ui.activity.cloudlife.cloudsteward;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.ui.activity.BaseActivity;
import com.lordato.jhome.ui.view.bigimageview.ShowBigImageContainer;

import java.util.ArrayList;

public class EnMaterialInfoPhotoActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvTitle;
    private GridView gvPhoto;
    /**
     * Comes from the "photo" extra and backs both the adapter and the viewer launch; getCount
     * calls size() on it, so it has to be set before setAdapter runs.
     */
    private ArrayList<String> photo;
    private String photoName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity_contract_budget layout, whose gv_contract grid is looked up below.
        setContentView(R.layout.activity_contract_budget);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        photo = intent.getStringArrayListExtra("photo");
        photoName = intent.getStringExtra("photoName");
        ivBack = (ImageView) findViewById(R.id.back);
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(photoName);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        gvPhoto = findViewById(R.id.gv_contract);
        // The grid position equals the adapter index into photo, so tapping the third cell sends
        // position 2 and the viewer opens on photo.get(2).
        gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EnMaterialInfoPhotoActivity.this, ShowBigImageContainer.class);
                intent.putExtra("position", position);
                intent.putStringArrayListExtra("list", photo);
                startActivity(intent);
            }
        });
        EnMaterialAdapter adapter = new EnMaterialAdapter();
        gvPhoto.setAdapter(adapter);
    }

    /**
     * Reads photo directly, so the item id is simply the index and getItem returns the URL string.
     */
    class EnMaterialAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photo.size();
        }

        @Override
        public Object getItem(int i) {
            return photo.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each call builds a fresh ImageView instead of using the passed-in view.
            ImageView imageView = null;
            if (imageView == null) {
                imageView = new ImageView(EnMaterialInfoPhotoActivity.this);
                WindowManager wm = (WindowManager) EnMaterialInfoPhotoActivity.this.getSystemService(WINDOW_SERVICE);
                Point size = new Point();
                wm.getDefaultDisplay().getSize(size);
                // Cells are square, a third of the display width: on a 1080 px wide screen each
                // cell is 360 by 360 px, and FIT_XY stretches the image to fill it.
                imageView.setLayoutParams(new ViewGroup.LayoutParams(size.x / 3, size.x / 3));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setPadding(5, 5, 5, 5);
            }
            String image = photo.get(i);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.spzw);
            // Glide loads the URL asynchronously into the cell and shows the spzw placeholder
            // until the image arrives.
            Glide.with(EnMaterialInfoPhotoActivity.this).load(image).apply(options).into(imageView);

            return imageView;
        }
    }
}
