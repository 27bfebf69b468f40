/*
 * Provides ObservableTransformer factories that deliver an Observable's emissions on the Android
 * main thread, with one of them also moving the subscription work onto the IO scheduler.
 */
package com.obtezo.market.rx

import io.reactivex.ObservableTransformer

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxSchedulers {

    @JvmStatic
    fun <T : Any?> ioSchedulers(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Only observeOn is applied, so the upstream work stays on whichever thread subscribes.
     */
    @JvmStatic
    fun <T : Any?> uiSchedulers(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream.observeOn(AndroidSchedulers.mainThread())
        }
    }
}
