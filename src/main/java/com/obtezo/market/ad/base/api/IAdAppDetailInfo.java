/*
 * Read-only details of an advertised app: developer, permissions, privacy and function links, ICP
 * filing number and entity, suitable age, version, size and update time. Object getters may return
 * null, while size and update time are primitive longs.
 */
package com.obtezo.market.ad.base.api;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface IAdAppDetailInfo {
   @Nullable
   String getDeveloper();

   @Nullable
   List<String> getPermissionList();

   @Nullable
   String getPrivacyUrl();

   @Nullable
   String getFunctionUrl();

   @Nullable
   String getIconUrl();

   @Nullable
   String getAppName();

   @Nullable
   String getVerName();

   @Nullable
   String getIcpNumber();

   @Nullable
   String getIcpEntity();

   @Nullable
   String getSuitableAge();

   long getApkSize();

   long getUpdateTime();
}
