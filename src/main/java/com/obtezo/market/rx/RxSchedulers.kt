package com.obtezo.market.rx

import io.reactivex.ObservableTransformer

import l3.a

object RxSchedulers {

    @JvmStatic
    fun <T : Any?> ioSchedulers(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream
                .subscribeOn(s3.a.c())
                .observeOn(a.a())
        }
    }

    @JvmStatic
    fun <T : Any?> uiSchedulers(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream.observeOn(a.a())
        }
    }
}
