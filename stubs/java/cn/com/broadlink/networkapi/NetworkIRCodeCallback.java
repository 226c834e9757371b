/*
 * Stand-in for the device network layer's (native library's) callback for IR code storage.
 */
package cn.com.broadlink.networkapi;

public interface NetworkIRCodeCallback {

    String acIRCodeOperation(String action, String message);

    String irCodeOperation(String action, String message);
}
