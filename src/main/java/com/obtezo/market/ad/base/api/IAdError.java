/*
 * Ad error: a numeric code, a nullable message and extra text, and a nullable Boolean isOk.
 */
package com.obtezo.market.ad.base.api;

import org.jetbrains.annotations.Nullable;

public interface IAdError {
   int getErrorCode();

   @Nullable
   String getErrorMessage();

   @Nullable
   String getExtraMessage();

   @Nullable
   Boolean isOk();
}
