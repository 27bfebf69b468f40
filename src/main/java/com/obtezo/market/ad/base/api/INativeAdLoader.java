package com.obtezo.market.ad.base.api;

/**
 * The loader behind a native ad result. Callers only hand it on; the SDK's loaders keep no
 * state the rows need, so the results carry none.
 */
public interface INativeAdLoader {
}
