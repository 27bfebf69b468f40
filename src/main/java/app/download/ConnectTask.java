/*
 * Probes a download's URL before transfer. It sends a GET with a Range header starting at byte
 * zero, follows up to ten 301 or 302 redirects by hand, and reports the content length to a
 * ConnectListener. run makes up to three calls to connect, and after a failed attempt the stored
 * URL may be rewritten from host-replacement rules kept in shared preferences. cancel, pause and
 * pend only set a volatile state, which connect checks before connecting and before reporting
 * success. handleError turns the resulting exception into a listener callback.
 */
package app.download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.market.downloader.DownloadException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

import config.DownloadConfig;
import info.DownloadInfo;

public class ConnectTask implements Runnable {
    private ConnectListener listener;
    private DownloadInfo downloadInfo;
    /**
     * Lifecycle code: 103 while connecting, 104 once connected, and 106, 107, 109 or 201 for
     * paused, cancelled, failed or pending. It is volatile because cancel, pause and pend write it
     * from other threads while run executes elsewhere.
     */
    private volatile int state;
    private Context context;
    private String downloadUrl;
    private String packageName;
    /**
     * Set after the first failed attempt and never cleared, so retries skip the DownloadConfig
     * replacement and request downloadInfo's URL.
     */
    private boolean retrying;

    public ConnectTask(Context ctx, String packageName, DownloadInfo info, ConnectListener listener) {
        this.context = ctx;
        this.packageName = packageName;
        downloadInfo = info;
        this.listener = listener;
    }

    /**
     * Turns a pending request into a DownloadException whose code handleError maps back to the
     * same state: 107 gives 905, 106 gives 906 and 201 gives 910. Any other state passes.
     */
    private void checkState() throws DownloadException {
        int state = this.state;
        if (state == 107) {
            throw new DownloadException(905, "Download  connecttask canceled!");
        } else if (state == 106) {
            throw new DownloadException(906, "Download  connecttask paused!");
        } else if (state == 201) {
            throw new DownloadException(910, "Download  connecttask pend!");
        }
    }

    private boolean connect() throws DownloadException {
        checkState();

        HttpURLConnection conn = null;
        boolean result = true;

        try {
            try {
                // Above KitKat, installs a socket factory built from trustManagers.
                // setDefaultSSLSocketFactory is process-wide, so later HttpsURLConnections without
                // their own factory use it too. A failure here is ignored and the request
                // proceeds.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    SSLContext sc = SSLContext.getInstance("SSL");
                    sc.init(null, trustManagers, new SecureRandom());
                    HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
                }
            } catch (Exception e) {

            }
            // A non-empty replacement from findReplacedUrl is used only on the first attempt,
            // because retrying is still false then.
            if (!TextUtils.isEmpty(findReplacedUrl()) && !retrying) {
                downloadUrl = findReplacedUrl();
            } else {
                downloadUrl = downloadInfo.getUrl();
            }

            URLConnection connection = new URL(downloadUrl).openConnection();
            conn = (HttpURLConnection) connection;
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Range", "bytes=0-");
            // With automatic following off, a 301 or 302 response is left for the manual loop
            // below.
            if (listener.isRedirectDisabled()) {
                conn.setInstanceFollowRedirects(false);
            }

            conn.connect();
            int responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                // Follows at most ten hops, giving each new connection the same timeouts and Range
                // header. An empty Location leaves conn unchanged, so the remaining iterations do
                // nothing and the last response code decides.
                for (int i = 0; i < 10; i++) {
                    String location = conn.getHeaderField("Location");
                    if (!TextUtils.isEmpty(location)) {
                        connection = new URL(location).openConnection();
                        conn = (HttpURLConnection) connection;
                        conn.setConnectTimeout(20000);
                        conn.setReadTimeout(20000);
                        conn.setRequestMethod("GET");
                        conn.setRequestProperty("Range", "bytes=0-");
                        conn.connect();
                        responseCode = conn.getResponseCode();
                        if (responseCode != HttpURLConnection.HTTP_MOVED_PERM && responseCode != HttpURLConnection.HTTP_MOVED_TEMP) {
                            break;
                        }
                    }
                }
            }

