/*
 * Stand-in for the device network layer's (native library's) callback for devices reached
 * through the cloud.
 */
package cn.com.broadlink.networkapi;

public interface NetworkControlCallback {

    /** device: the device as JSON; payload: the command as JSON. Returns the reply as JSON. */
    String remoteControl(String device, String payload);
}
