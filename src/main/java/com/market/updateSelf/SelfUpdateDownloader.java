/*
 * Downloads the self-update package over HTTP into a local file, resuming from the size already
 * recorded on the UpdateInfo and broadcasting progress as it goes. download hands off to
 * downloadFile, which first fills in the total size through fetchContentLength when it is unknown
 * and then checks storage. It then streams a ranged GET into a RandomAccessFile, calling
 * sendDownloadProgress after each chunk. The stopped flag, set by callers through setStopped, is
 * polled in the read loop to abandon the transfer. Every outcome is returned as an integer code,
 * not thrown.
 */
package com.market.updateSelf;

import android.content.Intent;

import com.market.statistics.StatisticsReporter;
import com.obtezo.app.MarketApplication;
import com.obtezo.common.util.AppUtils;
import com.obtezo.common.util.MarketLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SelfUpdateDownloader {
    private static final String TAG = "HttpManager";

    /**
     * Checked once per received chunk; once true, the next chunk makes downloadFile return 4
     * without writing it.
     */
    private boolean stopped;

    /**
     * The service argument is neither stored nor used.
     */
    SelfUpdateDownloader(UpdateSelfService service) {
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /**
     * Returns 1 when the file reaches the total size, 3 when space is short, 4 when stopped, and 2
     * when storage is missing, the file cannot be opened, or a write fails while the network is
     * up. Returns 5 or 6 from the network checks, and 0 for everything else, including an
     * incomplete transfer.
     */
    public int download(UpdateInfo updateEntity) {

        return downloadFile(updateEntity);
    }

    private int downloadFile(UpdateInfo updateEntity) {
        RandomAccessFile rwd = null;
        InputStream in = null;
        // 回退1KB重新下载，保证续传数据完整
        long currSize = updateEntity.getDownloadedSize() - 1 * 1024;
        // A recorded size under 1 KB restarts from zero: 600 bytes gives 600 - 1024 = -424, which
        // is clamped to 0, while 5000 resumes at 3976.
        currSize = (currSize < 0) ? 0 : currSize;
        String folderPath = DownloadStorage.getFolderPath();
        String filePath = updateEntity.getFilePath();
        long totalSize;
        try {
            // 获取文件大小
            totalSize = updateEntity.getTotalSize();
            // Zero means the size has not been fetched yet. A fetched length of 1024 or less,
            // including 0 from a failed response, returns 0 before anything is written. Only a
            // larger value is stored back on the entity, so later resumes skip this request.
            if (0 == totalSize) {
                totalSize = fetchContentLength(updateEntity);
                if (totalSize <= 1024) {
                    return 0;
                }
                updateEntity.setTotalSize(totalSize);
                MarketLog.errorWithTag(TAG, "doGetFile()->download file size = " + totalSize);
            }

            // 检测存储空间是否足够
            int result = DownloadStorage.checkStorageSpace(totalSize + 20 * 1024 * 1024);
            // Requires 20 MB of headroom beyond the package size; result 2 maps to code 3, result
            // 0 maps to code 2, and any other value proceeds.
            if (result == 2) {
                MarketLog.errorWithTag(TAG, "doGetFile()->no enough space, return");
                return 3;
            } else if (result == 0) {
                MarketLog.errorWithTag(TAG, "doGetFile()->sd card lost, return");
                return 2;
            }

            StatisticsReporter.getInstance().reportSelfUpdateOperation("event_self_update_start_download",
                    2169L, updateEntity.getVersionCode(), null);

            try {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(26, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .build();
                // The Range start matches the seek offset below, so the bytes the server sends
                // land at the right place in the file.
                Request request = new Request.Builder()
                        .header("Range", "bytes=" + currSize + "-")
                        .url(updateEntity.getDownloadUrl())
                        .get()
                        .build();

                File folder = new File(folderPath);
                if (!folder.exists()) {
                    boolean mark = folder.mkdirs();
                    MarketLog.errorWithTag(TAG, "doGetFile()->create download folder result = " + mark);
                }

                try {
                    // Mode "rwd" creates the file if absent and writes content synchronously to
                    // the device on each write.
                    rwd = new RandomAccessFile(filePath, "rwd");
                    rwd.seek(currSize);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (rwd != null) {
                        rwd.close();
                    }
                    return 2;
                }
                // A non-successful response skips the loop and reaches the size comparison,
                // returning 0 unless currSize already equals totalSize.
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    in = response.body().byteStream();

                    byte[] byteArray = new byte[1024];
                    int length;
                    while ((length = in.read(byteArray)) != -1) {
                        // Tested after a chunk is read but before it is written, so that chunk is
                        // dropped; the finally block still closes both streams.
                        if (stopped) {
                            return 4;
                        }
                        try {
                            rwd.write(byteArray, 0, length);
                            currSize = currSize + length;
                            // Broadcast after every buffer of at most 1 KB.
                            sendDownloadProgress(currSize, totalSize);
                        } catch (Exception e) {

                            // 出错考虑是否是网络原因。
                            e.printStackTrace();

                            // The streams are closed here and again in finally. A network type of
                            // -1 gives 5, a connected network gives 2, and no network gives 6.
                            rwd.close();
                            in.close();
                            int networkType = AppUtils
                                    .getNetworkType(MarketApplication.getRootContext());
                            if (networkType == -1) {
                                return 5;
                            }

                            boolean isConnect = AppUtils.isNetworkAvailable();
                            if (isConnect) {
                                return 2;
                            } else {
                                return 6;
                            }
                        }
                    }
                }

                // Completion is judged only by byte count: resuming at 3976 of 10000 and then
                // streaming 6024 bytes gives exactly 10000, so the method returns 1.
                if (currSize == totalSize) {
                    MarketLog.errorWithTag(TAG, "Self Update Download Finish");
                    return 1;
                }
                return 0;

            } catch (MalformedURLException e) {
                // When the network type is not -1 and a network is available, this handler and the
                // next fall through to the final return 0.
                e.printStackTrace();
                MarketLog.errorWithTag(TAG, "doGetFile MalformedURLException : "
                        + e.getMessage());

                int networkType = AppUtils.getNetworkType(MarketApplication
                        .getRootContext());
                if (networkType == -1) {
                    return 5;
                }

                boolean isConnect = AppUtils.isNetworkAvailable();
                if (!isConnect) {
                    return 6;
                }

            } catch (Exception e) {
                e.printStackTrace();
                MarketLog.errorWithTag(TAG, "doGetFile Exception : "
                        + e.getMessage());
                int networkType = AppUtils.getNetworkType(MarketApplication
                        .getRootContext());
                if (networkType == -1) {
                    return 5;
                }

                boolean isConnect = AppUtils.isNetworkAvailable();
                if (!isConnect) {
                    return 6;
                }
            }
        } catch (Exception e) {
            // Catches failures before the request, such as fetchContentLength throwing, which then
            // end in the final return 0.
            e.printStackTrace();
        } finally {
            // Runs on every return path, including the early returns from inside the read loop.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (rwd != null) {

                try {
                    rwd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        MarketLog.errorWithTag(TAG, "doGetFile()->exception exit");
        return 0;
    }

    /**
     * Issues a full GET and uses only the response's reported content length. Requesting
     * "identity" encoding asks the server not to compress, so the length matches the bytes later
     * written. Returns 0 for a null entity or a non-success status.
     */
    private long fetchContentLength(UpdateInfo updateEntity) throws IOException {
        final long defaultContentLength = 0;
        UpdateInfo entity = updateEntity;
        if (entity == null) {
            return defaultContentLength;
        }

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();
        Request fetchRequest = new Request.Builder()
                .addHeader("Accept-Encoding", "identity")
                .url(entity.getDownloadUrl())
                .get()
                .build();
        Response response = client.newCall(fetchRequest).execute();
        if (response.isSuccessful()) {
            return response.body().contentLength();
        }
        return defaultContentLength;
    }

    /**
     * Exceptions are logged and swallowed, so progress reporting never ends the download loop.
     */
    private void sendDownloadProgress(long currSize, long totalSize) {
        try {
            Intent intent = new Intent(
                    "com.obtezo.market.update_downloading_and_fail.action");
            intent.putExtra("SELF_UPDATEING_TYPE",
                    SelfUpdateingType.INSTANCE.getTIP_DOWNLOADING());
            intent.putExtra("SELF_UPDATEING_PROGRESS",
                    calculatePercent(currSize, totalSize));
            AppUtils.sendBroadcastSafely(MarketApplication.getRootContext(),
                    intent);
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG,
                    "sendSelfUpdateDownloadProgress Exception : "
                            + e.getMessage());
        }
    }

    private int calculatePercent(long currentBytes, long totalBytes) {
        // Float division scaled to a percentage and truncated, so 3976 of 10000 gives 39; results
        // above 100 are capped.
        int percent = (int) ((((float) currentBytes) / ((float) totalBytes)) * 100);
        if (percent >= 100) {
            percent = 100;
        }
        return percent;
    }

}
