/*
 * Holds one game bar image-list response, read by Gson through @Expose and @SerializedName: the
 * images, a next string and a haveMore flag on top of BaseInfo.
 */
package com.market.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.data.ImageAssInfoBto;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class GameBarResp extends BaseInfo {
    @Expose
    @Nullable
    @SerializedName("imgList")
    private List<? extends ImageAssInfoBto> imgList;
    @Expose
    @Nullable
    @SerializedName("next")
    private String next;
    /**
     * Primitive, so it reads false when the key is absent.
     */
    @Expose
    @SerializedName("haveMore")
    private boolean haveMore;

    /**
     * Casts the wildcard-typed list to List<ImageAssInfoBto> without copying, so the caller gets
     * the stored list itself. The cast is unchecked and returns null when no list was parsed.
     */
    @Nullable
    public final List<ImageAssInfoBto> getImgList() {
        return (List<ImageAssInfoBto>) this.imgList;
    }

    public final void setImgList(@Nullable List<? extends ImageAssInfoBto> imgList) {
        this.imgList = imgList;
    }

    @Nullable
    public final String getNext() {
        return this.next;
    }

    public final void setNext(@Nullable String next) {
        this.next = next;
    }

    public final boolean getHaveMore() {
        return this.haveMore;
    }

    public final void setHaveMore(boolean haveMore) {
        this.haveMore = haveMore;
    }
}
