/*
 * Backs a RecyclerView of camera devices, where each row shows the device name, a snapshot image,
 * an upgrade indicator and a selected marker, and an optional loading footer can follow the last
 * row. Binding a row stores its ImageView in imgViews at that row's position. loadImg later takes
 * snapshots for up to nine rows ending at a given position on an IO thread, then loads them with
 * Glide into those stored views on the main thread, so rows must be bound before their snapshots
 * can land. mSwitch adds the footer to the item count and makes the last position a footer, and
 * lastPosition marks the row clicked last.
 */
package com.lordato.jhome.ui.adapter.wisdomeye;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.WisdomEyeHttpMethods;
import com.lordato.jhome.api.entity.wisdomeye.GetDevVerInfoSubject;
import com.lordato.jhome.util.LogUtil;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Subscription;

public class WisdomEyeDevListViewAdapter extends RecyclerView.Adapter {
    private static final String TAG = "WisdomEyeDevListAdapter";
    /**
     * Holds 0 or 1 and is added straight into getItemCount, so it both counts the footer row and
     * lets getItemViewType treat the last position as the footer.
     */
    private int mSwitch=0;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    private List<WisdomEyeDevInfoBean>  devList;

    private DevOnItemClickListener mDevOnItemClickLitener;

    /**
     * Indexed by adapter position. onBindViewHolder writes to it and loadImg reads from it, so
     * each slot holds the image view of whatever holder last bound that position.
     */
    List<ImageView> imgViews =new ArrayList<>();

    RequestOptions options;

    /**
     * Starts at 0, so the first row shows the selected marker before any click. The click listener
     * changes it without notifying the adapter, so the marker moves only when rows are bound
     * again.
     */
    int lastPosition = 0;

