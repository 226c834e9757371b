/*
 * Callback contract for a device configuration run: start, failure message, end.
 */
package com.lordato.jhome.intferfacer;

public interface DevConfigListener {
    void configStart();

    void configFiled(String msg);

    void configEnd();

}
