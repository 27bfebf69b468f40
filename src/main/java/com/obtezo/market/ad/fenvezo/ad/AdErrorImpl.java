/*
 * Exposes a bidding-SDK FenvezoError through IAdError; each getter reads the wrapped error when
 * present, and getFenvezoError gives back the raw object.
 */
package com.obtezo.market.ad.fenvezo.ad;

import com.fenvezo.sdk.bidding.ErrorResult;
import com.fenvezo.sdk.bidding.util.FenvezoError;
import com.obtezo.market.ad.base.api.IAdError;

import org.jetbrains.annotations.Nullable;

/**
 * Adapts an FenvezoError to IAdError. A null error gives code 0 and null for every other field.
 */
public final class AdErrorImpl implements IAdError {
   @Nullable private final FenvezoError fenvezoError;

   public AdErrorImpl(@Nullable FenvezoError fenvezoError) {
      this.fenvezoError = fenvezoError;
   }

   @Nullable
   public final FenvezoError getFenvezoError() {
      return this.fenvezoError;
   }

   @Override
   public int getErrorCode() {
      FenvezoError fenvezoError = this.fenvezoError;
      return fenvezoError != null ? fenvezoError.getCode() : 0;
   }

   @Override
   @Nullable
   public String getErrorMessage() {
      FenvezoError fenvezoError = this.fenvezoError;
      return fenvezoError != null ? fenvezoError.getMsg() : null;
   }

   @Override
   @Nullable
   public String getExtraMessage() {
      FenvezoError fenvezoError = this.fenvezoError;
      if (fenvezoError != null) {
         // Both the error and its extra result must be present; the text is
         // ErrorResult.toString(), so its format depends on that class.
         ErrorResult extraError = fenvezoError.getExtraError();
         if (extraError != null) {
            return extraError.toString();
         }
      }

      return null;
   }

   @Override
   @Nullable
   public Boolean isOk() {
      FenvezoError fenvezoError = this.fenvezoError;
      // Returns null, not false, when no error is wrapped, so callers must check before unboxing
      // to boolean.
      return fenvezoError != null ? Boolean.valueOf(fenvezoError.isOk()) : null;
   }
}
