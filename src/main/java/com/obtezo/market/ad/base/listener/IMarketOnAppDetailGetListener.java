/*
 * Receives the result of a detail request: a non-null IAdError plus app detail info that may be
 * null.
 */
package com.obtezo.market.ad.base.listener;

import com.obtezo.market.ad.base.api.IAdAppDetailInfo;
import com.obtezo.market.ad.base.api.IAdError;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IMarketOnAppDetailGetListener {
   void onGetResult(@NotNull IAdError error, @Nullable IAdAppDetailInfo appDetailInfo);
}
