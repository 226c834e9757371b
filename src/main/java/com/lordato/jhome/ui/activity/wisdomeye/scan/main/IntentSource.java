package com.lordato.jhome.ui.activity.wisdomeye.scan.main;

/** Enum to identify the source of the current {@link Intent}. */
enum IntentSource {

    /** {@link Intent} was sent by another app in the Android ecosystem. */
    NATIVE_APP_INTENT,

    /** {@link Intent} was sent from a Google Product Search barcode. */
    PRODUCT_SEARCH_LINK,

    /** {@link Intent} was sent as a scan request from the ZXing scanner. */
    ZXING_LINK,

    /** {@link Intent} was sent from some other source that is not recognized. */
    NONE
}
