/*
 * Feeds a ListView of the accounts a camera is shared with, showing each phone number beside a
 * cancel button. getView inflates a row once, keeps its views in a ViewHolder stored as the row's
 * tag, and reuses them when the row is recycled. Pressing cancel passes the row's model to the
 * ButtonClickInterface, if one has been set.
 */
package com.lordato.jhome.ui.adapter.wisdomeye;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.api.model.account.SharedCameraModel;

import java.util.List;

public class SharedCameraAdapter extends BaseAdapter {
    private List<SharedCameraModel> mSharedCameraModelList;
    private Context mContext;
    private ButtonClickInterface buttonClickInterface;
    /**
     * The list is used as given and must not be null, because getCount calls size on it.
     */
    public SharedCameraAdapter(List<SharedCameraModel> sharedCameraModelList, Context context) {
        mSharedCameraModelList = sharedCameraModelList;
        mContext = context;

    }

    public interface ButtonClickInterface {
        void OnButtonClick(SharedCameraModel sharedCameraModel);

    }

    public void setButtonClickInterface(ButtonClickInterface buttonClickInterface) {
        this.buttonClickInterface = buttonClickInterface;
    }


    @Override
    public int getCount() {
        return mSharedCameraModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSharedCameraModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated;
        // otherwise the holder saved in its tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_shared_camera, parent, false);
            holder = new ViewHolder();
            holder.tv_phone_number = convertView.findViewById(R.id.tv_phone_number);
            holder.cancel_share = convertView.findViewById(R.id.cancel_share);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_phone_number.setText(mSharedCameraModelList.get(position).getPhone_mob());
        // The listener is set again on every call so that a recycled row's button refers to its
        // current position, not the one the row was first built for.
        holder.cancel_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickInterface != null) {
                    buttonClickInterface.OnButtonClick(mSharedCameraModelList.get(position));
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_phone_number;
        Button cancel_share;
    }
}
