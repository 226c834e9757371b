/*
 * Empty subclass of the platform popup window that adds no behaviour of its own.
 */
package com.lordato.jhome.ui.view;

import android.widget.PopupWindow;

public class CusPopupWindow extends PopupWindow {
}
