/*
 * Carries one installed app out to the server. Callers fill it through the setters and a JSON
 * serializer reads the fields directly, since the class has no getters. The values travel under
 * the keys pName, verCode and appSign.
 */
package com.market.net.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One installed app as the update check reports it: package, version code and the SHA-256 of its signature.
 */
public class AppSnapshotBto implements Serializable {

    @Expose
    @SerializedName("pName")
    private String packageName;
    @Expose
    @SerializedName("verCode")
    private long versionCode;
    @Expose
    @SerializedName("appSign")
    private String appSign;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }
}
