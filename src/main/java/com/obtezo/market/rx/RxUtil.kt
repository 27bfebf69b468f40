/*
 * Wraps RxJava 2 Observables behind listener callbacks, so callers can run work, count down in
 * seconds or delay a callback without handling Rx types. Each helper builds a one-shot Observable,
 * picks its threads through RxSchedulers and reports back on the Android main thread.
 */
package com.obtezo.market.rx

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

object RxUtil {

    interface RxListener {
        fun work()
        fun onNext()
    }

    interface RxCountDownListener {
        fun doOnNext(l: Long)
        fun doOnComplete()
    }

    /**
     * 通过接口回调的方式 传回主界面。观察者模式
     */
    @JvmStatic
    fun runOnUI(listener: RxListener?) {
        try {
            // No subscribeOn is applied, so work() runs synchronously on the calling thread inside
            // subscribe(), and only onNext() is posted to the main thread. An exception from
            // work() is passed by create to onError, which ignores it, so the catch below does not
            // receive it.
            Observable.create<Boolean> { emitter ->
                listener?.work()
                emitter.onNext(true)
            }
                .compose(RxSchedulers.uiSchedulers())
                .subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(o: Boolean) {
                        listener?.onNext()
                    }

                    override fun onError(e: Throwable) {}
                    override fun onComplete() {}
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun run(listener: RxListener?) {
        try {
            // Through ioSchedulers, work() runs on an IO thread and onNext() follows on the main
            // thread.
            Observable.create<Boolean> { emitter ->
                listener?.work()
                emitter.onNext(true)
            }
                .compose(RxSchedulers.ioSchedulers())
                .subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(o: Boolean) {
                        listener?.onNext()
                    }

                    override fun onError(e: Throwable) {}
                    override fun onComplete() {}
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 倒计时计时器，使用接口回调的方式。
     */
    @JvmStatic
    fun countDown(listener: RxCountDownListener?, count: Int): Disposable? {
        // Emits 0 up to count - 1, the first value at once and then one per second. For example,
        // count 3 gives 0, 1 and 2 at 0 s, 1 s and 2 s, then completes. The callbacks run on the
        // main thread, and the returned Disposable is the only way to stop the countdown early.
        return Observable.intervalRange(
            0,
            count.toLong(),
            0,
            1,
            TimeUnit.SECONDS
        )
            .compose(RxSchedulers.ioSchedulers())
            .doOnNext { l ->
                listener?.doOnNext(l)
            }
            .doOnComplete {
                listener?.doOnComplete()
            }
            .subscribe()
    }

    @JvmStatic
    fun timer(count: Int, listener: RxListener?) {
        try {
            // Emits a single 0 after count milliseconds, and work() then runs on the main thread.
            // The listener's onNext() is never called here.
            Observable.timer(
                count.toLong(),
                TimeUnit.MILLISECONDS
            )
                .compose(RxSchedulers.ioSchedulers())
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(t: Long) {
                        listener?.work()
                    }

                    override fun onError(e: Throwable) {}
                    override fun onComplete() {}
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
