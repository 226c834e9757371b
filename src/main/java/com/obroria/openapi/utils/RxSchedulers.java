/*
 * Holds a reusable Rx transformer for threading network calls.
 */
package com.obroria.openapi.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {

    /**
     * HTTP work on the io scheduler, results on the main thread.
     */
    public static <T> ObservableTransformer<T, T> http_main() {
        // Builds a new transformer on each call. Applied with compose, it makes the subscription
        // run on the io scheduler and delivers results downstream on the Android main thread.
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
