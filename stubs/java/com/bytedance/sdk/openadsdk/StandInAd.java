/*
 * One object stands for every ad kind the adapters load and is also its own mediation manager,
 * with fixed content built from the code id rather than a fetched creative. Shows go through
 * recordShow, which fires once and never after destroy. Clicks go through recordClick, and the
 * video and splash show methods run their whole lifecycle at once or on a timer. Each of these
 * steps appends to EVENTS.
 */
package com.bytedance.sdk.openadsdk;

/*
 * Stand-in for the Pangle (CSJ) ad SDK (com.bytedance.sdk.openadsdk), which is not on Maven
 * Central: only the members the mediation adapters call. See StandInAd for how ads fill.
 */

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One stand-in ad, of whatever kind was loaded. Fill rule: a code id that is empty or contains
 * "nofill" gets error 20001; any other fills, with an eCPM (in cents) read from the digits after
 * the code id's last '_' ("csj_300" bids 300), else 100. A download app ad: its package is
 * "com.standin.pangle." plus the code id's letters and digits. Shows happen when the ad's view is
 * attached (or shown), clicks when a registered view is clicked; both are recorded in EVENTS.
 */
public class StandInAd implements TTFeedAd, TTNativeExpressAd, TTFullScreenVideoAd, TTRewardVideoAd, CSJSplashAd,
        MediationNativeManager {
    static final int NO_FILL = 20001;
    /** "show:codeId", "click:codeId", "close:codeId", in order. */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String codeId;
    private final boolean express;
    /** Where the SDK keeps an ad's bid, which the adapters read back by the code id. */
    private final BidInfo bidInfo;
    /**
     * Every ad expires a fixed 30 minutes after it is built, and after that isReady returns false.
     */
    private final long expireAt = System.currentTimeMillis() + 30 * 60 * 1000L;
    private View adView;
    private boolean shown;
    private boolean destroyed;
    private ExpressAdInteractionListener expressListener;
    private MediationExpressRenderListener renderListener;
    private AdInteractionListener interactionListener;
    private FullScreenVideoAdInteractionListener fullScreenListener;
    private RewardAdInteractionListener rewardListener;
    private SplashAdListener splashListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    static final class BidInfo implements Bridge {
        final String codeId;
        final double ecpm;

        BidInfo(String codeId, double ecpm) {
            this.codeId = codeId;
            this.ecpm = ecpm;
        }
    }

    /**
     * index is ignored, so every ad of one load is identical.
     */
    StandInAd(Context context, String codeId, int index, boolean express) {
        this.context = context;
        this.codeId = codeId;
        this.express = express;
        this.bidInfo = new BidInfo(codeId, ecpmFor(codeId));
    }

    static void post(Runnable task) {
        MAIN.post(task);
    }

    static boolean fills(String codeId) {
        return ecpmFor(codeId) >= 0;
    }

    static int ecpmFor(String codeId) {
        if (codeId == null || codeId.isEmpty() || codeId.contains("nofill")) {
            return -1;
        }
        int cut = codeId.lastIndexOf('_');
        if (cut >= 0 && cut < codeId.length() - 1) {
            try {
                return Integer.parseInt(codeId.substring(cut + 1));
            } catch (NumberFormatException ignored) {
            }
        }
        return 100;
    }

    private String packageName() {
        return "com.standin.pangle." + codeId.replaceAll("[^A-Za-z0-9]", "").toLowerCase();
    }

    private void recordShow() {
        if (shown || destroyed) {
            return;
        }
        shown = true;
        EVENTS.add("show:" + codeId);
        if (expressListener != null) {
            expressListener.onAdShow(adView, 1);
        }
        if (renderListener != null) {
            renderListener.onAdShow();
        }
        if (interactionListener != null) {
            interactionListener.onAdShow(this);
        }
    }

    private void recordClick(View view) {
        EVENTS.add("click:" + codeId);
        if (expressListener != null) {
            expressListener.onAdClicked(view, 1);
        }
        if (renderListener != null) {
            renderListener.onAdClick();
        }
        if (interactionListener != null) {
            interactionListener.onAdClicked(view, this);
        }
        if (splashListener != null) {
            splashListener.onSplashAdClick(this);
        }
    }

    private View buildView() {
        TextView view = new TextView(context);
        view.setText(getTitle());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordClick(v);
            }
        });
        showWhenAttached(view);
        return view;
    }

    private void showWhenAttached(View view) {
        if (view.isAttachedToWindow()) {
            recordShow();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                recordShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    // TTNativeAd / TTFeedAd

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        HashMap<String, Object> info = new HashMap<>();
        info.put("ad_package_name", packageName());
        return info;
    }

    @Override
    public String getTitle() {
        return "Pangle ad " + codeId;
    }

    @Override
    public String getDescription() {
        return "Stand-in Pangle ad for " + codeId;
    }

    @Override
    public String getSource() {
        return "Pangle";
    }

    @Override
    public String getButtonText() {
        return "Download";
    }

    @Override
    public TTImage getIcon() {
        return new TTImage(120, 120, "http://localhost/standin/pangle/" + codeId + "/icon.png");
    }

    @Override
    public List<TTImage> getImageList() {
        List<TTImage> images = new ArrayList<>();
        images.add(new TTImage(1280, 720, "http://localhost/standin/pangle/" + codeId + "/image.png"));
        return images;
    }

    /** 3: one large image. */
    @Override
    public int getImageMode() {
        return 3;
    }

    /** 4: download app. */
    @Override
    public int getInteractionType() {
        return 4;
    }

    @Override
    public double getVideoDuration() {
        return 0;
    }

    @Override
    public TTImage getVideoCoverImage() {
        return null;
    }

    @Override
    public CustomizeVideo getCustomVideo() {
        return null;
    }

    @Override
    public long getAppSize() {
        return 10L * 1024 * 1024;
    }

    @Override
    public ComplianceInfo getComplianceInfo() {
        return new ComplianceInfo() {
            @Override
            public String getAppName() {
                return "Pangle app " + codeId;
            }

            @Override
            public String getAppVersion() {
                return "1.0";
            }

            @Override
            public String getDeveloperName() {
                return "Stand-in developer";
            }

            @Override
            public String getFunctionDescUrl() {
                return "http://localhost/standin/pangle/function";
            }

            @Override
            public String getPermissionUrl() {
                return "http://localhost/standin/pangle/permission";
            }

            @Override
            public Map<String, String> getPermissionsMap() {
                Map<String, String> map = new HashMap<>();
                map.put("android.permission.INTERNET", "network");
                return map;
            }

            @Override
            public String getPrivacyUrl() {
                return "http://localhost/standin/pangle/privacy";
            }
        };
    }

    @Override
    public View getAdView() {
        // A non-express feed ad has no view of its own here and returns null.
        return express ? getExpressAdView() : null;
    }

    @Override
    public MediationNativeManager getMediationManager() {
        return this;
    }

    @Override
    public void registerViewForInteraction(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           List<View> directDownloadViews, AdInteractionListener listener, MediationViewBinder binder) {
        registerViewForInteraction(container, clickViews, creativeViews, listener);
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener) {
        this.interactionListener = listener;
        List<View> all = new ArrayList<>();
        if (clickViews != null) {
            all.addAll(clickViews);
        }
        if (creativeViews != null) {
            all.addAll(creativeViews);
        }
        for (View view : all) {
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recordClick(v);
                    }
                });
            }
        }
        showWhenAttached(container);
    }

    /**
     * Ignored, so a listener passed here gets no callbacks.
     */
    @Override
    public void setAdInteractionListener(TTAdInteractionListener listener) {
    }

    /**
     * The callback is stored but never invoked; no dislike event ever fires.
     */
    @Override
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    /**
     * Reports idle once and nothing more, so no download progress or install is ever reported.
     */
    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
        if (listener != null) {
            listener.onIdle();
        }
    }

    @Override
    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        this.renderListener = listener;
    }

    // TTNativeExpressAd

    @Override
    public View getExpressAdView() {
        if (adView == null) {
            adView = buildView();
        }
        return adView;
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.expressListener = listener;
    }

    /**
     * Always succeeds, posting a fixed 350 by 300 size to both render listeners.
     */
    @Override
    public void render() {
        final View view = getExpressAdView();
        post(new Runnable() {
            @Override
            public void run() {
                if (expressListener != null) {
                    expressListener.onRenderSuccess(view, 350f, 300f);
                }
                if (renderListener != null) {
                    renderListener.onRenderSuccess(view, 350f, 300f, true);
                }
            }
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    // TTFullScreenVideoAd / TTRewardVideoAd: the "video" plays through at once.

    @Override
    public int getFullVideoAdType() {
        return 0;
    }

    @Override
    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.fullScreenListener = listener;
    }

    /**
     * No video plays: show, completion and close are reported at once, and the close event is
     * logged only when a listener is set.
     */
    @Override
    public void showFullScreenVideoAd(Activity activity) {
        recordShow();
        if (fullScreenListener != null) {
            fullScreenListener.onAdShow();
            fullScreenListener.onVideoComplete();
            EVENTS.add("close:" + codeId);
            fullScreenListener.onAdClose();
        }
    }

    @Override
    public int getRewardVideoAdType() {
        return 0;
    }

    @Override
    public long getExpirationTimestamp() {
        return expireAt;
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.rewardListener = listener;
    }

    /**
     * Always verifies the reward with amount 1 and name "reward", then reports arrival and close,
     * all within this one call.
     */
    @Override
    public void showRewardVideoAd(Activity activity) {
        recordShow();
        if (rewardListener != null) {
            rewardListener.onAdShow();
            rewardListener.onVideoComplete();
            rewardListener.onRewardVerify(true, 1, "reward", 0, "");
            rewardListener.onRewardArrived(true, 0, null);
            EVENTS.add("close:" + codeId);
            rewardListener.onAdClose();
        }
    }

    // CSJSplashAd: closes itself after 5 seconds, or at once when its skip view is clicked.

    @Override
    public void setSplashAdListener(SplashAdListener listener) {
        this.splashListener = listener;
    }

    /**
     * A skip closes with type 1 and the five-second timer with type 3. closeSplash sets destroyed,
     * so only the first close is reported, and the ad then stops reporting shows.
     */
    @Override
    public void showSplashView(ViewGroup container) {
        TextView view = (TextView) getExpressAdView(); // buildView's label
        TextView skip = new TextView(context);
        skip.setText("Skip");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSplash(1);
            }
        });
        // the ad fills the container with its label in the middle, the skip view stands above it at the top end
        view.setGravity(android.view.Gravity.CENTER);
        skip.setGravity(android.view.Gravity.END);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        skip.setPadding(pad, pad, pad, pad);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(skip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recordShow();
        if (splashListener != null) {
            splashListener.onSplashAdShow(this);
        }
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeSplash(3);
            }
        }, 5000);
    }

    private void closeSplash(int closeType) {
        if (destroyed) {
            return;
        }
        destroyed = true;
        EVENTS.add("close:" + codeId);
        if (splashListener != null) {
            splashListener.onSplashAdClose(this, closeType);
        }
    }

    // MediationNativeManager

    @Override
    public boolean isReady() {
        return !destroyed && System.currentTimeMillis() < expireAt;
    }

    @Override
    public boolean isExpress() {
        return express;
    }

    /**
     * The eCPM is parsed from the code id as an int and stored as a double, so "csj_300" gives
     * "300.0".
     */
    @Override
    public MediationAdEcpmInfo getShowEcpm() {
        return new MediationAdEcpmInfo(String.valueOf(bidInfo.ecpm));
    }
}
