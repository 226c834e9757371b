/*
 * Contract for nearby floor-heating scans: start delivers found devices to the given observer, and
 * stop releases the scanner's resources.
 */
package com.lordato.jhome.ui.activity.cloudlife.floorheating;

import android.content.Context;

import com.lordato.jhome.ui.adapter.smart.BaseHostTag;

import io.reactivex.observers.DisposableObserver;

public interface FloorHeatingScan {

    void startScanFloorHeating(Context context, DisposableObserver<BaseHostTag> disposableObserver);
    void stopScanFloorHeating();
}
