// Stand-in for the partner membership service's login record (com.droi.unionvipfusionclientlib),
// which can't be had here. Fields as the market reads them; stored with Gson.
package com.droi.unionvipfusionclientlib.data;

public class LoginInfo {
    private String openID;
    private String displayName;
    private String headPictureUrl;

    public LoginInfo() {
    }

    public LoginInfo(String openID, String displayName, String headPictureUrl) {
        this.openID = openID;
        this.displayName = displayName;
        this.headPictureUrl = headPictureUrl;
    }

    public String getOpenID() {
        return openID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getHeadPictureUrl() {
        return headPictureUrl;
    }
}
