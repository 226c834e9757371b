/*
 * Contract for starting a device configuration with SDK parameters and a listener, and for
 * cancelling it.
 */
package com.lordato.jhome.intferfacer;

import cn.com.broadlink.sdk.param.controller.BLDeviceConfigParam;

public interface DevConfigModel {
    void startConfig(BLDeviceConfigParam blDeviceConfigParam, DevConfigListener configListener);
    void cancleConfig();
}
