/*
 * Adapts a list of WisdomEyeDevInfoBean to rows that each show a camera's name and device serial.
 * Tapping a row starts WisdomEyePlayActivity with that row's camera info and device info as
 * extras.
 */
package com.lordato.jhome.ui.activity.account;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordato.jhome.R;
import com.lordato.jhome.ui.activity.wisdomeye.WisdomEyePlayActivity;
import com.lordato.jhome.ui.adapter.wisdomeye.WisdomEyeDevInfoBean;

import java.util.List;

/**
 * One row per camera with its name and serial; a tap opens the camera's view.
 */
public class CameraAdapter extends BaseAdapter {
    /**
     * Holds the caller's list reference; setData replaces the reference, and the rows change only
     * after the caller notifies the adapter.
     */
    private List<WisdomEyeDevInfoBean> mList;
    private Context mContext;

    public CameraAdapter(List<WisdomEyeDevInfoBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    /**
     * Only swaps the list; the caller calls notifyDataSetChanged.
     */
    public void setData(List<WisdomEyeDevInfoBean> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not tied to a camera and shift when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old views, but both texts and the click listener are set again
        // below, so nothing from the previous camera remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_camera, parent, false);
        }
        final WisdomEyeDevInfoBean camera = mList.get(position);
        ((TextView) convertView.findViewById(R.id.camera_name)).setText(camera.geteZCameraInfo().getCameraName());
        ((TextView) convertView.findViewById(R.id.camera_serial)).setText(camera.getEzDeviceInfo().getDeviceSerial());
        // Each bind attaches a new listener that captures this position's camera, so a reused row
        // opens the camera it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WisdomEyePlayActivity.class);
                // Both extras come from the same bean whose name and serial the row displays.
                intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", camera.geteZCameraInfo());
                intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", camera.getEzDeviceInfo());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
