/*
 * Fetches and caches an app's detail record for a download confirmation, and delivers the result
 * once per request to a listener on the main thread. setDownloadUrl must run first to store the
 * detail URL and the confirmation callback. reqAppDetailInfo then either replays the cached record
 * or starts a worker thread that downloads the response, hands it to parseAppDetail, caches a
 * successful record and reports through notifyResult. The requesting flag keeps at most one
 * download in flight, and appDetailListener is shared between the caller's thread, the worker and
 * the main-thread callback.
 */
package com.fenvezo.sdk.bidding.mediation.gdt;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.api.IAppDetailInfo;
import com.fenvezo.sdk.bidding.api.IComplianceInfo;
import com.fenvezo.sdk.bidding.api.IDownloadHandle;
import com.fenvezo.sdk.bidding.listener.FenvezoDownloadListener;
import com.fenvezo.sdk.bidding.listener.OnAppDetailGetListener;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.util.FenvezoError;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseDownloadHandle implements IDownloadHandle, DownloadConfirmListener {

    private String packageName;
    private String detailUrl;
    private Handler handler;
    private IAppDetailInfo detailInfo;
    private IComplianceInfo complianceInfo;
    /**
     * Volatile because the worker thread clears it while later calls read it under this object's
     * lock.
     */
    private volatile boolean requesting = false;
    public DownloadConfirmCallBack confirmCallBack = null;
    public FenvezoDownloadListener downloadListener = null;
    /**
     * Each reqAppDetailInfo call replaces it, and it is cleared after one delivery or by destroy,
     * so only the latest listener hears a result.
     */
    private OnAppDetailGetListener appDetailListener = null;

    public BaseDownloadHandle(String packageName, IComplianceInfo info) {
        this.packageName = packageName;
        this.complianceInfo = info;
    }

    @Override
    public void destroy() {
        // Clearing the listeners makes a result that is still in flight get dropped, since
        // notifyResult checks appDetailListener both when posting and when delivering.
        this.downloadListener = null;
        this.appDetailListener = null;
    }

    @Override
    public String getPackageName() {
        return this.packageName;
    }

    @Override
    public synchronized void reqAppDetailInfo(@Nullable OnAppDetailGetListener listener) {
        if (listener == null) {
            return; // ignore null listener.
        }
        // Stored before the in-flight check, so a second caller during a running download takes
        // over the listener and receives that download's result in place of the first caller.
        this.appDetailListener = listener;
        if (this.detailInfo != null) { // already got, use cache.
            // The cached path also goes through notifyResult, so the callback still arrives later
            // on the main thread rather than inside this call.
            notifyResult(new FenvezoError(), this.detailInfo);
            return;
        }
        if (this.requesting) { // requesting, ignore.
            return;
        }
        this.requesting = true;
        new Thread() {

            @Override
            public void run() {
                super.run();
                // detailUrl stays empty until setDownloadUrl gets a non-empty URL. This early path
                // clears requesting itself because it returns before the try block and its
                // finally.
                if (TextUtils.isEmpty(detailUrl)) {
                    if (CustomMediationInitializer.isLogEnabled()) {
                        Log.w("mediation.gdt", "Detail info url is null or empty.");
                    }
                    requesting = false;
                    notifyResult(new FenvezoError(-101, "Invalid detail info url."), null);
                    return;
                }
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.gdt", "App detail info url=" + detailUrl);
                }
                InputStream is = null;
                try {
                    URL url = new URL(detailUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.connect();
                    is = conn.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int readSize = 0;
                    // Reads in 1 KB chunks and checks the size after each write, so the download
                    // stops once the buffer passes 5,242,880 bytes; the finally block still clears
                    // requesting and closes the stream.
                    while ((readSize = is.read(buffer)) > 0) {
                        baos.write(buffer, 0, readSize);
                        if (baos.size() > (5 * 1024 * 1024)) { // too big to handle.
                            if (CustomMediationInitializer.isLogEnabled()) {
                                Log.w("mediation.gdt", "Detail info too large(" + baos.size() + "), ignore.");
                            }
                            notifyResult(new FenvezoError(-106, "Detail info too large, ignore."), null);
                            return;
                        }
                    }
                    byte[] data = baos.toByteArray();
                    if (data == null || data.length == 0) {
                        if (CustomMediationInitializer.isLogEnabled()) {
                            Log.w("mediation.gdt", "Empty detail info.");
                        }
                        notifyResult(new FenvezoError(-103, "Empty detail info."), null);
                        return;
                    }
                    // Falls back to UTF-8 when the header gives no value or reading it throws.
                    String charset = null;
                    try {
                        charset = conn.getContentEncoding();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if (charset == null) {
                        charset = "UTF-8";
                    }
                    String detail = new String(data, charset);
                    if (detail.length() > 0) {
                        Pair<FenvezoError, IAppDetailInfo> result = parseAppDetail(detail);
                        if (result.first.isOk()) {
                            // Only a successful parse is cached, so after a failed attempt the
                            // next reqAppDetailInfo call downloads again.
                            detailInfo = result.second;
                        }
                        if (CustomMediationInitializer.isLogEnabled()) {
                            FenvezoError error = result.first;
                            Log.w("mediation.gdt", "Parse app detail result: code=" + error.getCode() + ", msg=" + error.getMsg());
                        }
                        notifyResult(result.first, result.second);
                    } else {
                        if (CustomMediationInitializer.isLogEnabled()) {
                            Log.w("mediation.gdt", "Parse app detail failed: empty detail info.");
                        }
                        notifyResult(new FenvezoError(-103, "Empty detail info."), null);
                    }
                } catch (Throwable e) {
                    if (CustomMediationInitializer.isLogEnabled()) {
                        Log.w("mediation.gdt", "Parse app detail failed: " + GdtUtils.getStackTraceSummary(e, 2));
                    }
                    notifyResult(new FenvezoError(-102, GdtUtils.getStackTraceSummary(e, 2)), null);
                } finally {
                    requesting = false;
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Throwable e) {}
                }
            }

        }.start();
    }

    @Override
    public void setDownloadListener(FenvezoDownloadListener listener) {
        this.downloadListener = listener;
    }

    public FenvezoDownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadUrl(String url, DownloadConfirmCallBack confirmCallBack) {
        if (!TextUtils.isEmpty(url)) {
            // An empty url keeps the earlier detailUrl, but the confirmation callback is still
            // replaced.
            this.detailUrl = url + "&" + "resType=api";
        }
        this.confirmCallBack = confirmCallBack;
    }

    @Nullable
    private Pair<FenvezoError, IAppDetailInfo> parseAppDetail(String detail) {
        try {
            if (TextUtils.isEmpty(detail)) {
                return new Pair<>(new FenvezoError(-103, "Empty detail info."), null);
            }
            JSONObject json = new JSONObject(detail);
            // A missing "ret" counts as -1, so any response whose ret is not 0 yields error -105
            // before "data" is read.
            int ret = json.optInt("ret", -1);
            if (ret != 0) {
                return new Pair<>(new FenvezoError(-105, "Resp code error: " + ret), null);
            }
            // If the "data" object is missing, the reads below throw, and the outer catch turns
            // that into error -107.
            JSONObject data = json.optJSONObject("data");
            AppDetailInfoImpl impl = new AppDetailInfoImpl();
            impl.iconUrl = data.optString("iconUrl");
            impl.appName = data.optString("appName");
            impl.versionName = data.optString("versionName");
            impl.developer = data.optString("authorName");
            // The permission page URL comes from the compliance info given to the constructor, not
            // from the response.
            if (complianceInfo != null) {
                impl.permissionUrl = complianceInfo.getPermissionUrl();
            }
            JSONArray permissions = data.optJSONArray("permissions");
            if (permissions != null) {
                impl.permissionList = new ArrayList<>();
                for (int i = 0; i < permissions.length(); i++) {
                    String permission = permissions.getString(i);
                    if (!TextUtils.isEmpty(permission)) {
                        impl.permissionList.add(permission);
                    }
                }
            }
            impl.privacyUrl = data.optString("privacyAgreement");
            impl.updateTime = data.optLong("apkPublishTime");
            // Values at or below this threshold are treated as seconds. For example, 1,600,000,000
            // becomes 1,600,000,000,000, a larger value is kept as is, and a missing key gives 0,
            // which stays 0.
            if (impl.updateTime <= 946688401000L) { // small values are in seconds, convert to milliseconds
                impl.updateTime = impl.updateTime * 1000L;
            }
            impl.apkSize = data.optLong("fileSize", -1L);
            impl.functionUrl = data.optString("descriptionUrl");
            impl.icpNumber = data.optString("icpNumber");
            impl.icpEntity = data.optString("icpEntity");
            impl.suitableAge = data.optString("suitableAge");
            return new Pair<>(new FenvezoError(), impl);
        } catch (Throwable e) {
            return new Pair<>(new FenvezoError(-107, GdtUtils.getStackTraceSummary(e, 2)), null);
        }
    }

    /**
     * Creates the main-looper handler on first use and posts the delivery to it. The listener is
     * read again when the runnable runs, so destroy or a replacement in between changes who is
     * called, and clearing it afterwards means each request notifies once.
     */
    private final void notifyResult(@NonNull final FenvezoError error, @Nullable final IAppDetailInfo detail) {
        if (appDetailListener != null) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (appDetailListener != null) {
                        appDetailListener.onGetResult(error, detail);
                    }
                    appDetailListener = null;
                }
            });
        }
    }

}