            new StringBuilder().append("ConnectTask >>>  mDownloadUrl = ").append(downloadUrl).append("  responseCode = ").append(responseCode);

            if (responseCode == HttpURLConnection.HTTP_PARTIAL || responseCode == HttpURLConnection.HTTP_OK) {
                long length = conn.getContentLength();

                new StringBuilder().append("ConnectTask >>>  length = ").append(length).append(" mDownloadInfo.getLength() = ").append(downloadInfo.getLength());

                // An unknown length, such as -1 when there is no Content-Length header, falls back
                // to the length already stored in downloadInfo.
                if (length <= 0) {
                    length = downloadInfo.getLength();
                }

                // Checked again so that a cancel, pause or pend issued while waiting on the
                // network wins over reporting success.
                checkState();
                state = 104;
                // Range support is reported as true whether the server answered 206 or 200.
                listener.onConnected(length, true);
            } else {
                throw new DownloadException(903, "responseCode != HTTP_PARTIAL");
            }
        } catch (MalformedURLException e) {
            // Each failure marks the attempt unsuccessful and lets replaceHostOnError rewrite the
            // stored URL from the exception text before the next attempt.
            e.printStackTrace();
            result = false;
            replaceHostOnError(e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
            replaceHostOnError(e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
            replaceHostOnError(e.toString());
        } finally {
            if (conn != null) conn.disconnect();
        }

        return result;
    }

    /**
     * Applies each before##after rule, with rules joined by @@, from the download_host_replace
     * preference to downloadUrl and stores the result in downloadInfo. For example, the rule
     * a.host##b.host turns a URL containing a.host into the same URL with b.host. The last
     * matching rule wins, since each rule starts again from downloadUrl. A rule without ## throws,
     * which is swallowed and stops the loop.
     */
    private void replaceHostOnError(String errorMsg) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("local_setting", Context.MODE_PRIVATE);
            String replaceHosts = preferences.getString("download_host_replace", "");
            if (TextUtils.isEmpty(replaceHosts)) return;

            String[] hostRules = replaceHosts.split("@@");
            for (int i = 0; i < hostRules.length; i++) {
                final String[] rule = hostRules[i].split("##");
                String beforeHost = rule[0];
                String afterHost = rule[1];

                // In effect, a rule applies whenever downloadUrl contains both http and the rule's
                // before-host, whatever the error text.
                if ((!TextUtils.isEmpty(errorMsg) && errorMsg.contains("UnknownHostException") && downloadUrl.contains("https") && downloadUrl.contains(beforeHost))
                        || (downloadUrl.contains("http") && downloadUrl.contains(beforeHost))) {
                    downloadInfo.setUrl(downloadUrl.replace(beforeHost, afterHost));
                }
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Trust managers for the SSL context built in connect. Client checks accept anything, server
     * chains go to the platform's default X509 trust manager, and the accepted-issuer list is
     * empty.
     */
    TrustManager[] trustManagers = new TrustManager[]{
            new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    // validate against the platform's default trust store
                    try {
                        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                        factory.init((KeyStore) null);
                        for (TrustManager manager : factory.getTrustManagers()) {
                            if (manager instanceof X509TrustManager) {
                                ((X509TrustManager) manager).checkServerTrusted(chain, authType);
                                // Only the first X509TrustManager decides, and a chain it rejects
                                // throws. If there is none, the exception below rejects the chain.
                                return;
                            }
                        }
                    } catch (NoSuchAlgorithmException | KeyStoreException exception) {
                        throw new CertificateException(exception);
                    }
                    throw new CertificateException("No default X509TrustManager");
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[]{};
                }
            }
    };

    static {
        new X509TrustManager() {
            @Override
            public void checkServerTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {
                if (chain == null) {
                    //检查证书是否为空
                } else {
                    for (X509Certificate cert : chain) {
                        try {
                            cert.checkValidity();
                        } catch (CertificateExpiredException | CertificateNotYetValidException exception) {
                            //检查证书是否过期或未到有效期
                        }
                        try {
                            cert.verify(cert.getPublicKey());
                        } catch (CertificateExpiredException | CertificateNotYetValidException exception) {

                        } catch (CertificateException exception) {
                            //检查证书是否被签名
                            throw exception;
                        } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException | SignatureException exception) {
                            //检查是否存在加密方法异常，密钥无效，提供程序错误，签名无效
                        }
                    }
                }
            }

            @Override
            public void checkClientTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }
        };
    }

    /**
     * Maps an error code to a final state. 902, 903 and 909 become failure 109 plus a broadcast;
     * 905 becomes cancel 107, 906 becomes pause 106 and 910 becomes pend 201. Any other code throws
     * IllegalArgumentException.
     */
    private void handleError(DownloadException e) {
        int errCode = e.getErrorCode();

        if (errCode == 902
                || errCode == 903
                || errCode == 909) {
            state = 109;
            listener.onError(e);
            sendFailureBroadcast(e.getErrorMessage());
        } else if (errCode == 905) {
            state = 107;
            listener.onCancelled();
        } else if (errCode == 906) {
            state = 106;
            listener.onPaused();
        } else if (errCode == 910) {
            state = 201;
            listener.onPending();
        } else {
            // The exception escapes run on the executing thread, and no listener callback fires.
            throw new IllegalArgumentException("Unknown state");
        }
    }

    /**
     * Broadcasts an apk_download_fail event with the package name and a JSON object holding the
     * stored URL and the error message. A JSON error or a null context means nothing is sent.
     */
    private void sendFailureBroadcast(String errorMsg) {
        try {
            JSONObject value = new JSONObject();
            value.put("d_url", downloadInfo.getUrl());
            value.put("e_msg", errorMsg);
            final Intent errorIntent = new Intent();
            errorIntent.putExtra("event_id", "apk_download_fail");
            errorIntent.putExtra("p_name", packageName);
            errorIntent.putExtra("event_info", value.toString());
            errorIntent.setAction("com.obtezo.market.action.downloader_analytics");
            if (null != context) {
                context.sendBroadcast(errorIntent);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Only records the request: an in-flight connection is not interrupted, and the change takes
     * effect at connect's next state check.
     */
    public void cancel() {
        state = 107;
    }

    public void pause() {
        state = 106;
    }

    public void pend() {
        state = 201;
    }

    @Override
    public void run() {
        // Attempts run back to back with no delay. A DownloadException from a state check ends the
        // loop early and goes to handleError.
        state = 103;
        listener.onConnecting();

        try {
            int retry = 0;
            while (retry < 3) {
                if (connect()) {
                    return;
                }
                retrying = true;
                retry++;
            }
            // After three failed attempts, code 902 makes handleError set state 109, call onError
            // and send the failure broadcast.
            throw new DownloadException(902, " connect retry maxcount");
        } catch (DownloadException e) {
            handleError(e);
        }
    }

    private String findReplacedUrl() {
        try {
            String replaceRules = DownloadConfig.hostReplaceRules;
            if (TextUtils.isEmpty(replaceRules)) return null;

            String[] hostRules = replaceRules.split("@@");
            for (int i = 0; i < hostRules.length; i++) {
                final String[] rule = hostRules[i].split("##");
                String beforeHost = rule[0];
                String afterHost = rule[1];
                if (downloadInfo.getName().contains(beforeHost)) {
                    return afterHost;
                }
            }

        } catch (Exception e) {
        }
        return null;
    }
}
