/*
 * Dispatches download commands that arrive as Bundles to DownloadManager2, choosing the operation
 * by the string under KEY_DOWNLOAD_ACTION. Start reads a parcelable DownloadAdData; the other five
 * operations read only a task id and reject it when null or empty. Every path returns a Bundle
 * with an int "code" from AdProcessProvider, plus "msg" on errors. Success means only that the
 * manager call returned. Any throwable during dispatch, such as from unparcelling, is turned into
 * CODE_PARAM_ERROR carrying the throwable's message.
 */
package com.fenvezo.sdk.union.download7;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.base.data.DownloadAdData;
import com.fenvezo.sdk.union.device.RtLog;
import com.fenvezo.sdk.union.download2.DownloadManager2;
import com.fenvezo.sdk.union.process.AdProcessProvider;

public class DownloadActionHandler implements RequestHandler{
    /**
     * Keys that the sender must use when building the request Bundle.
     */
    public static final String KEY_DOWNLOAD_ACTION = "key_download_action";
    public static final String KEY_DOWNLOAD_TASK_ID = "key_download_task_id";
    public static final String KEY_DOWNLOAD_AD_DATA = "key_download_ad_data";

    /**
     * Operation names are matched exactly and case-sensitively by the switch below.
     */
    public static final String OP_START = "start";
    public static final String OP_RESUME = "resume";
    public static final String OP_PEND = "pend";
    public static final String OP_PAUSE = "pause";
    public static final String OP_CANCEL = "cancel";
    public static final String OP_INSTALL = "install";

    @NonNull
    @Override
    public Bundle handle(@NonNull Context context, @Nullable Bundle extras) {
        Bundle result = new Bundle();
        // Checked even though context is annotated non-null, so a null from a caller still gets an
        // error Bundle instead of a crash.
        if(context == null || extras == null){
            result.putInt("code", AdProcessProvider.CODE_PARAM_ERROR);
            result.putString("msg", "Invalid context or bundle.");
            return result;
        }

        try{
            // 设置 ClassLoader，确保 DownloadAdData 能正确反序列化
            extras.setClassLoader(DownloadAdData.class.getClassLoader());

            String action = extras.getString(KEY_DOWNLOAD_ACTION);
            // A missing action is null, and a switch on a null String throws NullPointerException;
            // the catch below reports that as CODE_PARAM_ERROR.
            switch (action) {
                case OP_START: {
                    return handleStart(extras);
                }
                case OP_RESUME: {
                    return handleResume(extras);
                }
                case OP_PEND: {
                    return handlePend(extras);
                }
                case OP_PAUSE: {
                    return handlePause(extras);
                }
                case OP_CANCEL: {
                    return handleCancel(extras);
                }
                case OP_INSTALL: {
                    return handleInstall(extras);
                }
                default: {
                    // The unknown action text is echoed in msg; break falls through to the final
                    // return.
                    result.putInt("code", AdProcessProvider.CODE_PARAM_ERROR);
                    result.putString("msg", "Unknown operation: " + action);
                    break;
                }
            }
        } catch (Throwable th){
            // Logging depends on RtLog being active, but the error Bundle is filled in either way.
            if(RtLog.isRtLogActive()){
                RtLog.w("[DOWNLOAD_HANDLER] Parse action exception: " + th.getMessage());
            }
            result.putInt("code", AdProcessProvider.CODE_PARAM_ERROR);
            result.putString("msg", th.getMessage());
        }
        return result;
    }

    public final Bundle handleStart(Bundle input){
        Bundle result = new Bundle();

        // Set again here so handleStart can unparcel DownloadAdData when called directly, not only
        // through handle.
        input.setClassLoader(DownloadAdData.class.getClassLoader());
        DownloadAdData taskData = input.getParcelable(KEY_DOWNLOAD_AD_DATA);
        // getParcelable gives null when the key is absent.
        if(taskData == null){
            result.putInt("code",AdProcessProvider.CODE_PARAM_ERROR);
            result.putString("msg", "Invalid download data.");
            return result;
        }

        // Success is reported as soon as startDownload returns; progress and the final outcome are
        // not part of this Bundle.
        DownloadManager2.startDownload(taskData);
        result.putInt("code",AdProcessProvider.CODE_SUCCESS);
        return result;
    }

    public final Bundle handleResume(Bundle input){
        Bundle result = new Bundle();
        String taskId = input.getString(KEY_DOWNLOAD_TASK_ID);
        // An empty string is rejected just like a missing id; the same check guards every task-id
        // operation.
        if (taskId == null || taskId.isEmpty()){
            result.putInt("code",AdProcessProvider.CODE_PARAM_ERROR);
            result.putString("msg", "task_id is empty");
            return result;
        }
        // As with start, the code only says the manager accepted the call.
        DownloadManager2.resumeDownload(taskId);
        result.putInt("code",AdProcessProvider.CODE_SUCCESS);
        return result;
    }

    public final Bundle handlePend(Bundle input){
        Bundle result = new Bundle();
        String taskId = input.getString(KEY_DOWNLOAD_TASK_ID);
        if (taskId == null || taskId.isEmpty()){
            result.putInt("code",AdProcessProvider.CODE_PARAM_ERROR);
            result.putString("msg", "task_id is empty");
            return result;
        }
        // Same validation and reply shape as resume, differing only in the manager method.
        DownloadManager2.pendDownload(taskId);
        result.putInt("code",AdProcessProvider.CODE_SUCCESS);
        return result;
    }

    public final Bundle handlePause(Bundle input){
        Bundle result = new Bundle();
        String taskId = input.getString(KEY_DOWNLOAD_TASK_ID);
        if (taskId == null || taskId.isEmpty()){
            result.putInt("code",AdProcessProvider.CODE_PARAM_ERROR);
            result.putString("msg", "task_id is empty");
            return result;
        }
        // Same validation and reply shape as resume.
        DownloadManager2.pauseDownload(taskId);
        result.putInt("code",AdProcessProvider.CODE_SUCCESS);
        return result;
    }

    public final Bundle handleCancel(Bundle input){
        Bundle result = new Bundle();
        String taskId = input.getString(KEY_DOWNLOAD_TASK_ID);
        if (taskId == null || taskId.isEmpty()){
            result.putInt("code",AdProcessProvider.CODE_PARAM_ERROR);
            result.putString("msg", "task_id is empty");
            return result;
        }
        // Same validation and reply shape as resume.
        DownloadManager2.cancelDownload(taskId);
        result.putInt("code",AdProcessProvider.CODE_SUCCESS);
        return result;
    }

    public final Bundle handleInstall(Bundle input){
        Bundle result = new Bundle();
        String taskId = input.getString(KEY_DOWNLOAD_TASK_ID);
        if (taskId == null || taskId.isEmpty()){
            result.putInt("code",AdProcessProvider.CODE_PARAM_ERROR);
            result.putString("msg", "task_id is empty");
            return result;
        }
        // Same validation and reply shape as resume.
        DownloadManager2.installDownload(taskId);
        result.putInt("code",AdProcessProvider.CODE_SUCCESS);
        return result;
    }
}
