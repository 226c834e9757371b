/*
 * Pages through a list of image URLs, one full-screen page each, loading every image with Glide
 * into a zoomable PhotoView while a progress bar shows. Each page has a save icon that reveals a
 * save/cancel bar; saving writes the displayed bitmap as a JPEG under external storage, named from
 * the URL's last path segment, and announces it to the media scanner. Tapping the image finishes
 * the hosting activity.
 */
package com.lordato.jhome.ui.view.bigimageview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lordato.jhome.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ShowBigImageAdapter extends PagerAdapter {
    private ArrayList<String> list;
    private Context cxt;
    /**
     * SDCard路径
     */
    private static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) // 判断sd卡是否存在
            ? Environment.getExternalStorageDirectory().getAbsolutePath()
            : "/mnt/sdcard"; // 默认路径

    /**
     * 保存图片的路径
     */
    private static final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/imoyo/savePic/";


    /**
     * The list is kept as passed, not copied; getCount and instantiateItem read it directly.
     */
    public ShowBigImageAdapter(ArrayList<String> list, Context cxt, int position) {
        this.list = list;
        this.cxt = cxt;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the root view returned by instantiateItem.
        return view == object;
    }

    /**
     * Shared by all pages and overwritten by every instantiateItem call, so each page copies it
     * into its own pageFileName.
     */
    private String fialName;//图片名称

    /**
     * Groups one page's views so the click listeners and the Glide target can reach them.
     */
    class HolderView {
        PhotoView photoView;
        ImageView tvSave;
        TextView tvShowBigCancel, tvShowBigSave;
        RelativeLayout rlSave, imageBackGround;
        ProgressBar loadLocalPb;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(cxt).inflate(R.layout.activity_show_big_image, null);
        final HolderView holder = new HolderView();
        holder.loadLocalPb = view.findViewById(R.id.pb_load_local);
        holder.photoView = view.findViewById(R.id.image);
        holder.tvSave = view.findViewById(R.id.tv_save);
        holder.tvShowBigCancel = view.findViewById(R.id.tv_show_big_cancel);
        holder.tvShowBigSave = view.findViewById(R.id.tv_show_big_save);
        holder.rlSave = view.findViewById(R.id.rl_save);
        holder.imageBackGround = view.findViewById(R.id.image_background);

        String url = list.get(position);
        // Added with MATCH_PARENT so each page fills the pager.
        container.addView(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
        // 以URL最后一段作为保存的文件名
        if (url != null) {
            // For "a/b/123" the name becomes "123.jpg"; for "a/b/" split drops the trailing empty
            // piece, giving "b.jpg". A null URL leaves the value from the previous page.
            String[] split = url.split("/");

            fialName = split[split.length - 1] + ".jpg";

        }
        // ViewPager builds neighbouring pages ahead of time, changing fialName before the user
        // taps save, so the name is captured per page here.
        final String pageFileName = fialName;
        holder.photoView.enable();
        holder.tvSave.setVisibility(View.VISIBLE);
        holder.tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.rlSave.setVisibility(View.VISIBLE);
            }
        });
        holder.tvShowBigCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.rlSave.setVisibility(View.GONE);
            }
        });
        // Tapping the image closes the viewer; cxt must be a ShowBigImageContainer or the cast
        // throws.
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ShowBigImageContainer) cxt).finish();
            }
        });
        holder.tvShowBigSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Saves only when a drawable and its bitmap are present; the save bar is hidden
                // afterwards whether saving succeeded, failed or was skipped.
                BitmapDrawable bd = (BitmapDrawable) holder.photoView.getDrawable();
                if (null != bd) {
                    Bitmap bitmap = bd.getBitmap();
                    try {
                        if (bitmap != null)
                            saveFile(bitmap, pageFileName, "showbigimage");
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(cxt, "保存失败！", Toast.LENGTH_SHORT).show();
                    }
                }
                holder.rlSave.setVisibility(View.GONE);

            }
        });

        // Shows the progress bar when loading starts and hides it once the image is set on the
        // PhotoView.
        SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
                holder.loadLocalPb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                holder.loadLocalPb.setVisibility(View.GONE);
                holder.photoView.setImageDrawable(resource);
            }
        };
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.spzw);

        // Loads the same URL used for the file name.
        Glide.with(cxt).load(list.get(position)).apply(options).into(target);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the root view that instantiateItem added.
        container.removeView((View) object);
    }

    /**
     * Writes into SAVE_REAL_PATH plus the given subfolder, creating missing folders; with
     * "showbigimage" the file lands in ".../imoyo/savePic/showbigimage". IOException reaches the
     * caller, which shows the failure toast.
     */
    public void saveFile(Bitmap bm, String fileName, String path) throws IOException {
        String subForder = SAVE_REAL_PATH + path;

        File foder = new File(subForder);
        if (!foder.exists()) {
            foder.mkdirs();
        }
        File myCaptureFile = new File(subForder, fileName);
        // An existing file is never overwritten; saving the same URL twice shows the "already
        // exists" toast instead.
        if (!myCaptureFile.exists()) {
            myCaptureFile.createNewFile();
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            try {
                // JPEG at quality 80; the stream is closed in finally even if compress or flush
                // throws.
                bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
            } finally {
                bos.close();
            }
            // The media-scan broadcast lets gallery apps list the new file.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(myCaptureFile);
            intent.setData(uri);
            cxt.sendBroadcast(intent);
            Toast.makeText(cxt, "保存成功！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(cxt, "图片已存在", Toast.LENGTH_SHORT).show();
        }
    }

}
