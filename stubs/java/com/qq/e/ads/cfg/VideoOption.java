package com.qq.e.ads.cfg;

/*
 * Stand-in for the Tencent GDT (YLH) ad SDK (com.qq.e), which is not on Maven Central: only the
 * members the mediation adapters call. Ads fill as StandInFill says.
 */

public class VideoOption {
    private boolean autoPlayMuted = true;
    private int autoPlayPolicy;

    public boolean getAutoPlayMuted() {
        return autoPlayMuted;
    }

    public int getAutoPlayPolicy() {
        return autoPlayPolicy;
    }

    public static class Builder {
        private final VideoOption option = new VideoOption();

        public Builder setAutoPlayMuted(boolean muted) {
            option.autoPlayMuted = muted;
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            option.autoPlayPolicy = policy;
            return this;
        }

        /**
         * This setter and the three after it drop their argument, and the built option keeps no
         * such setting, unlike the SDK's builder, which stores each one in the VideoOption.
         */
        public Builder setDetailPageMuted(boolean muted) {
            return this;
        }

        public Builder setEnableDetailPage(boolean enable) {
            return this;
        }

        public Builder setEnableUserControl(boolean enable) {
            return this;
        }

        public Builder setNeedProgressBar(boolean need) {
            return this;
        }

        public VideoOption build() {
            return option;
        }
    }
}
