package cn.com.broadlink.base;

import java.util.HashMap;

/**
 * SDK settings by name, e.g. "CONTROLLER_LOCAL_TIMEOUT" -> "3000".
 */
public class BLConfigParam extends HashMap<String, String> {
}
