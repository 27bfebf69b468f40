/*
 * Result of ad SDK initialization: success, or failure with a code and an optional message.
 */
package com.obtezo.market.ad.base.listener;

import org.jetbrains.annotations.Nullable;

public interface MarketAdSdkInitListener {
   void initializeSucceed();

   void initializeFail(int code, @Nullable String message);
}
