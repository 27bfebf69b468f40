/*
 * Starts each ad network's SDK lazily, once per process, and queues the loads that arrive while it
 * starts. loadAd records per-channel state under the instance lock, and startNetwork builds the
 * network's initializer by reflection and calls it. finish then moves the channel to ready, or
 * back to not started, and replays the queued callbacks. init must run before getInstance returns
 * anything, and only the first init's config is kept.
 */
package com.fenvezo.sdk.bidding;

import android.content.Context;
import android.text.TextUtils;

import com.fenvezo.sdk.bidding.config.FenvezoBiddingInitConfig;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationInitConfig;
import com.fenvezo.sdk.bidding.util.FenvezoError;
import com.fenvezo.sdk.bidding.util.OaidProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Starts each ad network's SDK the first time a request needs it, with the app id the host
 * registered for that channel (else the one in the mediation config), and holds the loads that
 * wait for it. Also carries the host's personal-recommendation switch to every started network.
 */
class DebugSwitch {
    private static DebugSwitch instance;
    /**
     * Static so a value set before init still reaches networks started later.
     */
    private static boolean personalRecommend = true;

    private final Context context;
    private final FenvezoBiddingInitConfig config;
    /** channel -> state: absent not started, 1 starting, 2 ready. */
    private final Map<Long, Integer> states = new HashMap<>();
    /**
     * Callbacks waiting on a channel that is still starting; finish removes the whole list at
     * once.
     */
    private final Map<Long, List<LoaderStateCallback>> waiting = new HashMap<>();
    /**
     * Started initializers, kept so setPersonalRecommend can reach them later.
     */
    private final Map<Long, CustomMediationInitializer> initializers = new HashMap<>();

    private DebugSwitch(Context context, FenvezoBiddingInitConfig config) {
        this.context = context;
        this.config = config;
    }

    static synchronized void init(Context context, FenvezoBiddingInitConfig config) {
        // A second init with another config is ignored.
        if (instance == null) {
            instance = new DebugSwitch(context, config);
        }
    }

    static DebugSwitch getInstance() {
        // Null until init has run.
        return instance;
    }

