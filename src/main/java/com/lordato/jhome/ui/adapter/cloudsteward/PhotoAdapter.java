/*
 * Shows a grid of photos, each with a check box for marking it to delete. update switches the
 * check boxes on or off. Ticks are saved as position strings in deletePosition. udpateDelete
 * removes the ticked photos from this list and from the matching path list of the PhotoActivity
 * subject at the given index, then clears the selection. The context must be a PhotoActivity for
 * udpateDelete to work, because it casts the context to reach that activity's data.
 */
package com.lordato.jhome.ui.adapter.cloudsteward;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.model.steward.PhotoPathModel;
import com.lordato.jhome.ui.activity.cloudlife.cloudsteward.PhotoActivity;
import com.lordato.jhome.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * photo  adapter
 */
public class PhotoAdapter extends BaseAdapter {

    private Context cxt;
    private ArrayList<PhotoPathModel> path;
    /**
     * 0 hides every check box. Any other value shows them.
     */
    private int deleteIsShow = 0;
    /**
     * Ticked positions are kept as decimal strings, such as "3". The field is public so the host
     * can read or change the selection.
     */
    public ArrayList<String> deletePosition = new ArrayList<>();

    public PhotoAdapter(Context cxt, ArrayList<PhotoPathModel> path) {
        this.cxt = cxt;
        this.path = path;
    }

    /**
     * Changes only whether check boxes are visible. The ticked set is left as it is.
     */
    public void update(int deleteIsShow) {
        this.deleteIsShow = deleteIsShow;
        notifyDataSetChanged();
    }

    /**
     * The position is an index into the host activity's photoPathSubject. Its path list must match
     * this adapter's list entry by entry, because the same index is removed from both.
     */
    public void udpateDelete(int position) {


        ArrayList<Integer> listTemp = new ArrayList<>();

        for (int i = 0; i < deletePosition.size(); i++) {
            // The strings are parsed to integers before sorting, so the order is numeric. A string
            // sort would put "10" before "9".
            listTemp.add(Integer.valueOf(deletePosition.get(i)));
        }
        Collections.sort(listTemp);
        // remove from the highest index down so earlier removals don't shift later ones
        for (int i = 0; i < listTemp.size(); i++) {
            LogUtil.e("photoActivity", "" + String.valueOf(listTemp.get(i)));
            // i counts upward but reads from the end of the sorted list. Ticks [1, 4] therefore
            // remove index 4 first and then index 1.
            int deleteNum = Integer.valueOf(listTemp.get(listTemp.size() - (i+1)));
            path.remove(deleteNum);
            ((PhotoActivity) cxt).photoPathSubject.get(position).getPath().remove(deleteNum);

        }
        // After removals the stored positions point at other photos, so the selection is cleared
        // before the refresh.
        deletePosition.clear();
        notifyDataSetChanged();
    }

    /**
     * Drops the selection without removing any photos or refreshing the grid.
     */
    public void cleanDelete() {
        deletePosition.clear();
    }

    @Override
    public int getCount() {
        return path.size();
    }

    @Override
    public Object getItem(int position) {
        return path.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(cxt).inflate(R.layout.item_photo_delete, null);
            viewHolder = new ViewHolder();
            viewHolder.photo_image = (ImageView) convertView.findViewById(R.id.photo_image);
            viewHolder.isDelete = (CheckBox) convertView.findViewById(R.id.is_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        // Set from the selection on every bind so a recycled row never shows another photo's tick.
        viewHolder.isDelete.setChecked(deletePosition.contains(String.valueOf(position)));
        if (deleteIsShow == 0) {
            viewHolder.isDelete.setVisibility(View.GONE);
        } else {
            viewHolder.isDelete.setVisibility(View.VISIBLE);
        }
        final ViewHolder finalViewHolder = viewHolder;
        // The listener is set again on each bind so that it captures this bind's position. By the
        // time onClick runs, isChecked already shows the new state.
        viewHolder.isDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalViewHolder.isDelete.isChecked()) {
                    deletePosition.add(String.valueOf(position));
                } else {
                    // remove(Object) compares by string equality and removes only the first
                    // matching entry.
                    deletePosition.remove(String.valueOf(position));
                }
            }
        });
        PhotoPathModel photoPathModel = path.get(position);
        // The cell size comes from the width of the default display, read again on every bind.
        WindowManager wm = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);

        // The cast requires the image's parent in item_photo_delete to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.photo_image.getLayoutParams();
        // Square cells one third of the display width: 1080 px wide gives 360 by 360.
        layoutParams.width = outSize.x / 3;
        layoutParams.height = outSize.x / 3;
        viewHolder.photo_image.setLayoutParams(layoutParams);
        // FIT_XY stretches the photo to fill the square, so its aspect ratio is not kept.
        viewHolder.photo_image.setScaleType(ImageView.ScaleType.FIT_XY);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.spzw);
        Glide.with(cxt).load(photoPathModel.getPhoto_path()).apply(options).into(viewHolder.photo_image);
        return convertView;
    }

    class ViewHolder {
        CheckBox isDelete;
        ImageView photo_image;
    }
}
