package com.qq.e.ads.nativ;

/*
 * Stand-in for the Tencent GDT (YLH) ad SDK (com.qq.e), which is not on Maven Central: only the
 * members the mediation adapters call. Ads fill as StandInFill says.
 */

import android.content.Context;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.StandInFill;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(int count) {
        loadData(count, null);
    }

    /**
     * A load that names packages (devExtra "apknames", ["a","b"]) is answered with ads for those apps, one a
     * package in turn; any other with ads for the placement's own app.
     */
    public void loadData(final int count, LoadAdParams params) {
        final List<String> packages = new ArrayList<>();
        // The SDK sends the load params with its request. This stub reads only devExtra
        // "apknames", and only to choose each ad's package. For example, "[\"a\",\"b\"]" with a
        // count of 3 gives packages a, b, a.
        String names = params == null || params.getDevExtra() == null ? null : params.getDevExtra().get("apknames");
        for (String name : names == null ? new String[0] : names.replaceAll("[\\[\\]\"]", "").split(",")) {
            if (!name.trim().isEmpty()) {
                packages.add(name.trim());
            }
        }
        StandInFill.post(new Runnable() {
            @Override
            public void run() {
                if (StandInFill.ecpmFor(posId) < 0) {
                    listener.onNoAD(StandInFill.noFill());
                    return;
                }
                List<NativeUnifiedADData> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, count); i++) {
                    ads.add(new StandInUnifiedAd(posId, packages.isEmpty() ? null : packages.get(i % packages.size())));
                }
                listener.onADLoaded(ads);
            }
        });
    }
}
