/*
 * Keeps an ordered domain list and an index into it, both guarded by the class lock. The chosen
 * entry is published in the volatile MARKET_URL, so readers need no lock. The list is built once
 * when the class loads and is replaced only by setMarketUrl.
 */
package domain;

import java.util.ArrayList;
import java.util.List;

/**
 * The market API's base URL and its fallback domains. The domains are a setting: the system
 * property "market.urls" (comma separated, first is the main one), else the one local server.
 * When a request fails, callers move to the next domain that was not tried yet; a reset goes back
 * to the main one.
 */
public class DomainUtil {

    public static final String URLS_PROPERTY = "market.urls";
    private static final String DEFAULT_URL = "http://localhost:8080/";

    private static final List<String> domains = new ArrayList<>();
    private static int current;

    /** Base URL of the market API (ends with "/"). */
    public static volatile String MARKET_URL;

    static {
        String setting = System.getProperty(URLS_PROPERTY);
        if (setting != null) {
            // For example, "a.com, b.com/," gives ["a.com/", "b.com/"]; blank entries are skipped.
            for (String url : setting.split(",")) {
                if (!url.trim().isEmpty()) {
                    domains.add(withSlash(url.trim()));
                }
            }
        }
        // With no usable entries the local default is the only domain, so the list is never empty
        // and get(0) always works.
        if (domains.isEmpty()) {
            domains.add(DEFAULT_URL);
        }
        MARKET_URL = domains.get(0);
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    /** Points the market API at one server only (the main domain, no fallbacks). */
    public static synchronized void setMarketUrl(String url) {
        // Any fallbacks taken from the system property are dropped here.
        domains.clear();
        domains.add(withSlash(url));
        current = 0;
        MARKET_URL = domains.get(0);
    }

    /** Whether some domain after the current one was not tried yet. */
    public static synchronized boolean hasUnTryDomain() {
        // With three domains and current at 1, 1 < 2, so one domain is left; at 2, none are.
        return current < domains.size() - 1;
    }

    /** Moves to the next untried domain, if any; returns whether more remain after it. */
    public static synchronized boolean switchNextDomain() {
        // At the last domain the index stays put and false comes back, so callers can stop
        // retrying.
        if (hasUnTryDomain()) {
            current++;
            MARKET_URL = domains.get(current);
        }
        // Starting at index 0 of three domains, the first call moves to 1 and returns true; the
        // next call moves to 2 and returns false.
        return hasUnTryDomain();
    }

    /** Back to the main domain, all others untried again; returns whether any are untried. */
    public static synchronized boolean resetDomains() {
        current = 0;
        MARKET_URL = domains.get(0);
        return hasUnTryDomain();
    }

    /** Same as {@link #resetDomains()}, for the periodic reset at start. */
    public static boolean resetUntriedDomains() {
        return resetDomains();
    }
}
