/*
 * Shows contract images as square tiles, each one third of the display width, loaded by Glide with
 * a placeholder. Each item builds a new ImageView and ignores convertView.
 */
package com.lordato.jhome.ui.adapter.cloudsteward;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.model.steward.ImageModel;

import java.util.ArrayList;

public class ProjectDataImageAdapter extends BaseAdapter {
    private Context cxt;
    /**
     * The caller's image list. Its size is the tile count.
     */
    private ArrayList<ImageModel> contractImage;

    public ProjectDataImageAdapter(Context cxt, ArrayList<ImageModel> contractImage) {
        this.cxt = cxt;
        this.contractImage = contractImage;
    }

    @Override
    public int getCount() {
        return contractImage.size();
    }

    @Override
    public Object getItem(int i) {
        return contractImage.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView=null;
        // a fresh view is built for every item; convertView is not reused
        if (0 == 0) {
            imageView = new ImageView(cxt);
            WindowManager wm = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
            Point outSize = new Point();
            wm.getDefaultDisplay().getSize(outSize);
            // The tile's width and height both come from the display width: a 1080 px display
            // gives 360 by 360 tiles.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(outSize.x / 3, outSize.x / 3));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Adds 5 px on every side inside the tile, so the image itself is drawn 10 px smaller
            // in each direction.
            imageView.setPadding(5, 5, 5, 5);
        }

        ImageModel photoPathModel = contractImage.get(position);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.spzw);
        // The placeholder is shown until the image at the model's path has loaded.
        Glide.with(cxt).load(photoPathModel.getPath()).apply(options).into(imageView);
        return imageView;
    }


}
