/*
 * Builds an app-download description from one JSON object and throws LoaderException from the
 * constructor when required data is missing. The constructor first creates every list and map,
 * then reads text fields and permissions, and validates the required fields. It then reads the
 * remaining fields, the screenshots and seven tracking lists, and finally derives taskId from the
 * MD5 or the file URL. Because validation throws partway through, no instance exists unless
 * version, developer, privacy URL, a permission source and file URL are all present. The getters
 * hand out the field objects themselves, so callers share the same lists and map.
 */
package com.fenvezo.sdk.union.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.fenvezo.sdk.union.base.data.AdTrackData;
import com.fenvezo.sdk.union.device.HashUtils;
import com.fenvezo.sdk.union.device.PermissionUtils;
import com.fenvezo.sdk.union.device.StringUtils;
import com.fenvezo.sdk.union.loader.LoaderException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RawAppDetailData {
  //应用包名
  public String packageName;
  //应用名称
  public String appName;
  //应用图标URL
  public String iconUrl;
  //应用文件大小
  public long fileSize;
  //应用版本文本描述
  public String versionName;
  //应用版本号
  public long versionCode;
  //应用介绍图URL列表
  public List<Pair<Integer, String>> screenShotUrls;
  //应用更新时间
  public String updateDate;
  //应用文件URL
  public String fileUrl;
  //应用文件MD5
  public String fileMd5;
  //应用文件类型，即 fileUrl 是否是直接下载
  public int fileUrlType;
  //应用隐私策略URL
  public String privacyUrl;
  //应用权限描述URL
  public String permissionUrl;
  //应用权限描述, [name -> desc]
  public Map<String, String> permissionMap;
  //应用标签、类别
  public final List<String> labels;
  //ICP备案号
  public String icpNumber;
  //应用开发人员
  public String developer;
  //功能介绍信息
  public String functionUrl;
  //下载开始URL列表
  public List<AdTrackData> downloadStartTrackUrls;
  //下载暂停URL列表
  public List<AdTrackData> downloadPauseTrackUrls;
  //下载继续URL列表
  public List<AdTrackData> downloadResumeTrackUrls;
  //下载取消URL列表
  public List<AdTrackData> downloadCancelTrackUrls;
  //下载成功URL列表
  public List<AdTrackData> downloadFinishTrackUrls;
  //安装开始URL列表
  public List<AdTrackData> installStartTrackUrls;
  //安装成功URL列表
  public List<AdTrackData> installFinishTrackUrls;

  //任务ID
  public String taskId;
  //是否有效
  public boolean valid;

  /**
   * The context is used only in the permission_name fallback, where PermissionUtils resolves a
   * permission code. Missing keys come back from the opt getters as empty strings or zero, so the
   * checks below see an absent key as an empty string.
   */
  public RawAppDetailData(Context context, JSONObject json) throws LoaderException {

    // Containers are created before any parsing, so they are non-null even when the JSON lacks the
    // matching arrays.
    screenShotUrls = new ArrayList<>();
    permissionMap = new HashMap<>();
    labels = new ArrayList<>();

    downloadStartTrackUrls = new ArrayList<>();
    downloadPauseTrackUrls = new ArrayList<>();
    downloadResumeTrackUrls = new ArrayList<>();
    downloadCancelTrackUrls = new ArrayList<>();
    downloadFinishTrackUrls = new ArrayList<>();
    installStartTrackUrls = new ArrayList<>();
    installFinishTrackUrls = new ArrayList<>();

    // Set to true here and changed nowhere else in this class; a failed parse throws instead of
    // producing an object.
    valid = true;

    appName = json.optString("app_name");
    versionName = json.optString("ver");
    developer = json.optString("developer");
    privacyUrl = json.optString("privacy_url");
    permissionUrl = json.optString("permission_url");
    // The permission list is parsed only when no permission URL is given; with a URL,
    // permissionMap stays empty.
    if (TextUtils.isEmpty(permissionUrl)) {
      JSONArray permission_data = json.optJSONArray("permission_data");
      if (permission_data != null && permission_data.length() > 0) {
        for (int i = 0; i < permission_data.length(); i++) {
          JSONObject jsonItem = permission_data.optJSONObject(i);
          if (jsonItem == null) {
            continue;
          }
          String permissionName = jsonItem.optString("name");
          String permissionDesc = jsonItem.optString("desc");
          // Entries lacking either name or desc are dropped, and a repeated name overwrites the
          // earlier description because this is a HashMap.
          if (!TextUtils.isEmpty(permissionName) && !TextUtils.isEmpty(permissionDesc)) {
            permissionMap.put(permissionName, permissionDesc);
          }
        }
      }
      // 备用兼容方案
      if (permissionMap.isEmpty()) {
        JSONArray permission_name = json.optJSONArray("permission_name");
        if (permission_name != null && permission_name.length() > 0) {
          for (int i = 0; i < permission_name.length(); i++) {
            String permission_code = permission_name.optString(i);
            if (!TextUtils.isEmpty(permission_code)) {
              Pair<String, String> permissionInfo =
                  PermissionUtils.getPermissionInfo(context, permission_code);
              // When the lookup returns nothing, the raw code is both key and description, so a
              // code "X" adds X -> X and the entry still satisfies the permission check below.
              if (null != permissionInfo){
                permissionMap.put(permissionInfo.first, permissionInfo.second);
              } else {
                permissionMap.put(permission_code, permission_code);
              }
            }
          }
        }
      }
    }
    /*
     * labels, 应用标签
     */
    JSONArray labelArray = json.optJSONArray("labels");
    if(labelArray != null && labelArray.length()>0){
      for(int i=0; i<labelArray.length(); i++){
        String item = labelArray.optString(i);
        // Empty label strings are skipped; the remaining labels keep their array order.
        if(!TextUtils.isEmpty(item)){
          labels.add(item);
        }
      }
    }

    icpNumber = json.optString("icp_number");
    // Validation runs after permission parsing because the permission check reads permissionMap;
    // appName and icpNumber are read but not required.
    if (TextUtils.isEmpty(versionName)) {
      throw new LoaderException("Invalid app ver.");
    }
    if (TextUtils.isEmpty(developer)) {
      throw new LoaderException("Invalid app developer.");
    }
    if (TextUtils.isEmpty(privacyUrl)) {
      throw new LoaderException("Invalid app privacy.");
    }
    // The permission check passes if either a URL or at least one map entry exists, and fails only
    // when both are missing.
    if (TextUtils.isEmpty(permissionUrl)) {
      if (permissionMap.isEmpty()) {
        throw new LoaderException("Invalid app permission.");
      }
    }
    fileUrl = json.optString("file_url");
    if (TextUtils.isEmpty(fileUrl)) {
      throw new LoaderException("Invalid file url.");
    }

    fileSize = json.optLong("file_size");
    packageName = json.optString("pkg_name");
    versionCode = json.optLong("ver_code");
    // optInt gives 0 when the key is absent, and isDirectDownload treats 0 as a direct download.
    fileUrlType = json.optInt("file_url_type");
    fileMd5 = json.optString("file_md5");
    updateDate = json.optString("update_time");
    iconUrl = json.optString("icon_url");
    JSONArray screenshotArray = json.optJSONArray("screenshots");
    if (screenshotArray != null && screenshotArray.length() > 0) {
      for (int i = 0; i < screenshotArray.length(); i++) {
        // A bad entry, such as a non-object element for which optJSONObject yields null, throws
        // inside the try and is skipped without stopping the loop.
        try {
          JSONObject obj = screenshotArray.optJSONObject(i);
          int type = obj.optInt("type");
          String url = obj.optString("url");
          // Only types 0 and 1 with a non-empty URL are kept, as (type, url) pairs in array order;
          // e.g. [{type:2,url:"a"},{type:1,url:"u"}] yields just (1,"u").
          if ((type == 0 || type == 1) && !TextUtils.isEmpty(url)) {
            screenShotUrls.add(new Pair<>(type, url));
          }
        } catch (Throwable e) {
          // 忽略无效的截图项
        }
      }
    }

    // 功能介绍
    functionUrl = json.optString("function_url");

    // Each tracking array is copied element by element through AdTrackData.from, with no filtering
    // here; the key download_success_track fills the finish list, and install_success_track does
    // the same for installFinishTrackUrls.
    JSONArray array = json.optJSONArray("download_start_track");
    if (array != null && array.length() > 0) {
      for (int i = 0; i < array.length(); i++) {
        downloadStartTrackUrls.add(AdTrackData.from(array.optJSONObject(i)));
      }
    }

    array = json.optJSONArray("download_pause_track");
    if (array != null && array.length() > 0) {
      for (int i = 0; i < array.length(); i++) {
        downloadPauseTrackUrls.add(AdTrackData.from(array.optJSONObject(i)));
      }
    }

    array = json.optJSONArray("download_resume_track");
    if (array != null && array.length() > 0) {
      for (int i = 0; i < array.length(); i++) {
        downloadResumeTrackUrls.add(AdTrackData.from(array.optJSONObject(i)));
      }
    }

    array = json.optJSONArray("download_cancel_track");
    if (array != null && array.length() > 0) {
      for (int i = 0; i < array.length(); i++) {
        downloadCancelTrackUrls.add(AdTrackData.from(array.optJSONObject(i)));
      }
    }

    array = json.optJSONArray("download_success_track");
    if (array != null && array.length() > 0) {
      for (int i = 0; i < array.length(); i++) {
        downloadFinishTrackUrls.add(AdTrackData.from(array.optJSONObject(i)));
      }
    }

    array = json.optJSONArray("install_start_track");
    if (array != null && array.length() > 0) {
      for (int i = 0; i < array.length(); i++) {
        installStartTrackUrls.add(AdTrackData.from(array.optJSONObject(i)));
      }
    }

    array = json.optJSONArray("install_success_track");
    if (array != null && array.length() > 0) {
      for (int i = 0; i < array.length(); i++) {
        installFinishTrackUrls.add(AdTrackData.from(array.optJSONObject(i)));
      }
    }

    // Runs last because it reads fileMd5 and fileUrl, which are only set above.
    taskId = generateTaskId();
  }

  /**
   * Prefers the file MD5 when StringUtils.isValuableString accepts it, else hashes fileUrl through
   * HashUtils.getShaMd5. It is final, so a subclass cannot replace the id logic that the
   * constructor calls.
   */
  public final String generateTaskId() {
    if (StringUtils.isValuableString(getFileMD5())) {
      return getFileMD5();
    }
    return HashUtils.getShaMd5(fileUrl);
  }

  public String getAppName() {
    return appName;
  }

  public String getDeveloper() {
    return developer;
  }

  /**
   * Returns the list itself rather than a copy, so adding to it changes this object; the other
   * list getters behave the same.
   */
  public List<AdTrackData> getDownloadCancelTrackUrls() {
    return downloadCancelTrackUrls;
  }

  public List<AdTrackData> getDownloadFinishTrackUrls() {
    return downloadFinishTrackUrls;
  }

  public List<AdTrackData> getDownloadPauseTrackUrls() {
    return downloadPauseTrackUrls;
  }

  public List<AdTrackData> getDownloadResumeTrackUrls() {
    return downloadResumeTrackUrls;
  }

  public List<AdTrackData> getDownloadStartTrackUrls() {
    return downloadStartTrackUrls;
  }

  public String getFileMD5() {
    return fileMd5;
  }

  public long getFileSize() {
    return fileSize;
  }

  public String getFileUrl() {
    return fileUrl;
  }

  public String getFunctionUrl() {
    return functionUrl;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public String getIcpNumber() {
    return icpNumber;
  }

  public List<AdTrackData> getInstallFinishTrackUrls() {
    return installFinishTrackUrls;
  }

  public List<AdTrackData> getInstallStartTrackUrls() {
    return installStartTrackUrls;
  }

  public List<String> getLabels() {
    return labels;
  }

  public String getPackageName() {
    return packageName;
  }

  /**
   * Empty whenever permissionUrl was given, since the map is only filled when there is no URL.
   */
  public Map<String, String> getPermissionMap() {
    return permissionMap;
  }

  public String getPermissionUrl() {
    return permissionUrl;
  }

  public String getPrivacyUrl() {
    return privacyUrl;
  }

  public List<Pair<Integer, String>> getScreenShotUrls() {
    return screenShotUrls;
  }

  public String getTaskId() {
    return taskId;
  }

  public String getUpdateDate() {
    return updateDate;
  }

  public long getVersionCode() {
    return versionCode;
  }

  public String getVersionName() {
    return versionName;
  }

  /**
   * Compares with 0, the same value produced when file_url_type is missing.
   */
  public boolean isDirectDownload() {
    return fileUrlType == 0;
  }

  public boolean isValid() {
    return valid;
  }

  /**
   * Only fileUrl changes; taskId keeps the value derived at construction.
   */
  public void resetFileUrl(String url){
    this.fileUrl = url;
  }

  @Override
  public String toString() {
    // Log text; labels, functionUrl, fileUrlType and the tracking lists are not included.
    return "RawAppDetailData{" +
        "pkgName='" + packageName + '\'' +
        ", appName='" + appName + '\'' +
        ", iconUrl='" + iconUrl + '\'' +
        ", fileSize=" + fileSize +
        ", versionCode=" + versionCode +
        ", versionName='" + versionName + '\'' +
        ", appScreenShotUrls=" + screenShotUrls +
        ", updateDate='" + updateDate + '\'' +
        ", fileUrl='" + fileUrl + '\'' +
        ", fileMD5='" + fileMd5 + '\'' +
        ", privacyUrl='" + privacyUrl + '\'' +
        ", appPermissionUrl='" + permissionUrl + '\'' +
        ", permissionsMap=" + permissionMap +
        ", icpNumber='" + icpNumber + '\'' +
        ", developer='" + developer + '\'' +
        ", mTaskId='" + taskId + '\'' +
        ", isValid=" + valid +
        '}';
  }
}
