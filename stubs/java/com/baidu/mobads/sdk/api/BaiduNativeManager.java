/*
 * Fill comes from the StandInFill rule on the ad place id rather than from a network request. Each
 * fill yields one StandInAd, and answers are posted to the main thread. RequestParameters are
 * ignored, and onNoAd always gets a null response.
 */
package com.baidu.mobads.sdk.api;

/*
 * Stand-in for the Baidu Mobads ad SDK (com.baidu.mobads.sdk.api), which is not on Maven Central:
 * only the members the mediation adapters call. Ads fill as StandInFill says.
 */

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BaiduNativeManager {
    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(int code, String msg, NativeResponse response);

        void onNoAd(int code, String msg, NativeResponse response);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> ads);

        void onNativeFail(int code, String msg, ExpressResponse response);

        void onNoAd(int code, String msg, ExpressResponse response);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    private final Context context;
    private final String adPlaceId;
    private int bidFloor;

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    public void setBidFloor(int bidFloor) {
        this.bidFloor = bidFloor;
    }

    private boolean fills() {
        int ecpm = StandInFill.ecpmFor(adPlaceId);
        return ecpm >= 0 && ecpm >= bidFloor;
    }

    public void loadFeedAd(RequestParameters params, final FeedAdListener listener) {
        StandInFill.post(new Runnable() {
            @Override
            public void run() {
                if (!fills()) {
                    listener.onNoAd(StandInFill.NO_FILL, "no fill", null);
                    return;
                }
                List<NativeResponse> ads = new ArrayList<>();
                ads.add(new StandInAd(context, adPlaceId));
                listener.onNativeLoad(ads);
            }
        });
    }

    public void loadExpressAd(RequestParameters params, final ExpressAdListener listener) {
        StandInFill.post(new Runnable() {
            @Override
            public void run() {
                if (!fills()) {
                    listener.onNoAd(StandInFill.NO_FILL, "no fill", null);
                    return;
                }
                List<ExpressResponse> ads = new ArrayList<>();
                ads.add(new StandInAd(context, adPlaceId));
                listener.onNativeLoad(ads);
            }
        });
    }
}
