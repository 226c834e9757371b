/*
 * Binds ResourseModel entries to RecyclerView rows, each showing a device name and six permission
 * checkboxes. onBindViewHolder takes the name from the resource string, clears the row's boxes,
 * then ticks and locks each box whose keyword appears in the permission string.
 */
package com.lordato.jhome.ui.activity.account;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lordato.jhome.R;

import java.util.List;

public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.ViewHolderA> {
    private List<ResourseModel> mList;
    private Context mContext;
    private Handler mHandler;

    public ResourceAdapter(Context context, List<ResourseModel> mList) {
        mContext = context;
        this.mList = mList;
    }

    /**
     * Swaps the list reference only; the caller must notify the adapter before the rows refresh.
     */
    public void setData(List<ResourseModel> mList) {
        this.mList = mList;
    }

    @Override
    public ViewHolderA onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_resource, parent, false);
        return new ViewHolderA(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderA holder, int position) {

        ResourseModel resourseModel = mList.get(position);
        Policy policy = new Policy();
        String resource = resourseModel.getResource();
        String pers = resourseModel.getPermission();

        // The shown name is the text between the first and second colon, so "cam:Door" shows
        // "Door"; a resource with no colon throws ArrayIndexOutOfBoundsException.
        String deviceName = resource.split(":")[1];
        holder.deviceName.setText(deviceName);

        // Case-sensitive substring tests, so one permission string can tick several boxes, e.g.
        // "Real,Capture". Boxes with no match stay unticked and enabled.
        resetCheckBoxes(holder);
        if (pers.contains("Real")) {
            setCheckBoxState(holder.real);
        }
        if (pers.contains("Replay")) {
            setCheckBoxState(holder.replay);
        }
        if (pers.contains("Alarm")) {
            setCheckBoxState(holder.alarm);
        }
        if (pers.contains("Get")) {
            setCheckBoxState(holder.get);
        }
        if (pers.contains("Update")) {
            setCheckBoxState(holder.update);
        }
        if (pers.contains("Capture")) {
            setCheckBoxState(holder.capture);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows whichever list was last passed in, through the constructor or setData.
        return mList.size();
    }

    /**
     * A ticked box is also disabled, so a granted permission can't be unticked from the row.
     */
    private void setCheckBoxState(CheckBox checkBox) {
        checkBox.setChecked(true);
        checkBox.setEnabled(false);
    }

    /**
     * Rows are recycled, so without this reset a box ticked and locked for an earlier item would
     * carry over to the next one bound to the same view.
     */
    private void resetCheckBoxes(ViewHolderA holder) {
        for (CheckBox checkBox : new CheckBox[]{holder.real, holder.replay, holder.alarm,
                holder.get, holder.update, holder.capture}) {
            checkBox.setChecked(false);
            checkBox.setEnabled(true);
        }
    }

    class ViewHolderA extends RecyclerView.ViewHolder {

        TextView deviceName;
        CheckBox real, replay, alarm, get, update, capture;

        public ViewHolderA(View itemView) {
            super(itemView);

            deviceName = itemView.findViewById(R.id.deviceName);
            real = itemView.findViewById(R.id.real);
            replay = itemView.findViewById(R.id.replay);
            alarm = itemView.findViewById(R.id.alarm);
            get = itemView.findViewById(R.id.get);
            update = itemView.findViewById(R.id.update);
            capture = itemView.findViewById(R.id.capture);

        }
    }
}
