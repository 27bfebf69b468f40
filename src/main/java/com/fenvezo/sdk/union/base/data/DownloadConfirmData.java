/*
 * Holds the fixed inputs for a download confirmation screen: package name, task id, app name,
 * icon, description, version name, developer, permission, privacy and function urls, and a
 * permission map. Callers create a Builder with the package name and task id, chain setters for
 * the optional fields, then call build(); the constructor copies each builder field through the
 * Builder's static getters. When parcelled, the permission map is packed into a Bundle in the
 * middle of the string sequence, so writeToParcel and the Parcel constructor must keep the same
 * order.
 */
package com.fenvezo.sdk.union.base.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class DownloadConfirmData implements Parcelable {

    // 确认下载的界面入参
    public final String  mPkgName, mTaskId, mAppName, mIconUrl, mAppDesc, mVerName, mPermissionUrl, mPrivacyUrl, mFunctionUrl, mDeveloper;
    /**
     * This field is null when the instance was built without setPermissionData, but after
     * unparcelling it is never null, only possibly empty.
     */
    public final Map<String, String> mPermissionMap;

    /**
     * Any field not set on the builder arrives here as null.
     */
    public DownloadConfirmData(Builder builder) {
        this.mPkgName = Builder.getPkgName(builder);
        this.mTaskId = Builder.getTaskId(builder);
        this.mAppName = Builder.getAppName(builder);
        this.mIconUrl = Builder.getIconUrl(builder);
        this.mAppDesc = Builder.getAppDesc(builder);
        this.mVerName = Builder.getVerName(builder);
        this.mPermissionUrl = Builder.getPermissionUrl(builder);
        // The reference is shared with the builder, so later changes to that map are seen by this
        // object.
        this.mPermissionMap = Builder.getPermissionMap(builder);
        this.mPrivacyUrl = Builder.getPrivacyUrl(builder);
        this.mFunctionUrl = Builder.getFunctionUrl(builder);
        this.mDeveloper = Builder.getDeveloper(builder);
    }

    /**
     * Only pkgName and taskId are required in the constructor; every other field stays null until
     * its setter is called.
     */
    public static class Builder {
        public String pkgName;
        public String taskId;

        public String  developer;
        public String  appName;        // 应用名称
        public String  iconUrl;        // 应用图标url
        public String  appDesc;        // 应用简述
        public String  verName;        // 版本号
        public String  permissionUrl;  // 权限url
        public String  privacyUrl;     // 隐私url
        public String  functionUrl;    // 功能url
        public Map<String, String> permissionMap; // 权限map表

        public Builder(String pkgName, String taskId) {
            this.pkgName = pkgName;
            this.taskId = taskId;
        }

        /**
         * These static accessors take the builder as an argument and are what the
         * DownloadConfirmData constructor reads from.
         */
        public static String getPkgName(Builder builder) {
            return builder.pkgName;
        }

        public static String getTaskId(Builder builder) {
            return builder.taskId;
        }

        public static String getDeveloper(Builder builder) {
            return builder.developer;
        }

        public static String getAppName(Builder builder) {
            return builder.appName;
        }

        public static String getIconUrl(Builder builder) {
            return builder.iconUrl;
        }

        public static String getAppDesc(Builder builder) {
            return builder.appDesc;
        }

        public static String getVerName(Builder builder) {
            return builder.verName;
        }

        public static String getPermissionUrl(Builder builder) {
            return builder.permissionUrl;
        }

        public static Map getPermissionMap(Builder builder) {
            return builder.permissionMap;
        }

        public static String getPrivacyUrl(Builder builder) {
            return builder.privacyUrl;
        }

        public static String getFunctionUrl(Builder builder) {
            return builder.functionUrl;
        }

        public Builder setDeveloper(String developer){
            this.developer = developer;
            return this;
        }

        public Builder setAppName(String appName){
            this.appName = appName;
            return this;
        }

        /**
         * Despite the setter's name, the value is stored as iconUrl.
         */
        public Builder setAppIcon(String url) {
            this.iconUrl = url;
            return this;
        }

        public Builder setAppDesc(String desc) {
            this.appDesc = desc;
            return this;
        }

        public Builder setVerName(String name) {
            this.verName = name;
            return this;
        }

        public Builder setPermissionUrl(String url) {
            this.permissionUrl = url;
            return this;
        }

        public Builder setPrivacyUrl(String url) {
            this.privacyUrl = url;
            return this;
        }

        public Builder setFunctionUrl(String url) {
            this.functionUrl = url;
            return this;
        }

        /**
         * Stores the caller's map reference itself, not a copy of it.
         */
        public Builder setPermissionData(Map<String, String> data) {
            this.permissionMap = data;
            return this;
        }

        /**
         * Each call builds a new instance from the builder's current fields, so one builder can
         * produce several objects.
         */
        public DownloadConfirmData build() {
            return new DownloadConfirmData(this);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mPkgName);
        parcel.writeString(mTaskId);
        parcel.writeString(mAppName);
        parcel.writeString(mIconUrl);
        parcel.writeString(mAppDesc);
        parcel.writeString(mVerName);
        parcel.writeString(mPermissionUrl);
        // A Bundle is always written, even when the map is null, so the reader always finds one at
        // this position; a null map therefore reads back as an empty map.
        Bundle bundle = new Bundle();
        if (this.mPermissionMap != null) {
            for (Map.Entry<String, String> entry : this.mPermissionMap.entrySet()) {
                // A null value is stored as-is here, but the reader skips it, so such entries are
                // lost on a round trip. For example, {"camera": null, "storage": "Save files"}
                // comes back as {"storage": "Save files"}.
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        parcel.writeBundle(bundle);
        // The remaining strings follow the Bundle, matching the order the Parcel constructor reads
        // them in.
        parcel.writeString(mPrivacyUrl);
        parcel.writeString(mFunctionUrl);
        parcel.writeString(mDeveloper);
    }

    public DownloadConfirmData(Parcel parcel) {
        this.mPkgName = parcel.readString();
        this.mTaskId = parcel.readString();
        this.mAppName = parcel.readString();
        this.mIconUrl = parcel.readString();
        this.mAppDesc = parcel.readString();
        this.mVerName = parcel.readString();
        this.mPermissionUrl = parcel.readString();
        // Reads the map back at the same position it was written, between mPermissionUrl and
        // mPrivacyUrl.
        Bundle bundle = parcel.readBundle();
        this.mPermissionMap = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                String value = bundle.getString(key);
                // Entries whose value is missing or null are dropped, so the rebuilt map holds
                // only non-null strings.
                if (value != null) this.mPermissionMap.put(key, value);
            }
        }
        this.mPrivacyUrl = parcel.readString();
        this.mFunctionUrl = parcel.readString();
        this.mDeveloper = parcel.readString();
    }

    public static final Parcelable.Creator<DownloadConfirmData> CREATOR =
            new Parcelable.Creator<DownloadConfirmData>() {
                @Override
                public DownloadConfirmData createFromParcel(Parcel parcel) {
                    return new DownloadConfirmData(parcel);
                }

                @Override
                public DownloadConfirmData[] newArray(int i) {
                    return new DownloadConfirmData[i];
                }
            };
}
