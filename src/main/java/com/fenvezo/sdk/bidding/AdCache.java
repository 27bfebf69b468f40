/*
 * Keeps bid ads per slot in one shared cache, admitting a new ad only if it is priced at or above
 * the ads already held, and hands each cached ad out once. AdCache.init must run before
 * getInstance returns anything but null. put and get are synchronized on the instance, so each
 * slot's plain ArrayList is only changed under that lock. Both methods drop and log any expired
 * entries they pass over.
 */
package com.fenvezo.sdk.bidding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class AdCache {
    private static AdCache instance;
    private Map<String, List<AdItem>> adsBySlot = new ConcurrentHashMap<>();
    /**
     * Cap on valid ads kept per slot; at 1, a slot holds only its highest-priced ad.
     */
    private int maxSize = 1;

    static AdCache getInstance() {
        return instance;
    }

    synchronized static void init() {
        if (instance == null) {
            instance = new AdCache();
        }
    }

    synchronized void put(@NonNull AdItem ad) {
        // Expired ads and ads already marked cached are ignored, so the same ad is never stored
        // twice.
        if (!ad.isValid() || ad.isCached()) {
            return;
        }
        String slotId = ad.getCandidate().getConfig().slotId;
        List<AdItem> ads = adsBySlot.get(slotId);
        if (ads == null) {
            ads = new ArrayList<>();
            adsBySlot.put(slotId, ads);
        }
        boolean findSlot = false;
        int cacheSize = 0;
        int i = 0;
        while (i < ads.size()) {
            AdItem cacheAd = ads.get(i);
            if (cacheAd.isValid()) {
                if (cacheSize >= maxSize) {
                    ads.remove(i);
                } else {
                    cacheSize++;
                    // Example with maxSize 1: the cache holds [A at 5] and put adds N at 7. N is
                    // inserted before A, and the next pass finds cacheSize at the cap and removes
                    // A, leaving [N]. N at 3 would leave [A], and N would never be marked cached.
                    if (ad.getPrice() >= cacheAd.getPrice()) {
                        ads.add(i, ad);
                        findSlot = true;
                    }
                    i++;
                }
            } else {
                FenvezoLog.info("clear expired cache ad: slotId=" + slotId + ", placeId=" + cacheAd.getCandidate().slotId);
                ads.remove(i);
            }
        }
        // Appends when no held ad was outpriced but room remains, as on an empty or fully expired
        // list.
        if (!findSlot && cacheSize < maxSize) {
            ads.add(ad);
            findSlot = true;
        }
        if (findSlot) {
            ad.markCached();
        }
    }

    @Nullable
    synchronized AdItem get(String slotId, int minPrice) {
        List<AdItem> ads = adsBySlot.get(slotId);
        if (ads != null) {
            Iterator<AdItem> iterator = ads.listIterator();
            while (iterator.hasNext()) {
                AdItem ad = iterator.next();
                if (ad.isValid()) {
                    // The price must be strictly greater, so an ad priced exactly minPrice is
                    // skipped and the scan goes on. The returned ad is removed, so no later call
                    // gets it.
                    if (ad.getPrice() > minPrice) {
                        iterator.remove();
                        return ad;
                    }
                } else {
                    FenvezoLog.info("clear expired cache ad: slotId=" + slotId + ", placeId=" + ad.getCandidate().slotId);
                    iterator.remove();
                }
            }
        }
        return null;
    }
}
