/*
 * Lazily created singleton that starts and cancels a SearchThread and turns a user id into the
 * package's shared encoded key.
 */
package com.obroria.openapi.protocol;

import android.app.Application;

import com.obroria.openapi.search.callback.SearchDeviceListener;

public class SearchController {

    private volatile static SearchController instance = null;
    private SearchThread searchTask;

    private SearchController() {
    }

    public static SearchController getInstance() {
        if (null == instance) {
            synchronized (SearchController.class) {
                if (null == instance) {
                    instance = new SearchController();
                }
            }
        }
        return instance;
    }

    public String getEncodedKey() {
        // setKey must have run; otherwise the key array is null and the String constructor throws
        // NullPointerException.
        return new String(CodeTable.encodedKey);
    }


    public void init(Application application) {
    }

    public void startSearch(Application application, String fromNet, String toNet, boolean encrypted, SearchDeviceListener listener) {
        ApConfig apConfig = new ApConfig();
        apConfig.setPassword(fromNet);
        apConfig.setSsid(toNet);
        apConfig.setEncrypted(encrypted);
        // Each call starts a fresh thread and replaces the reference, so stopSearch can cancel
        // only the latest one.
        searchTask = new SearchThread(application, apConfig, listener);
        searchTask.start();
    }

    public void stopSearch() {
        if (null != searchTask && searchTask.isRunning())
            searchTask.cancel();
    }


    public void setKey(String uid) {
        StringBuilder key = new StringBuilder();
        for (char c : uid.toCharArray()) {
            // Each character maps through the hex table, then four '0' characters follow: uid "1a"
            // gives "hq0000". A character outside the table appends the text "null".
            key.append(CodeTable.charMap.get(String.valueOf(c)));
        }

        CodeTable.encodedKey = (key.append("0000").toString()).getBytes();
    }
}
