/*
 * Gson fills the two lists from the server's JSON by their serialized names. Apps and words are
 * independent, so either list may be empty on its own.
 */
package com.market.net.response;

import java.util.ArrayList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.data.AppInfoBto;
import java.util.List;

/**
 * Suggestions while typing (API 101007): matching apps and words.
 */
public class SearchPreResp extends BaseInfo {

    /**
     * Both lists start empty, so an answer without a key leaves an empty list. An explicit JSON
     * null or a setter can still make one null.
     */
    @Expose
    @SerializedName("appList")
    private List<AppInfoBto> appList = new ArrayList<>();
    @Expose
    @SerializedName("wordList")
    private List<String> wordList = new ArrayList<>();

    public List<AppInfoBto> getAppList() {
        return appList;
    }

    public void setAppList(List<AppInfoBto> appList) {
        this.appList = appList;
    }

    public List<String> getWordList() {
        return wordList;
    }

    public void setWordList(List<String> wordList) {
        this.wordList = wordList;
    }
}