    public WisdomEyeDevListViewAdapter(Context context, List<WisdomEyeDevInfoBean> data, DevOnItemClickListener mDevOnItemClickLitener) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        devList = data;
        // Both the disk cache and the memory cache are skipped, so every load goes back to the
        // capture URL and shows a fresh snapshot rather than a cached one.
        options = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.spjzsb_800)
                .error(R.mipmap.zhylxzt)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
        this.mDevOnItemClickLitener = mDevOnItemClickLitener;
    }

    /**
     * Redraws the whole list because the item count and the view type of the last position both
     * change with mSwitch.
     */
    public void setFooterOn(){
        mSwitch =1;
        this.notifyDataSetChanged();
    }

    public void setFooterOff(){
        mSwitch =0;
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the list reference rather than appending to it, so the caller must pass the full
     * list, old rows included.
     */
    public void loadMore(List<WisdomEyeDevInfoBean> data){
        devList = data;
        notifyDataSetChanged();
    }

    /**
     * Copied into the subscriber's itemPosition when that subscriber is created, which happens
     * inside loadImg after this field is set.
     */
    int loadPosition = 0;

    /**
     * Takes rows from position down to position minus 8, stopping at 0. For position 3 that is
     * rows 3, 2, 1, 0, and for position 20 it is rows 20 through 12. Each bean is captured in that
     * order, and the results are delivered in the same order.
     */
    public void loadImg(int position) {
        loadPosition = position;
        List<WisdomEyeDevInfoBean> tempList = new ArrayList<>();
        // Rows are collected in descending order. onNext lowers its own row counter once per result
        // in the same order, so the nth result lands in the image view at position - n.
        for (int i = loadPosition; i>=(loadPosition - 8) ; i--) {
            if(i < 0)
                break;
            tempList.add(devList.get(i));
        }
        Flowable.fromIterable(tempList)
                .map(new Function<WisdomEyeDevInfoBean, String>() {
                    @Override
                    public String apply(WisdomEyeDevInfoBean wisdomEyeDevInfoBean) {
                        // "filed" marks a failed capture, and onNext skips the Glide load when it
                        // sees that value.
                        String captureUrl ="filed";
                        try {
                            // captureCamera is called synchronously for each bean.
                            // subscribeOn(Schedulers.io()) keeps this work off the main thread.
                            captureUrl = EZOpenSDK.getInstance().captureCamera(wisdomEyeDevInfoBean.getEzDeviceInfo().getDeviceSerial(),wisdomEyeDevInfoBean.geteZCameraInfo().getCameraNo());
                        } catch (BaseException e) {
                            e.printStackTrace();
                        }
                        // The URL is written back to the bean even when it holds the failure
                        // marker.
                        wisdomEyeDevInfoBean.setCaptureUrl(captureUrl);
                        return captureUrl;
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlowableSubscriber<String>() {
                    // Begins at the position passed to loadImg and drops by one per result,
                    // matching the descending order of tempList.
                    private int itemPosition = loadPosition;

                    @Override
                    public void onSubscribe(Subscription s) {
                        // Requests an unbounded amount, so all of the up to nine results flow to
                        // onNext without further requests.
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(String captureUrl) {
                        // itemPosition is lowered even when the capture failed, so later results
                        // still line up with their rows.
                        if (!"filed".equals(captureUrl))
                            Glide.with(mContext).load(captureUrl).apply(options).into(imgViews.get(itemPosition));
                        itemPosition = itemPosition - 1;
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public static interface DevOnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    @Override
    public int getItemViewType(int position){
        // With 10 devices and the footer on, getItemCount is 11 and only position 10 is the
        // footer. With the footer off, every position is an item.
        if (position == getItemCount()-1 && mSwitch == 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LogUtil.d("zsx","onCreateViewHolder");
        View itemView = null;
        if (viewType == TYPE_ITEM) {
            itemView = mLayoutInflater.inflate(R.layout.wisdom_devlist_item, parent, false);
            holder = new ItemViewHolder(itemView);
        } else if (viewType == TYPE_FOOTER) {
            itemView = mLayoutInflater.inflate(R.layout.wisdomeye_view_footer, parent, false);
            holder = new FooterViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        //往 ItemViewHolder 中填充数据
        if(holder instanceof ItemViewHolder){
            // Holders are recycled across positions, so the slot is overwritten with the current
            // holder's image view. Unseen positions are appended.
            if (position < imgViews.size())
                imgViews.set(position, ((ItemViewHolder) holder).item_dev_img);
            else
                imgViews.add(position, ((ItemViewHolder) holder).item_dev_img);

            ((ItemViewHolder) holder).item_dev_title.setText(devList.get(position).getEzDeviceInfo().getDeviceName());

            // Only devices that report upgrade support query the version service. Other devices
            // have the indicator set to invisible, which also clears a value left behind by a
            // recycled holder.
            if(devList.get(position).getEzDeviceInfo().isSupportUpgrade()) {
                // Wraps the bean so the version request starts from the main thread. The request
                // uses the SDK's current access token and the device serial.
                Observable.just(devList.get(position))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DisposableObserver<WisdomEyeDevInfoBean>() {
                            @Override
                            public void onNext(WisdomEyeDevInfoBean wisdomEyeDevInfoBean) {
                                WisdomEyeHttpMethods.getInstance().getDevVerInfo(new DisposableObserver<GetDevVerInfoSubject>() {
                                             @Override
                                             public void onNext(GetDevVerInfoSubject o) {
                                                 // The response arrives later. The position check
                                                 // drops it when this holder has since been rebound
                                                 // to a different row, so a stale answer cannot mark
                                                 // the wrong device.
                                                 if (o.getData() != null && holder.getAdapterPosition() == position) {
                                                     // Any difference between the latest and current
                                                     // version strings shows the indicator. Equal strings
                                                     // hide it.
                                                     if (!o.getData().getLatestVersion().equals(o.getData().getCurrentVersion())) {
                                                         ((ItemViewHolder) holder).item_dev_check_update.setVisibility(View.VISIBLE);
                                                     } else {
                                                         ((ItemViewHolder) holder).item_dev_check_update.setVisibility(View.INVISIBLE);
                                                     }
                                                 }
                                             }

                                             @Override
                                             public void onError(Throwable e) {
                                                 e.printStackTrace();
                                             }

                                             @Override
                                             public void onComplete() {
                                                 LogUtil.d("WisdomEyeDevListAdapter", "检查版本号结束！");
                                             }
                                         },
                                        EZOpenSDK.getInstance().getEZAccessToken().toString(),
                                        wisdomEyeDevInfoBean.getEzDeviceInfo().getDeviceSerial());
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }else{
                ((ItemViewHolder) holder).item_dev_check_update.setVisibility(View.INVISIBLE);
            }

            LogUtil.d("zsx","position "+position);
            // Only the row whose position equals lastPosition shows the selected marker. Every
            // other bound row hides it.
            if (position == lastPosition) {
                ((ItemViewHolder) holder).item_dev_view.findViewById(R.id.item_dev_selected).setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).item_dev_view.findViewById(R.id.item_dev_selected).setVisibility(View.INVISIBLE);
            }

            if (mDevOnItemClickLitener != null) {
                ((ItemViewHolder) holder).item_dev_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Records the selection before notifying the listener, so a rebind started
                        // by the listener already sees the new selected row.
                        lastPosition = position;
                        mDevOnItemClickLitener.onItemClick(view, position);
                    }
                });
            }

        } else if (holder instanceof FooterViewHolder) {
        }
    }

    @Override
    public int getItemCount() {
        // The footer adds one row when mSwitch is 1. For example, 10 devices plus the footer gives
        // 11.
        return devList.size() + mSwitch;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView item_dev_title;
        LinearLayout item_dev_view;
        ImageView item_dev_img,item_dev_check_update,item_dev_selected;

        public ItemViewHolder(View itemView) {
            super(itemView);
            item_dev_title = itemView.findViewById(R.id.item_dev_title);
            item_dev_view = itemView.findViewById(R.id.item_dev_view);
            item_dev_img = itemView.findViewById(R.id.item_dev_img);
            item_dev_check_update = itemView.findViewById(R.id.item_dev_check_update);
            item_dev_selected = itemView.findViewById(R.id.item_dev_selected);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView loadingText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadingText = itemView.findViewById(R.id.loading_text);
        }
    }

}
