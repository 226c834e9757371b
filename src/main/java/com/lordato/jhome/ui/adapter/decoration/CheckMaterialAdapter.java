/*
 * Flattens groups of materials into one row per material. Each CheckMaterialListModel holds a room
 * name, a room size and a list of materials, and the first material of each group also shows that
 * room as a header. getCount, getItem, getView and the delete dialog all find a row by walking the
 * groups in order and counting materials, so a position means the same material in each of them.
 * Deleting asks for confirmation. Unless the list is locked, it removes the material from the
 * shared list, then sends one of two server deletes chosen by isYun, using the id field set just
 * before the call.
 */
package com.lordato.jhome.ui.adapter.decoration;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.model.decoration.CheckMaterialInfoDetailModel;
import com.lordato.jhome.api.model.decoration.CheckMaterialListModel;
import com.lordato.jhome.util.UserInfoUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

public class CheckMaterialAdapter extends BaseAdapter {

    /**
     * "1" blocks deletion and shows a toast instead.
     */
    private String isLocked;
    private ArrayList<CheckMaterialListModel> list;
    private Context cxt;
    /**
     * Written by the delete dialog just before a delete request, and read by both delete methods.
     */
    private String id;  //商品id.
    /**
     * 0 hides the delete button. It is read only when a row view is first inflated, so it must be
     * set before rows are created.
     */
    private int isDelete = 1;  //是否需要显示删除按钮.

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * 1 sends deletions to the cloud-list request; any other value uses the regular one.
     */
    private int isYun = 0; //是否是云购清单.

    public void setIsYun(int isYun) {
        this.isYun = isYun;
    }

    public CheckMaterialAdapter(ArrayList<CheckMaterialListModel> list , Context cxt, String isLocked) {
        this.list = list;
        this.cxt = cxt;
        this.isLocked=isLocked;
    }

