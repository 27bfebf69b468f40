/*
 * Initialization callback: success, or failure with an int code and a nullable message.
 */
package com.obtezo.market.ad.base.listener;

import org.jetbrains.annotations.Nullable;

public interface CsjAdSdkInitListener {
   void initializeSucceed();

   void initializeFail(int code, @Nullable String message);
}
