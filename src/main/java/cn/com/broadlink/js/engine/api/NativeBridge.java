package cn.com.broadlink.js.engine.api;

/**
 * What a device script can reach of the app: its version, its name, a log, and a native call
 * with JSON extras and raw bytes.
 */
public interface NativeBridge {

    String getVersion();

    String getName();

    void log(String methodName, String info);

    String invoke(String extras, Byte[] bytes);
}
