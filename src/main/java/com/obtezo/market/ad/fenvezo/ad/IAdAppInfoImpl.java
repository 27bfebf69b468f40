/*
 * Adapts the bidding SDK's IAppDetailInfo to IAdAppDetailInfo. Each getter forwards the call
 * unchanged to the wrapped object, or, when that is null, returns null for object values and 0L
 * for size and update time. The wrapped object is final, so an instance built with null reports no
 * details for its whole life, and getIAppDetailInfo hands back the raw SDK object.
 */
package com.obtezo.market.ad.fenvezo.ad;

import com.fenvezo.sdk.bidding.api.IAppDetailInfo;
import com.obtezo.market.ad.base.api.IAdAppDetailInfo;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class IAdAppInfoImpl implements IAdAppDetailInfo {
   @Nullable private final IAppDetailInfo iAppDetailInfo;

   public IAdAppInfoImpl(@Nullable IAppDetailInfo iAppDetailInfo) {
      this.iAppDetailInfo = iAppDetailInfo;
   }

   @Override
   public long getApkSize() {
      IAppDetailInfo iAppDetailInfo = this.iAppDetailInfo;
      // 0L stands for missing details, so it can't be told apart from an SDK-reported size of zero
      // without checking getIAppDetailInfo.
      return iAppDetailInfo != null ? iAppDetailInfo.getApkSize() : 0L;
   }

   @Override
   @Nullable
   public String getAppName() {
      IAppDetailInfo iAppDetailInfo = this.iAppDetailInfo;
      return iAppDetailInfo != null ? iAppDetailInfo.getAppName() : null;
   }

   @Override
   @Nullable
   public String getDeveloper() {
      IAppDetailInfo iAppDetailInfo = this.iAppDetailInfo;
      return iAppDetailInfo != null ? iAppDetailInfo.getDeveloper() : null;
   }

   @Override
   @Nullable
   public String getFunctionUrl() {
      IAppDetailInfo iAppDetailInfo = this.iAppDetailInfo;
      return iAppDetailInfo != null ? iAppDetailInfo.getFunctionUrl() : null;
   }

   /**
    * Gives callers the raw SDK object, e.g. to tell a missing detail set (null) from real zero
    * values.
    */
   @Nullable
   public final IAppDetailInfo getIAppDetailInfo() {
      return this.iAppDetailInfo;
   }

   @Override
   @Nullable
   public String getIconUrl() {
      IAppDetailInfo iAppDetailInfo = this.iAppDetailInfo;
      return iAppDetailInfo != null ? iAppDetailInfo.getIconUrl() : null;
   }

   @Override
   @Nullable
   public String getIcpEntity() {
      IAppDetailInfo iAppDetailInfo = this.iAppDetailInfo;
      return iAppDetailInfo != null ? iAppDetailInfo.getIcpEntity() : null;
   }

   @Override
   @Nullable
   public String getIcpNumber() {
      IAppDetailInfo iAppDetailInfo = this.iAppDetailInfo;
      return iAppDetailInfo != null ? iAppDetailInfo.getIcpNumber() : null;
   }

   @Override
   @Nullable
   public List<String> getPermissionList() {
      IAppDetailInfo iAppDetailInfo = this.iAppDetailInfo;
      // The list is passed through as the SDK returns it, with no copy made here.
      return iAppDetailInfo != null ? iAppDetailInfo.getPermissionList() : null;
   }

   @Override
   @Nullable
   public String getPrivacyUrl() {
      IAppDetailInfo iAppDetailInfo = this.iAppDetailInfo;
      return iAppDetailInfo != null ? iAppDetailInfo.getPrivacyUrl() : null;
   }

   @Override
   @Nullable
   public String getSuitableAge() {
      IAppDetailInfo iAppDetailInfo = this.iAppDetailInfo;
      return iAppDetailInfo != null ? iAppDetailInfo.getSuitableAge() : null;
   }

   @Override
   public long getUpdateTime() {
      IAppDetailInfo iAppDetailInfo = this.iAppDetailInfo;
      // As with size, 0L means no details; the time unit is whatever the SDK reports.
      return iAppDetailInfo != null ? iAppDetailInfo.getUpdateTime() : 0L;
   }

   @Override
   @Nullable
   public String getVerName() {
      IAppDetailInfo iAppDetailInfo = this.iAppDetailInfo;
      return iAppDetailInfo != null ? iAppDetailInfo.getVerName() : null;
   }
}
