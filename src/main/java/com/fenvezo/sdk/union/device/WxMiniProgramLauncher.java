/*
 * Opens a WeChat mini program, first through the WeChat OpenSDK and, if that path throws, through
 * WeChat's content provider. The IWXAPI instance is created once and kept in a static field,
 * registered with the appId of the first call that creates it. Results come back as Result2 with
 * code 4 on success and a distinct negative code, -1 to -5, for each failure point.
 */
package com.fenvezo.sdk.union.device;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxMiniProgramLauncher {
    /**
     * Shared by all calls; later calls reuse it even when they pass a different appId.
     */
    public static IWXAPI wxApi;

    public static Result2<Integer> executeWxMiniProgramJump(Context context, String appId, String originId, String path, String extData) {
        if (TextUtils.isEmpty(originId))
            return Result2.error(-1, "invalid originId.");
        if (TextUtils.isEmpty(appId))
            return Result2.error(-2, "invalid appId.");

        if (isSdkEnabled()) {
            try {
                if (wxApi == null) {
                    // 通过WXAPIFactory工厂，获取IWXAPI的实例
                    wxApi = WXAPIFactory.createWXAPI(context, appId, false);
                    wxApi.registerApp(appId);
                }

                // When the SDK reports WeChat missing, -3 is returned at once without trying the
                // provider; only an exception leads to the fallback.
                if (wxApi.isWXAppInstalled()) {
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = originId; // 填小程序原始id
                    if (!TextUtils.isEmpty(path)) {
                        req.path = path; // 拉起小程序页面的可带参路径
                    }
                    req.extData = extData;
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    wxApi.sendReq(req);
                    // Success here means the request was handed to sendReq.
                    return Result2.success("success(wmp_sdk)", Integer.valueOf(4));
                } else {
                    return Result2.error(-3, "wx1 not found.");
                }
            } catch (Throwable ex) {
                // fall back to the content provider below
            }
        }

        // The provider route is tried only when the WeChat package is installed; otherwise the
        // result is -5.
        if (PackageUtil2.isAppInstalled(context, "com.tencent.mm")) {
            Cursor cursor = null;
            try {
                Uri uri = Uri.parse("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram");
                // The selection arguments carry appId, originId, path, a fixed "0" and extData;
                // the cursor is never read, only closed in the finally block.
                cursor = context.getContentResolver().query(uri, null, null,
                        new String[]{appId, originId, path, "0", extData}, null);
                return Result2.success("success(wmp_pvd)", Integer.valueOf(4));
            } catch (Throwable ex) {
                return Result2.error(-4, ex.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return Result2.error(-5, "wx2 not found.");
    }

    /**
     * Always true, so the SDK route is always tried first.
     */
    public static boolean isSdkEnabled() {
        return true;
    }
}
