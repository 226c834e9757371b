/*
 * A pager adapter that shows one thumbnail page per MaterialImageModel. Tapping a page opens
 * ShowBigImageContainer with the tapped position and the list of image URLs collected in the
 * constructor. Page views are cached in mViewList. destroyItem only detaches a page from the
 * pager, so instantiateItem can reattach the cached view later.
 */
package com.lordato.jhome.ui.adapter.decoration;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.model.decoration.MaterialImageModel;
import com.lordato.jhome.ui.view.bigimageview.ShowBigImageContainer;
import com.lordato.jhome.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsInfoImagesAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Caches inflated page views so that pages recreated by the pager reuse them.
     */
    private List<View> mViewList = new ArrayList<>();
    private List<MaterialImageModel> mImageList;
    private List<String> mUrls = new ArrayList<>();
    /**
     * Image URLs in page order, built once in the constructor and handed to the full-size viewer.
     */
    private ArrayList<String> listExtra = new ArrayList<>();

    public GoodsInfoImagesAdapter(Context context, List<MaterialImageModel> mImageList) {
        this.mContext = context;
        this.mImageList = mImageList;
        for (int i = 0; i < mImageList.size(); i++) {
            listExtra.add(mImageList.get(i).getImage_url());
        }
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        MaterialImageModel im = mImageList.get(position);
        View inflate;
        // Reuses the cached view for this position when one exists. Otherwise it inflates one and
        // appends it to the cache.
        if (mViewList.size() > position && mViewList.get(position) != null) {
            inflate = mViewList.get(position);
        } else {
            inflate = LayoutInflater.from(mContext).inflate(R.layout.item_gallery, null);
            mViewList.add(inflate);
        }
        ImageView btn = (ImageView) inflate.findViewById(R.id.item_gallery_image);
        btn.setBackgroundColor(Color.WHITE);
        btn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the viewer only when there are URLs to show.
                if (listExtra.size() != 0) {
                    LogUtil.e("GoodsInfoImagesAdapter", mUrls.size() + "");
                    Intent intent = new Intent(mContext, ShowBigImageContainer.class);

                    // The position lets the viewer start at the tapped image.
                    intent.putExtra("position", position);
                    intent.putStringArrayListExtra("list", listExtra);

                    mContext.startActivity(intent);
                }

            }
        });
        // The pager shows the thumbnail, while the viewer receives the image_url list.
        String url = im.getThumbnail();
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.spzw);
        Glide.with(mContext).
                load(url)
                .apply(requestOptions)
                .into(btn);
        ViewPager viewPage = (ViewPager) container;
        viewPage.addView(mViewList.get(position));

        // The page view itself is returned as the key, which isViewFromObject compares by
        // identity.
        return mViewList.get(position);
    }

    /**
     * The view stays in mViewList after removal, so it can be reattached later.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(mViewList.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