    @Override
    public int getCount() {
        // Groups whose material list is null add nothing. For example, groups holding 2, null and
        // 3 materials give 5 rows.
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            ArrayList<CheckMaterialInfoDetailModel> material = list.get(i).getMaterial();

            if(material != null){
                count+=material.size();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        // The walk runs to the end even after a match. A position past the last material returns
        // null.
        int count = 0;
        CheckMaterialInfoDetailModel detailModel = null;
        for (int j = 0; j < list.size(); j++) {
            ArrayList<CheckMaterialInfoDetailModel> material = list.get(j).getMaterial();
            for (int k = 0; material != null && k < material.size(); k++) {
                if(count == i){
                    detailModel = material.get(k);
                }
                count++;
            }
        }
        return detailModel;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(cxt).inflate(R.layout.check_material_item, null);
            holder = new ViewHolder();

            holder.tvMaterialName = (TextView) view.findViewById(R.id.tv_material_name);
            holder.tvMaterialNum = (TextView) view.findViewById(R.id.tv_material_num);
            holder.tvMaterialType = (TextView) view.findViewById(R.id.tv_material_type);
            holder.tvHouseName = (TextView) view.findViewById(R.id.tv_house_name);
            holder.ivMaterialImage = (ImageView) view.findViewById(R.id.iv_material_image);
            holder.btnDelete = (Button) view.findViewById(R.id.material_delete);
            holder.tvHouseSize = (TextView) view.findViewById(R.id.tv_house_size);
            holder.rlHouseSzie = (RelativeLayout) view.findViewById(R.id.room_name_size);
            holder.tvTitleBackGround = (TextView) view.findViewById(R.id.title_background);

            // Only newly inflated rows get the button hidden; recycled rows keep the state they
            // were created with.
            if(isDelete == 0){
                holder.btnDelete.setVisibility(View.GONE);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Headers are reset first because a recycled row may have shown one for a different
        // position.
        holder.rlHouseSzie.setVisibility(View.GONE);
        holder.tvTitleBackGround.setVisibility(View.GONE);

        int count = 0;
        CheckMaterialInfoDetailModel detailModel = null;
        // Example with groups of 2 and 3 materials: position 2 stops at j=1, k=0 and shows the
        // second room's header. Position 3 stops at j=1, k=1 with no header.
        outer:
        for (int j = 0; j < list.size(); j++) {
            ArrayList<CheckMaterialInfoDetailModel> material = list.get(j).getMaterial();
            for (int k = 0; material != null && k < material.size(); k++) {
                if(count == i){

                    if(k == 0){
                        holder.rlHouseSzie.setVisibility(View.VISIBLE);
                        holder.tvTitleBackGround.setVisibility(View.VISIBLE);

                        holder.tvHouseName.setText(list.get(j).getRoom_name());
                        holder.tvHouseSize.setText(list.get(j).getRoom_size()+"㎡");

                    }
                    detailModel = material.get(k);
                    break outer;
                }
                count++;
            }
        }
        // Replaced on each bind, so it deletes the material at the row's current position i.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
                builder.setIcon(R.mipmap.icon).setMessage("确定删除吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // 删除选中的数据。
                        int count = 0;
                        // Counts again when the user confirms, against the list as it stands then,
                        // using the same walk as getView.
                        for (int j = 0; j < list.size(); j++) {
                            ArrayList<CheckMaterialInfoDetailModel> material = list.get(j).getMaterial();
                            for (int k = 0; material != null && k < material.size(); k++) {
                                if(count == i){
                                    id = material.get(k).getId();

                                    if(!"1".equals(isLocked)){
                                        // Removes the material from the group's list, which is
                                        // shared with the caller. This happens before the request
                                        // is sent and whatever its result.
                                        material.remove(k);

                                        if(isYun == 1){
                                            deleteMaterialCloud();
                                        }else{
                                            deleteMaterial();
                                        }
                                        // Refreshes the rows because the flattened positions after
                                        // the removed material have all shifted down by one.
                                        notifyDataSetChanged();
                                        return;
                                    }else{
                                        Toast.makeText(cxt,"已签注不能删除！",Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                count++;
                            }
                        }
                    }
                }).setNegativeButton("取消", null);
                builder.show();
            }
        });

        holder.tvMaterialName.setText(detailModel.getMaterial_name());

        // Fills the material_num string resource's format with the material's quantity.
        String num = String.format(cxt.getResources().getString(R.string.material_num),
                detailModel.getMaterial_num());
        holder.tvMaterialNum.setText(num);

        // The spec line uses the same material_choice_spec format as MaterialListAdapter.
        String goodsType = String.format(cxt.getResources().getString(R.string.material_choice_spec),
                detailModel.getMaterial_goods_type());
        holder.tvMaterialType.setText(goodsType);

        // The placeholder image shows while the material image loads.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.spzw);
        Glide.with(cxt)
                .load(detailModel.getMaterial_img())
                .apply(requestOptions)
                .into(holder.ivMaterialImage);
        return view;
    }

    /**
     * Deletes the material with the id chosen in the dialog for the current user. A failure shows
     * the error message.
     */
    private void deleteMaterial(){
        // Sends the current user id and the chosen id. Success only shows a toast, since the row
        // was already removed locally.
        HttpMethods.getInstance().deleteCheckMaterial(new DisposableObserver<ArrayList<String>>() {
            @Override
            public void onNext(ArrayList<String> stringArrayList) {
                Toast.makeText(cxt,"删除成功！",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(cxt,e.getMessage()+"",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        },UserInfoUtil.getUserId(),id);
    }

    /**
     * Cloud-list variant of deleteMaterial; a failure shows the error message.
     */
    private void deleteMaterialCloud(){
        // Sends the same user id and material id pair as deleteMaterial, to the cloud-list delete
        // request.
        HttpMethods.getInstance().deleteCheckMaterialCloud(new DisposableObserver<ArrayList<String>>() {
            @Override
            public void onNext(ArrayList<String> stringArrayList) {
                Toast.makeText(cxt,"删除成功！",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(cxt,e.getMessage()+"",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        },UserInfoUtil.getUserId(),id);
    }

    /**
     * Caches the row's views. The header views are rlHouseSzie and tvTitleBackGround.
     */
    class ViewHolder {
        TextView tvMaterialName;
        TextView tvMaterialNum;
        TextView tvMaterialType;
        TextView tvHouseName;
        ImageView ivMaterialImage;
        Button btnDelete;
        RelativeLayout rlHouseSzie;
        TextView tvHouseSize;
        TextView tvTitleBackGround;
    }
}
