/*
 * Lists houses (GetHouseSubject): each house name is set when its row is bound, and a summary of
 * room and device counts is filled in once a per-house request through HttpMethods returns. Each
 * bind tags the summary TextView with a new token object. The callback writes the summary only if
 * that same token is still on the view, so a holder that has been recycled for another house
 * ignores the earlier reply. A tap on a row goes to OnSelectFangYuan with the holder's current
 * adapter position.
 */
package com.lordato.jhome.ui.adapter.smart;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.HttpMethods;
import com.lordato.jhome.api.entity.me.TestFangJianListSubject;
import com.lordato.jhome.api.entity.smarthome.GetHouseSubject;
import com.lordato.jhome.api.entity.smarthome.GetRoomSubject;
import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.api.model.device.LocalRoomInfo;
import com.lordato.jhome.util.LogUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

public class FangYuanListAdapter extends RecyclerView.Adapter<FangYuanListAdapter.MyViewHolder> {

    private static final int ITEM_TYPE_HEADER = 0x00000001;
    private static final int ITEM_TYPE_FOOTER = 0x00000002;
    private Context context;
    private ArrayList<GetHouseSubject> data;
    private OnSelectFangYuan mOnSelectFangYuan;
    private OnItemClickListener mOnItemClickListener;

    public FangYuanListAdapter(Context context, ArrayList<GetHouseSubject> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows share one layout, so viewType is not consulted.
        View view = LayoutInflater.from(context).inflate(R.layout.item_fangyuan_activity, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.tv_fangyuanname.setText(data.get(position).getHouse_name());

        // A new token is created on every bind; if this holder is bound again before the reply
        // arrives, its tag is replaced and the identity check in onNext drops the stale reply.
        final Object bindToken = new Object();
        holder.tv_fy_miaoshu.setTag(bindToken);
        HttpMethods.getInstance().getAllRoomsAndDeviceByHouseIdFromPHP(new DisposableObserver<GetRoomSubject>() {
            @Override
            public void onNext(GetRoomSubject getRoomSubject) {
                // The comparison is by identity (!=), not equals, so only the exact token from
                // this bind passes.
                if (holder.tv_fy_miaoshu.getTag() != bindToken) {
                    return;
                }
                LogUtil.d("FangYuanListAdapter", "共有" + getRoomSubject.getRoom_info().size() + " 个房间");

                ArrayList<TestFangJianListSubject> fangjianData = new ArrayList<>();
                // Builds one entry per room, counting the devices whose room id equals the room's
                // id; with rooms A and B and devices in A, A and B, the counts are 2 and 1. The
                // work grows with rooms times devices.
                for (LocalRoomInfo roominfo : getRoomSubject.getRoom_info()) {
                    TestFangJianListSubject testFangJianListSubject = new TestFangJianListSubject();
                    testFangJianListSubject.setLocalRoomInfo(roominfo);
                    testFangJianListSubject.setFyDeviceNum(0);
                    testFangJianListSubject.setFangjianName(roominfo.getRoom_name());
                    for (LocalDeviceModel equInfoBean : getRoomSubject.getEqu_info() ) {
                        // getRoom_id() on each device must not be null, because equals is called
                        // on it.
                        if (equInfoBean.getRoom_id().equals(roominfo.getRoom_id())) {
                            testFangJianListSubject.setFyDeviceNum(testFangJianListSubject.getFyDeviceNum() + 1);
                        }
                    }
                    fangjianData.add(testFangJianListSubject);
                }

                // The total adds up the per-room counts, so a device whose room id matches no
                // listed room is not counted; 2 rooms holding 3 matched devices give "2个房间 |
                // 3个设备".
                int roomNum = fangjianData.size();
                int deviceNUm = 0;
                for (TestFangJianListSubject testFangJianListSubject : fangjianData) {
                    deviceNUm += testFangJianListSubject.getFyDeviceNum();
                }

                holder.tv_fy_miaoshu.setText(String.format("%s个房间 | %s个设备", roomNum, deviceNUm));

            }

            @Override
            public void onError(Throwable e) {
                // On failure the summary text is left unchanged and nothing retries the request.
                LogUtil.d("FangYuanListAdapter", "获取所有房间出现错误 ");
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        }, data.get(position).getHouse_id());

        holder.con_item_fangyuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectFangYuan != null) {
                    // The position is read when the tap happens, not taken from the bind-time
                    // position.
                    mOnSelectFangYuan.onSelectFangYuan(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows; unlike the room-list adapter, there is no footer row here.
        return data == null ? 0 : data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout con_item_fangyuan;
        private TextView tv_fangyuanname;
        private TextView tv_fy_miaoshu;

        public MyViewHolder(View view) {
            super(view);
            con_item_fangyuan = view.findViewById(R.id.con_item_fangyuan);
            tv_fangyuanname = view.findViewById(R.id.tv_fangyuanname);
            tv_fy_miaoshu = view.findViewById(R.id.tv_fy_miaoshu);
        }
    }

    /**
     * Stored through setOnItemClickListener; the binding code here only uses OnSelectFangYuan.
     */
    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    public void setmOnSelectFangYuan(OnSelectFangYuan o) {
        this.mOnSelectFangYuan = o;
    }

    public interface OnSelectFangYuan {
        void onSelectFangYuan(int position);
    }
}
