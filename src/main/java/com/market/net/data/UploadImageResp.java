/*
 * Gson maps the JSON array urlList onto a list of strings, next to the errorCode and errorMessage
 * inherited from BaseInfo.
 */
package com.market.net.data;

import java.util.ArrayList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.response.BaseInfo;
import java.util.List;

/**
 * Answer of the image upload: the URLs of the stored images, in the order sent.
 */
public class UploadImageResp extends BaseInfo {

    /**
     * Starts as an empty list, so an answer without the urlList key still gives an empty list, not
     * null; the setter keeps the given reference.
     */
    @Expose
    @SerializedName("urlList")
    private List<String> urlList = new ArrayList<>();

    public List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }
}
