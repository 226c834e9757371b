/*
 * Shows a list of camera device entries in a RecyclerView, with an optional footer row, and loads
 * a capture image and an upgrade check for each row that is currently bound. onBindViewHolder adds
 * each bound ItemViewHolder to imgViews, and onViewRecycled removes it. loadMore swaps in the new
 * list, redraws it, then waits 500 ms on a background thread before calling loadImg. loadImg runs
 * two Flowable chains over imgViews on the io scheduler: one gets a capture URL per row from
 * EZOpenSDK and loads it with Glide on the main thread, the other queries each device's version
 * and shows or hides the upgrade badge. Selection is kept in two places: each entry's selected
 * flag and oldview, the marker view shown last.
 */
package com.lordato.jhome.ui.adapter.wisdomeye;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.WisdomEyeHttpMethods;
import com.lordato.jhome.api.entity.wisdomeye.GetDevVerInfoSubject;
import com.lordato.jhome.util.LogUtil;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.reactivestreams.Subscription;

public class WisdomEyeDevListAdapter extends RecyclerView.Adapter{
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private List<WisdomEyeDevInfoBean> devList;
    /**
     * Set to 1 by setFooterOn and to 0 by setFooterOff. Because getItemCount returns just
     * devList.size(), a value of 1 makes the last data position render as the footer rather than
     * adding an extra row.
     */
    private int mSwitch = 0;
    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView
    /**
     * The selected-marker view shown most recently. A click hides it before showing the clicked
     * row's marker.
     */
    private View oldview;
    /**
     * Glide request options built once in the constructor and reused for every capture image in
     * loadImg.
     */
    private RequestOptions options;
    /**
     * 条目监听接口
     */
    public interface DevOnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    /**
     * Holders bound at the moment. It is backed by ConcurrentHashMap so the io thread in loadImg
     * can iterate it while the main thread binds, recycles or clears holders without a
     * ConcurrentModificationException.
     */
    private Set<ItemViewHolder> imgViews = Collections.newSetFromMap(new ConcurrentHashMap<ItemViewHolder, Boolean>());
    /**
     * Set to false before each version request and to true in that request's onComplete or
     * onError. The version-check map polls it, so devices are queried one after another.
     */
    private boolean isFinish = false;

    private DevOnItemClickListener mDevOnItemClickLitener;

    /**
     * notifyDataSetChanged is needed because the view type of the last position changes, so every
     * row must be re-bound.
     */
    public void setFooterOn(){
        mSwitch = 1;
        notifyDataSetChanged();
    }

    public void setFooterOff(){
        mSwitch = 0;
        notifyDataSetChanged();
    }

