/*
 * Declares two string getters that an implementing object uses to supply a tag title and a display
 * string.
 */
package com.lordato.jhome.ui.adapter.smart;

public interface BaseHostTag {
    String getHostTagTitle();

    String getHostDisplayString();
}
