/*
 * Gives the app one shared floor-heating scanner that forwards start and stop to a single
 * FloorHeatingScanDevice. Because the instance is shared, every caller uses the same UDP server
 * and the same stored scan state.
 */
package com.lordato.jhome.ui.activity.cloudlife.floorheating;

import android.content.Context;

import com.lordato.jhome.ui.adapter.smart.BaseHostTag;

import io.reactivex.observers.DisposableObserver;

public class FloorHeatingScanNearByUtil {

    private FloorHeatingScan scan;

    private FloorHeatingScanNearByUtil(FloorHeatingScan scan) {
        this.scan = scan;
    }

    /**
     * The holder class is loaded only when getInstance first runs, so the instance is created
     * lazily, and the JVM's class initialization makes that creation thread-safe.
     */
    private static class holder {
        private static FloorHeatingScanNearByUtil instance = new FloorHeatingScanNearByUtil(new FloorHeatingScanDevice());
    }

    public static FloorHeatingScanNearByUtil getInstance() {
        return holder.instance;
    }

    public void startScanFloorHeating(Context context, DisposableObserver<BaseHostTag> disposableObserver)  {
        scan.startScanFloorHeating(context, disposableObserver);
    }
    public void stopScanFloorHeating() {
        scan.stopScanFloorHeating();
    }
}
