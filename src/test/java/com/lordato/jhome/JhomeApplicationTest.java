/*
 * Checks that starting the app under the project's test runner brings up JhomeApplication. It
 * checks that the task executor exists and that SDK debug logging is on. It also checks that the
 * BroadLink controller can probe devices and that UserInfoUtil keeps a value saved before init.
 */
package com.lordato.jhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lordato.jhome.util.UserInfoUtil;
import com.obroria.openapi.utils.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.interfaces.controller.BLDeviceScanListener;

/** The Application the manifest names starts the SDKs the screens rely on. */
@RunWith(com.lordato.jhome.testing.JhomeTestRunner.class)
public class JhomeApplicationTest {

    @Test
    public void startSetsUpTheSdksAndKeepsSavedValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof JhomeApplication);
        assertNotNull(JhomeApplication.FULL_TASK_EXECUTOR);
        assertTrue(Logger.DEBUG);

        // A copy-on-write list, because the listener may add devices from another thread while the
        // wait loop reads the list.
        final List<BLDNADevice> found = new CopyOnWriteArrayList<>();
        BLLet.Controller.setOnDeviceScanListener(new BLDeviceScanListener() {
            @Override
            public void onDeviceUpdate(BLDNADevice device, boolean isNewDevice) {
                found.add(device);
            }
        });
        BLLet.Controller.startProbe(3000);
        // Waits at most 100 times 50 ms, so about 5 s, and stops as soon as any device is found.
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            Thread.sleep(50);
        }
        BLLet.Controller.stopProbe();
        assertTrue(!found.isEmpty());

        // The phone is saved before init is called, and it must still read back after init.
        UserInfoUtil.saveUserPhone("13800000001");
        UserInfoUtil.init(app, "jhome");
        assertEquals("13800000001", UserInfoUtil.getUserPhone());
    }
}
