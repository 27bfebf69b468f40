/*
 * Decides whether a permission request needs any UI. Below API 23, or when every requested
 * permission is already granted, it calls the listener's onAllowed directly; otherwise it starts
 * PermissionActivity with only the missing permissions. The listener is held as a weak reference
 * in shared object state and is handed back by getPermissionListener, so it can be null by then if
 * nothing else holds it.
 */
package com.obtezo.market.utils.manage

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat

import com.obtezo.app.MarketApplication
import com.obtezo.market.activity.permission.PermissionActivity
import com.obtezo.market.listener.IPermissionListener
import com.obtezo.market.utils.ListUtil

import java.lang.ref.WeakReference

/**
 * </br>权限请求帮助类
 * </br>老版本不需要弹窗，直接回调onAllowed.
 */
object PermissionHelper {

    /**
     * 回调接口
     */
    private var permissionListenerRef: WeakReference<IPermissionListener>? = null

    /**
     * 检查权限
     */
    private fun checkPermissions(permissions: Array<String>): List<String> {
        // Collects only permissions that are non-empty and not granted for the application root
        // context. Empty strings are skipped rather than reported, so an array of only empty
        // strings yields an empty list.
        val unAllowedPermissions = ArrayList<String>()
        for (permission in permissions) {
            if (permission.isNotEmpty()) {
                val checkPermission = ContextCompat.checkSelfPermission(MarketApplication.getRootContext(), permission)
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                    unAllowedPermissions.add(permission)
                }
            }
        }
        return unAllowedPermissions
    }

    /**
     * 获取权限请求回调，可能为null.
     */
    fun getPermissionListener(): IPermissionListener? {
        return permissionListenerRef?.get()
    }

    /**
     * 发起权限请求
     */
    fun request(from: String?, permissions: Array<String>, permissionListener: IPermissionListener?) {
        // Returns silently, without storing the listener, if the root context is null.
        val context = WeakReference(MarketApplication.getRootContext()).get() ?: return

        // The listener is stored before any branch, so even the immediate-allow paths replace the
        // previously stored listener.
        setPermissionListener(permissionListener)

        //适配低版本（6.0以下）
        //低版本默认允许
        if (Build.VERSION.SDK_INT < 23) {
            permissionListener?.onAllowed()
            return
        }

        //检查权限是否已允许
        val unAllowedPermissions = checkPermissions(permissions)
        // Example: requesting two permissions with one already granted launches the activity with
        // a one-element array holding just the other.
        if (ListUtil.isEmpty(unAllowedPermissions)) {
            permissionListener?.onAllowed()
        }
        else {
            val activityIntent = Intent()
            activityIntent.setClass(context, PermissionActivity::class.java)
            activityIntent.putExtra("permissions_params", unAllowedPermissions.toTypedArray())
            activityIntent.putExtra("from", from)
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(activityIntent)
        }
    }

    /**
     * 设置权限请求回调
     */
    fun setPermissionListener(permissionListener: IPermissionListener?) {
        // A null argument clears the stored reference instead of wrapping null.
        permissionListenerRef = if (permissionListener != null) {
            WeakReference(permissionListener)
        }
        else {
            null
        }
    }

    /**
     * 检查权限
     */
    fun checkPermissions(permission: String?): Boolean {
        val rootContext = MarketApplication.getRootContext()
        // The !! throws NullPointerException when permission is null, so callers must pass a
        // non-null name.
        val checkPermission = ContextCompat.checkSelfPermission(rootContext, permission!!)
        return checkPermission == PackageManager.PERMISSION_GRANTED
    }
}