    public WisdomEyeDevListAdapter(Context context, List<WisdomEyeDevInfoBean> data, DevOnItemClickListener mDevOnItemClickLitener) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        // Keeps the caller's list reference. loadMore replaces it, and clearItem empties this same
        // list.
        devList = data;
        options = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.spjzsb_800)
                .error(R.mipmap.zhylxzt)
                .priority(Priority.HIGH);
        this.mDevOnItemClickLitener = mDevOnItemClickLitener;
    }

    /**
     * The 500 ms sleep gives the redraw time to bind rows into imgViews before loadImg iterates
     * them. loadImg runs on this new thread, not on the main thread.
     */
    public void loadMore(List<WisdomEyeDevInfoBean> mData) {
        devList = mData;
        notifyDataSetChanged();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    LogUtil.d(TAG,"线程终止500ms");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //查询图片下载地址
                loadImg();
            }
        }).start();
    }

    //加载图片
    public void loadImg(){
        // Only the two subscribe calls run under the adapter lock. The mapping work runs later on
        // io threads after the block exits.
        synchronized (this){
            LogUtil.d(TAG,"需要加载的页面数为 ："+imgViews.size());
            // For each holder, takes the serial and camera number of the entry at holder.pos and
            // asks for a capture URL. The finally block stores tempurl on success and on
            // BaseException, so a failed capture leaves an empty string in the entry.
            Flowable.fromIterable(imgViews).map(new Function<ItemViewHolder, ItemViewHolder>() {
                @Override
                public ItemViewHolder apply(ItemViewHolder itemViewHolder) {
                    String tempurl = "";
                    try {
                        tempurl = EZOpenSDK.getInstance().captureCamera(
                                devList.get(itemViewHolder.pos).getEzDeviceInfo().getDeviceSerial(),
                                devList.get(itemViewHolder.pos).geteZCameraInfo().getCameraNo());

                    } catch (BaseException e) {
                        e.printStackTrace();
                        tempurl = "";
                        return itemViewHolder;
                    }finally {
                        devList.get(itemViewHolder.pos).setCaptureUrl(tempurl);
                    }
                    return itemViewHolder;
                }
            }).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new FlowableSubscriber<ItemViewHolder>(){
                        @Override
                        public void onSubscribe(Subscription s) {
                            // Requests unbounded demand so fromIterable emits every holder in the
                            // set at once.
                            s.request(Long.MAX_VALUE);
                        }

                        @Override
                        public void onComplete() {
                            LogUtil.d("zsx","加载图片完成~~~");
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(ItemViewHolder itemViewHolder) {
                            // Runs on the main thread. pos is read when the item is emitted, so
                            // the URL comes from the entry the holder is bound to at that moment.
                            Glide.with(mContext)
                                    .load(devList.get(itemViewHolder.pos).getCaptureUrl())
                                    .apply(options)
                                    .into(itemViewHolder.item_dev_img);
                        }
                    });

            //检查设备版本号
            Flowable.fromIterable(imgViews).map(new Function<ItemViewHolder, ItemViewHolder>() {
                @Override
                public ItemViewHolder apply(final ItemViewHolder itemViewHolder) {

                    if((devList.get(itemViewHolder.pos).getEzDeviceInfo().isSupportUpgrade())){
                        isFinish = false;
                        // Queries the version info for this device's serial using the current
                        // EZOpenSDK access token. The observer writes the result into the entry at
                        // holder.pos.
                        WisdomEyeHttpMethods.getInstance().getDevVerInfo(new DisposableObserver<GetDevVerInfoSubject>() {
                            @Override
                            public void onComplete() {
                                // The size checks in these callbacks keep an emptied list (for
                                // example after clearItem) from being indexed while a request is
                                // still running.
                                if(devList.size() >0){
                                    LogUtil.d("WisdomEyeDevListAdapter_check","检查版本号结束！"+"\n"+"设备序列号 : "+devList.get(itemViewHolder.pos).getEzDeviceInfo().getDeviceSerial());
                                }
                                isFinish = true;
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                if(devList.size() >0){
                                    devList.get(itemViewHolder.pos).setNeedUpgrade(false);
                                }
                                isFinish = true;
                            }

                            @Override
                            public void onNext(GetDevVerInfoSubject getDevVerInfoSubject) {
                                if(devList.size()==0){
                                    return;
                                }
                                if(getDevVerInfoSubject.getData()!= null){
                                    if(devList.size()==0){
                                        return;
                                    }
                                    //判断版本号是否有更新
                                    if((!getDevVerInfoSubject.getData().getLatestVersion().equals(getDevVerInfoSubject.getData().getCurrentVersion()))){
                                        //有更新
                                        devList.get(itemViewHolder.pos).setNeedUpgrade(true);
                                    }
                                    else {
                                        //无更新
                                        devList.get(itemViewHolder.pos).setNeedUpgrade(false);
                                    }
                                    LogUtil.d("WisdomEyeDevListAdapter_check","pos "+itemViewHolder.pos+" isNeedUpgrade : "+devList.get(itemViewHolder.pos).isNeedUpgrade());
                                }
                            }
                        },EZOpenSDK.getInstance().getEZAccessToken().getAccessToken(),devList.get(itemViewHolder.pos).getEzDeviceInfo().getDeviceSerial());

                        // 等待本设备的版本查询结束
                        while (!isFinish){
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        return itemViewHolder;
                    }else {
                        return itemViewHolder;
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new FlowableSubscriber<ItemViewHolder>(){
                        @Override
                        public void onSubscribe(Subscription s) {
                            s.request(Long.MAX_VALUE);
                        }

                        @Override
                        public void onComplete() {
                            LogUtil.d("WisdomEyeDevListAdapter_check","End of version check!");
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(ItemViewHolder itemViewHolder) {
                            // The badge is shown and brought to the front when an upgrade is
                            // available, and hidden otherwise.
                            if(devList.get(itemViewHolder.pos).isNeedUpgrade()){
                                itemViewHolder.item_dev_check_update.setVisibility(View.VISIBLE);//显示升级标识
                                itemViewHolder.item_dev_check_update.bringToFront();
                            }else {
                                itemViewHolder.item_dev_check_update.setVisibility(View.GONE);//隐藏升级标识
                            }
                        }
                    });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 10 entries and mSwitch at 1, position 9 is the footer and positions 0 to 8
        // are items. With mSwitch at 0, all ten are items.
        if(position == getItemCount()-1 && mSwitch == 1){
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtil.d("zsx","onCreateViewHolder");
        View itemView;
        // Stays null for any view type other than the two constants. getItemViewType produces only
        // those two.
        RecyclerView.ViewHolder holder = null;
        if(viewType == TYPE_ITEM){
            itemView = mLayoutInflater.inflate(R.layout.wisdom_devlist_item, parent, false);
            holder = new ItemViewHolder(itemView);
        } else if(viewType == TYPE_FOOTER){
            itemView = mLayoutInflater.inflate(R.layout.wisdomeye_view_footer, parent, false);
            holder = new FooterViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Resets the image to the placeholder before any async load, then records the position in
        // both the tag and pos, which loadImg uses. imgViews is a set, so re-binding the same
        // holder does not add it twice.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).item_dev_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.spjzsb_800));
            ((ItemViewHolder) holder).item_dev_img.setTag(R.id.indexTag,position);
            ((ItemViewHolder) holder).pos = position;
            imgViews.add((ItemViewHolder) holder);

            ((ItemViewHolder) holder).item_dev_title.setText(devList.get(position).getEzDeviceInfo().getDeviceName());
            // Restores the marker from the entry's selected flag and remembers it as oldview so
            // the next click can hide it.
            if(devList.get(position).isSelected()){
                ((ItemViewHolder) holder).item_dev_view.findViewById(R.id.item_dev_selected).setVisibility(View.VISIBLE);
                oldview = ((ItemViewHolder) holder).item_dev_view.findViewById(R.id.item_dev_selected);
            }else {
                ((ItemViewHolder) holder).item_dev_view.findViewById(R.id.item_dev_selected).setVisibility(View.INVISIBLE);
            }
            // The listener captures the position at bind time. A click marks exactly that index as
            // selected across devList and then notifies the caller.
            if (mDevOnItemClickLitener != null) {
                ((ItemViewHolder) holder).item_dev_view.setOnClickListener (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(oldview!=null){
                            oldview.setVisibility(View.INVISIBLE);
                        }
                        //更新Data
                        for (int i=0;devList.size()>0&&i<devList.size();i++){
                            if(i==position){
                                devList.get(i).setSelected(true);
                            }else {
                                devList.get(i).setSelected(false);
                            }
                        }
                        ((ItemViewHolder) holder).item_dev_view.findViewById(R.id.item_dev_selected).setVisibility(View.VISIBLE);
                        oldview = ((ItemViewHolder) holder).item_dev_view.findViewById(R.id.item_dev_selected);
                        mDevOnItemClickLitener.onItemClick(v, position);
                    }
                });
            }
        } else if(holder instanceof FooterViewHolder) {
        }
    }

    @Override
    public int getItemCount() {
        // Counts data entries only. The footer, when on, takes the last of these positions.
        return devList.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Footer holders are not tracked in imgViews and carry no badge or marker, so they need no
        // reset.
        if (!(holder instanceof ItemViewHolder)) {
            return;
        }
        Log.d(TAG,"移除了 pos : "+((ItemViewHolder)holder).pos);
        ((ItemViewHolder)holder).item_dev_check_update.setVisibility(View.GONE);
        if(devList.size()>0&&devList.get(((ItemViewHolder)holder).pos).isSelected()){
            ((ItemViewHolder) holder).item_dev_view.findViewById(R.id.item_dev_selected).setVisibility(View.VISIBLE);
        }else {
            ((ItemViewHolder) holder).item_dev_view.findViewById(R.id.item_dev_selected).setVisibility(View.INVISIBLE);
        }
        // Removing the holder keeps later loadImg runs from writing images or badges into a view
        // that no longer shows this row.
        imgViews.remove(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView item_dev_title;
        LinearLayout item_dev_view;
        ImageView item_dev_img;
        ImageView item_dev_check_update;
        ImageView item_dev_selected;
        /**
         * Adapter position from the last bind. loadImg and onViewRecycled index devList with it.
         */
        public int pos = 0;

        /**
         * Looks up the child views once per holder so binding and loadImg reuse the references.
         */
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
            loadingText = (TextView) itemView.findViewById(R.id.loading_text);
        }

    }

    /**
     * Empties both the holder set and the shared list, then redraws. Since devList is the caller's
     * list, the caller's data is emptied too.
     */
    public void clearItem(){
        imgViews.clear();
        devList.clear();
        notifyDataSetChanged();
    }

    /**
     * Log tag used by loadMore, loadImg and onViewRecycled.
     */
    static private final String TAG = "WisdomEyeDevListAdapter";
}