    /**
     * Applied now to the networks already started, and to each network as it starts.
     */
    static void setPersonalRecommend(boolean enable) {
        personalRecommend = enable;
        DebugSwitch manager = instance;
        if (manager == null) {
            return;
        }
        List<CustomMediationInitializer> started;
        synchronized (manager) {
            // Copied under the lock and called outside it, so a slow network call does not hold up
            // loadAd or finish.
            started = new ArrayList<>(manager.initializers.values());
        }
        for (CustomMediationInitializer initializer : started) {
            try {
                // Each call is guarded on its own, so one failing network does not stop the rest.
                initializer.setPersonalRecommendAd(enable);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Returns null for channels without an initializer, which startNetwork reports as not
     * supported.
     */
    static String initializerClassName(long channel) {
        if (channel == AdnInfo.CHANNEL_BAIDU) {
            return "com.fenvezo.sdk.bidding.mediation.baidu.BaiduMediationInitializer";
        } else if (channel == AdnInfo.CHANNEL_GDT) {
            return "com.fenvezo.sdk.bidding.mediation.gdt.GdtMediationInitializer";
        } else if (channel == AdnInfo.CHANNEL_PANGLE) {
            return "com.fenvezo.sdk.bidding.mediation.pangle.PangleMediationInitializer";
        } else if (channel == AdnInfo.CHANNEL_FENVEZO) {
            return "com.fenvezo.sdk.bidding.mediation.adroiad.AdroidAdMediationInitializer";
        }
        return null;
    }

    /**
     * Calls back at once when the network is ready, or once its start finishes.
     */
    void loadAd(long channel, String posId, String adnAppId, LoaderStateCallback callback) {
        boolean start = false;
        synchronized (this) {
            Integer state = states.get(channel);
            // Ready: the callback is run below, outside the lock.
            if (state != null && state == 2) {
                // ready
            } else {
                List<LoaderStateCallback> list = waiting.get(channel);
                if (list == null) {
                    list = new ArrayList<>();
                    waiting.put(channel, list);
                }
                list.add(callback);
                // Only the first caller for a channel that has not started starts it; a caller
                // during state 1 just queues. With two loads for one channel, the first queues and
                // starts the network, the second only queues, and both complete when finish runs.
                if (state == null) {
                    states.put(channel, 1);
                    start = true;
                }
                // Nulled so the code after the lock knows the callback was queued instead of run.
                callback = null;
            }
        }
        if (callback != null) {
            callback.onSuccess();
            return;
        }
        if (start) {
            // Started outside the lock, so loads for other channels are not blocked while this
            // network starts.
            startNetwork(channel, appIdFor(channel, posId, adnAppId));
        }
    }

    private String appIdFor(long channel, String posId, String adnAppId) {
        if (config != null && config.getMediationConfig() != null) {
            // The host's mediation info for this channel wins; otherwise posId is used, then
            // adnAppId. With no host entry and an empty posId, the app id from the config entry is
            // used.
            for (MediationInfo info : config.getMediationConfig().getMediationInfoList()) {
                if (info.getAdId() == channel && !TextUtils.isEmpty(info.getPosId())) {
                    return info.getPosId();
                }
            }
        }
        return !TextUtils.isEmpty(posId) ? posId : adnAppId;
    }

    private void startNetwork(final long channel, final String appId) {
        String className = initializerClassName(channel);
        Object obj = className == null ? null : AdSourceIconMapper.createLoader(className);
        if (!(obj instanceof CustomMediationInitializer)) {
            // A channel with no known initializer, or a class that is missing or is not an
            // initializer, fails every queued load with DSP_NOT_SUPPORTED.
            finish(channel, null, new FenvezoError(FenvezoError.DSP_NOT_SUPPORTED, "Adn not supported: " + channel));
            return;
        }
        final CustomMediationInitializer initializer = (CustomMediationInitializer) obj;
        // A fresh copy of the host's extras for each start, so the entry added below does not
        // touch the host's map.
        final Map<String, Object> extras = new HashMap<>();
        if (config != null && config.getMediationConfig() != null && config.getMediationConfig().getExtraInfoMap() != null) {
            extras.putAll(config.getMediationConfig().getExtraInfoMap());
        }
        final OaidProvider oaidProvider = config != null ? config.getOaidProvider() : null;
        if (oaidProvider != null) {
            // The provider is passed as a Callable, so the id is read when the network asks for
            // it, not now.
            extras.put("__fenvezo_oaid_provider", new Callable<String>() {
                @Override
                public String call() {
                    return oaidProvider.getOaid();
                }
            });
        }
        ICustomMediationInitConfig initConfig = new ICustomMediationInitConfig() {
            @Override
            public String getAdnAppId() {
                return appId;
            }

            @Override
            public boolean isDebug() {
                return config != null && config.isDebug();
            }

            @Override
            public Map<String, Object> getExtraInfoMap() {
                return extras;
            }
        };
        try {
            initializer.initializeInner(context, initConfig, new CustomMediationInitializer.InitCallback() {
                @Override
                public void onInitSuccess() {
                    try {
                        // Applied before finish, so queued loads run with the current switch value
                        // already in place.
                        initializer.setPersonalRecommendAd(personalRecommend);
                    } catch (Throwable ignored) {
                    }
                    finish(channel, initializer, null);
                }

                @Override
                public void onInitFailed(int code, String msg) {
                    FenvezoError error = new FenvezoError(FenvezoError.DSP_INITIALIZE_FAILED, "Adn init failed");
                    error.setExtraError(code, msg);
                    finish(channel, null, error);
                }
            });
        } catch (Throwable e) {
            // A synchronous throw from initializeInner is handled like a reported init failure.
            finish(channel, null, new FenvezoError(FenvezoError.DSP_INITIALIZE_FAILED, e));
        }
    }

    /**
     * A failed start is forgotten, so the next request tries again.
     */
    private void finish(long channel, CustomMediationInitializer initializer, FenvezoError error) {
        List<LoaderStateCallback> list;
        synchronized (this) {
            // initializer is null on the error path, so only successes are stored.
            if (error == null) {
                states.put(channel, 2);
                initializers.put(channel, initializer);
            } else {
                states.remove(channel);
            }
            list = waiting.remove(channel);
        }
        if (list == null) {
            return;
        }
        // Callbacks run after the lock is released, so other threads' loads are not blocked while
        // they run.
        for (LoaderStateCallback callback : list) {
            if (error == null) {
                callback.onSuccess();
            } else {
                callback.onError(error);
            }
        }
    }
}
