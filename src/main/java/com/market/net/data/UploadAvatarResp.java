/*
 * Gson fills avatarUrl from the key of the same name, next to the errorCode and errorMessage
 * inherited from BaseInfo, so callers should check the error code before using the URL.
 */
package com.market.net.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.response.BaseInfo;

/**
 * Answer of the avatar upload: the avatar's URL.
 */
public class UploadAvatarResp extends BaseInfo {

    @Expose
    @SerializedName("avatarUrl")
    private String avatarUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
