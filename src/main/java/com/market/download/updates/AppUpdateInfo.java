/*
 * Carries one pending auto-update as a DownloadEventInfo plus an update flag, and turns it into a
 * small JSON object and back so that it can be persisted. toJsonString stores the parent's
 * toLogString text under "supStr" and puts "updateFlag" beside it. fromJsonString reads both keys
 * and rebuilds the parent through its single-string constructor, so the two methods must stay in
 * step with that parent text format.
 */
package com.market.download.updates;

import app.download.task.DownloadEventInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateInfo extends DownloadEventInfo {

    /**
     * A non-zero flag makes the manager put this entry at the front of its order.
     */
    private final int updateFlag;
    public AppUpdateInfo(String appId, String appName, String pkgName, String resId, boolean isUpgrade,
                         boolean autoDownload,int updateFlag, long fileSize, int versionCode, String downloadUrl2, String topicId,
                         int adType,String appIcon,String from,int displaySource, String scene, String fromPage, String fromDetailId, String interactionFacts) {
        super(appId, appName, pkgName, resId, null, isUpgrade, autoDownload, true,
                fileSize, versionCode, downloadUrl2, 0L, 0L, topicId, adType,
                "ZeroTraffic",appIcon,from,displaySource, scene, fromPage, fromDetailId,interactionFacts,0);
        this.updateFlag = updateFlag;
    }

    /**
     * Returns null instead of throwing when the text is not JSON or a key is missing, so callers
     * must check for null.
     */
    public static AppUpdateInfo fromJsonString(String str) {
        try{
            JSONObject jsonObject = new JSONObject(str);
            String info = jsonObject.getString("supStr");
            int updateFlag = jsonObject.getInt("updateFlag");
            return new AppUpdateInfo(info,updateFlag);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }
    public String toJsonString(){
        String infoStr = super.toLogString();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("supStr",infoStr);
            jsonObject.put("updateFlag",updateFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Used only by fromJsonString; the parent restores its fields from the saved supStr text.
     */
    private AppUpdateInfo(String str,int updateFlag){
        super(str);
        this.updateFlag = updateFlag;
    }
    public int getUpdateFlag(){return updateFlag;}
}
