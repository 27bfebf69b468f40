/*
 * Carries three nullable strings through a Parcel, writing and reading them in the same fixed
 * order.
 */
package com.obtezo.market.data

import android.os.Parcel
import android.os.Parcelable

/**
 * The page an `obtezo_market://pages` link asks for: the frame page id to open and where the link came from.
 * Handed from SchemeActivity through Splash to MainActivity as the "navigate_page_info" extra.
 */
data class DeeplinkPage(val pageId: String?, val fromPkg: String?, val fromScene: String?) : Parcelable {

    /**
     * Must read in the order writeToParcel writes: pageId, fromPkg, fromScene.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pageId)
        parcel.writeString(fromPkg)
        parcel.writeString(fromScene)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Android looks
     * up to rebuild the object.
     */
    companion object CREATOR : Parcelable.Creator<DeeplinkPage> {
        override fun createFromParcel(parcel: Parcel): DeeplinkPage = DeeplinkPage(parcel)

        override fun newArray(size: Int): Array<DeeplinkPage?> = arrayOfNulls(size)
    }
}
