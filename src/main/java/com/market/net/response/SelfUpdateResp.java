/*
 * Gson fills one self-update answer. policy decides whether there is anything to fetch, the other
 * top-level fields describe that version, and conf holds the version bounds of the agreement and
 * the privacy policy for a caller to read. Only policy has a non-zero default; every String and
 * conf stay null when their key is absent.
 */
package com.market.net.response;

import java.io.Serializable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The market's own update (API 103001): policy -1 none, else the new version to fetch; conf carries the agreement versions.
 */
public class SelfUpdateResp extends BaseInfo {

    /**
     * Starts at -1, so an answer without the key reads as no update rather than as policy 0.
     */
    @Expose
    @SerializedName("policy")
    private int policy = -1;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("content")
    private String content;
    /**
     * ver and totalSize are primitives, so a missing key reads as 0 rather than as absent.
     */
    @Expose
    @SerializedName("ver")
    private long ver;
    @Expose
    @SerializedName("fileUrl")
    private String fileUrl;
    @Expose
    @SerializedName("md5")
    private String md5;
    @Expose
    @SerializedName("totalSize")
    private long totalSize;
    /**
     * Null when the key is absent, so callers must check it before reading the bounds.
     */
    @Expose
    @SerializedName("conf")
    private Conf conf;

    public int getPolicy() {
        return policy;
    }

    public void setPolicy(int policy) {
        this.policy = policy;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getVer() {
        return ver;
    }

    public void setVer(long ver) {
        this.ver = ver;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public Conf getConf() {
        return conf;
    }

    public void setConf(Conf conf) {
        this.conf = conf;
    }

    /** Versions and times of the user agreement and the privacy policy. */
    public static class Conf implements Serializable {
        /**
         * Each document has a time as text plus a minimum and a maximum version as longs. The pair
         * is stored as sent, with no ordering imposed between them.
         */
        @Expose
        @SerializedName("agreementTm")
        private String agreementTm;
        @Expose
        @SerializedName("agreementMinVer")
        private long agreementMinVer;
        @Expose
        @SerializedName("agreementMaxVer")
        private long agreementMaxVer;
        @Expose
        @SerializedName("privacyTm")
        private String privacyTm;
        @Expose
        @SerializedName("privacyMinVer")
        private long privacyMinVer;
        @Expose
        @SerializedName("privacyMaxVer")
        private long privacyMaxVer;

        /**
         * Conf has only getters, so its values come solely from Gson. Its fields are all String
         * and long, so it also goes through Java serialization as is.
         */
        public String getAgreementTm() {
            return agreementTm;
        }

        public long getAgreementMinVer() {
            return agreementMinVer;
        }

        public long getAgreementMaxVer() {
            return agreementMaxVer;
        }

        public String getPrivacyTm() {
            return privacyTm;
        }

        public long getPrivacyMinVer() {
            return privacyMinVer;
        }

        public long getPrivacyMaxVer() {
            return privacyMaxVer;
        }
    }
}
