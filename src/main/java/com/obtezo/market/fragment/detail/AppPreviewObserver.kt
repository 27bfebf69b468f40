/*
 * Rx observer that, on each emitted flag, appends a preview bean built with that flag for every
 * image URL, then refreshes the fragment's preview with the video cover and screenshot. Subscribe,
 * error and completion are no-ops.
 */
package com.obtezo.market.fragment.detail

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AppPreviewObserver internal constructor(
    private val imgList: List<String>,
    private val fragment: AppDetailFragment,
    private val shotVideoImg: String?,
    private val shotImg: String
) : Observer<Boolean> {

    override fun onSubscribe(d: Disposable) {
    }

    /**
     * Each emission appends again, so a second emission adds a second set of beans.
     */
    override fun onNext(b: Boolean) {
        for (url in imgList) {
            fragment.previewData.add(fragment.getPreviewImageBean(url, b))
        }
        fragment.setPreviewData(shotVideoImg, shotImg)
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }
}
