/*
 * Finds floor-heating devices by polling a UDP socket once a second. Each received message is read
 * as UTF-8 text and parsed into an IntelligentModel. The model carries a serial and temperature
 * info only for devices not already in LocalFamilyManager. Results go to the caller's observer on
 * the Android main thread. The socket is created lazily on start and kept until
 * stopScanFloorHeating closes it.
 */
package com.lordato.jhome.ui.activity.cloudlife.floorheating;

import android.content.Context;

import com.lordato.jhome.api.model.device.LocalDeviceModel;
import com.lordato.jhome.api.model.dinuan.IntelligentInfoModel;
import com.lordato.jhome.api.model.dinuan.IntelligentModel;
import com.lordato.jhome.intferfacer.family.LocalFamilyManager;
import com.lordato.jhome.ui.adapter.smart.BaseHostTag;
import com.lordato.jhome.util.LogUtil;
import com.lordato.jhome.wificonfigure.udp.UDPSocketServer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FloorHeatingScanDevice implements FloorHeatingScan {

    private UDPSocketServer udpSocketServer;

    /**
     * These fields hold values from the latest parsed message and are overwritten on every tick.
     */
    private String equipment;
    private String tempCur;
    private String tempSet;
    private String kClose;

    @Override
    public void startScanFloorHeating(Context context, DisposableObserver<BaseHostTag> disposableObserver) {

        // The server is reused across start calls and rebuilt only after a stop has cleared it.
        if (udpSocketServer == null) {
            udpSocketServer = new UDPSocketServer(60002, 15000, context);
        }

        // Polling runs on the io scheduler and results arrive on the main thread; the subscription
        // belongs to the passed observer, so stopping the scan does not dispose it.
        Observable.interval(1, TimeUnit.SECONDS)
                .map(new Function<Long, BaseHostTag>() {
                    @Override
                    public BaseHostTag apply(Long aLong) {

                        byte[] client_response = null;
                        if (udpSocketServer != null) {
                            client_response = udpSocketServer.receiveSpecLenBytes(0);
                        }
                        return analyze(client_response);
                    }
                })
                .takeWhile(new Predicate<BaseHostTag>() {
                    @Override
                    public boolean test(BaseHostTag hostTag) throws Exception {
                        return hostTag != null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);

    }

    /**
     * A message missing its serial, missing a temperature field, holding non-numeric temperatures,
     * or naming an already-known device still yields a model, but without a serial or info.
     * Callers must therefore check that the serial is set, not just that the model is non-null.
     */
    private IntelligentModel analyze(byte[] client_response) {

        IntelligentModel model = null;
        try {
            if (client_response != null) {
                model = new IntelligentModel();
                String checkMsg = new String(client_response, "UTF-8");

                // Values sit at fixed offsets after their keys in the device's status message
                String serialValue = valueAt(checkMsg, "sn", 5, 17);
                if (serialValue == null) {
                    return model;
                }
                equipment = serialValue;
                LogUtil.e("FloorHeatingWiFi", equipment);

                // Each temperature is the 2 characters that start 2 past the end of the
                // 8-character key; k_close takes the 5 characters that start 2 past its
                // 7-character key.
                String curValue = valueAt(checkMsg, "temp_cur", 10, 12);
                String setValue = valueAt(checkMsg, "temp_set", 10, 12);
                String closeValue = valueAt(checkMsg, "k_close", 9, 14);
                if (curValue == null || setValue == null || closeValue == null) {
                    return model;
                }

                // Commas are stripped so that a value captured together with a following comma can
                // still parse as a number.
                tempCur = curValue.replace(",", "");

                tempSet = setValue.replace(",", "");

                kClose = closeValue.replace(",", "");

                if (!isHas(equipment)) {
                    Integer curTemp;
                    Integer setTemp;
                    // Both temperatures must parse as integers; if either does not, no info is
                    // attached and the model is returned bare.
                    try {
                        curTemp = Integer.valueOf(tempCur);
                        setTemp = Integer.valueOf(tempSet);
                    } catch (NumberFormatException e) {
                        return model;
                    }
                    model.setEq_serial(equipment);
                    IntelligentInfoModel info = new IntelligentInfoModel();
                    info.setK_close(kClose);
                    info.setTemp_cur(curTemp);
                    info.setTemp_set(setTemp);
                    model.setInfo(info);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Looks up the first occurrence of the key and returns characters [index+from, index+to). It
     * gives null when the key is absent or the message ends before index+to, so substring never
     * runs out of range.
     */
    private static String valueAt(String msg, String key, int from, int to) {
        int index = msg.indexOf(key);
        if (index < 0 || index + to > msg.length()) {
            return null;
        }
        return msg.substring(index + from, index + to);
    }

    /**
     * Does a linear scan over the floor-heating devices known locally, comparing serials exactly.
     */
    private boolean isHas(String equipment) {
        List<LocalDeviceModel> heatingList = LocalFamilyManager.getInstance().getAllFloorHeating();

        for (int i = 0; i < heatingList.size(); i++) {
            if (heatingList.get(i).getEq_serial().equals(equipment)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void stopScanFloorHeating() {
        // Clearing the reference lets the next start create a new server.
        if (udpSocketServer != null) {
            udpSocketServer.close();
            udpSocketServer = null;
        }
    }
}
