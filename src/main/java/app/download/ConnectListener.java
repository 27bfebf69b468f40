/*
 * Callbacks a connect task uses to ask whether redirects are followed and to report how connecting
 * ended.
 */
package app.download;

import com.market.downloader.DownloadException;

public interface ConnectListener {

    boolean isRedirectDisabled();

    void onConnecting();

    void onConnected(long total, boolean isRangeSupport);

    void onCancelled();

    void onPaused();

    void onPending();

    void onError(DownloadException e);
}
