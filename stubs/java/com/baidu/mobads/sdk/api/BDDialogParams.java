/*
 * Both setters drop their value, and build returns a params object that carries none.
 */
package com.baidu.mobads.sdk.api;

/*
 * Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api), which is not on Maven Central:
 * only the members the mediation adapters call. Ads fill as StandInFill says.
 */

public class BDDialogParams {
    public static class Builder {
        public Builder setDlDialogType(int type) {
            return this;
        }

        public Builder setDlDialogAnimStyle(int style) {
            return this;
        }

        public BDDialogParams build() {
            return new BDDialogParams();
        }
    }
}
