/*
 * Checks a list of runtime permissions handed over in the launching intent, asks the system for
 * the ones still missing, and reports the outcome to the listener taken from PermissionHelper.
 * onCreate reads the extras and calls permissionHandler, which uses checkPermissions to filter out
 * granted entries and then shows a tip dialog while the system prompt runs.
 * onRequestPermissionsResult checks the state again and either finishes with onRefused or shows a
 * dialog that leads to the app's settings page. onActivityResult then checks a final time after
 * the user returns from settings. mShouldRequestPermission carries the missing permissions between
 * these steps, and mFrom picks the dialog text and one early exit.
 */
package com.obtezo.market.activity.permission

import android.Manifest
import android.annotation.TargetApi
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity
import com.obtezo.appstore.R
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.market.dialog.common.CommonDialogFragment
import com.obtezo.market.dialog.splash.PermissionTipDialogFragment
import com.obtezo.market.listener.IPermissionListener
import com.obtezo.market.utils.ClickUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.manage.PermissionHelper

/**
 * 权限请求界面
 */
class PermissionActivity : FragmentActivity() {
    /**
     * Tip dialog shown alongside the system prompt; finish dismisses it if it is still showing.
     */
    private var mDialog: PermissionTipDialogFragment? = null
    /**
     * Read once when the activity object is built; when it is null, results are not reported to
     * anyone.
     */
    private val mPermissionListener: IPermissionListener? = PermissionHelper.getPermissionListener()
    /**
     * Permissions found missing at the last check, in request order; onActivityResult dereferences
     * it with !!.
     */
    private var mShouldRequestPermission: MutableList<String>? = null
    /**
     * Source tag from the intent; the code compares it with "splash", "oneKeyFeedback" and
     * "personalInfo".
     */
    private var mFrom: String? = null
    private var mSettingPermissionDialogListener: CommonDialogFragment.DialogListener =
        object : CommonDialogFragment.DialogListener {
            // Only closes the activity; onRefused was already sent before this dialog was shown.
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {
                val uri = Uri.parse("package:$packageName")
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                // Opens this app's details page in system settings with the same request code as
                // the permission request. The activity stays open so that onActivityResult reports
                // the outcome when the user comes back.
                startActivityForResult(intent, REQUEST_PERMISSION)
            }

            override fun onSingleClick() {
                // No-op
            }

            override fun onDialogDismiss() {
                // No-op
            }
        }

    /**
     * 去设置页开启权限的弹窗
     */
    private var mSettingPermissionDialog: CommonDialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each lifecycle override wraps its super call in page-trace calls; the early-return path
        // below also closes the onCreate trace.
        com.efs.sdk.launch.LaunchManager.onTracePage(this, "page_onCreate", true)
        com.umeng.pagesdk.PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        if (intent == null) {
            finish()
            com.umeng.pagesdk.PageManger.onTracePageEnd(this, "onCreate", true)
            return
        }
        // Both extras are read by the key constants declared in the companion object.
        val permissions = intent.getStringArrayExtra(PERMISSIONS_PARAMS)
        mFrom = intent.getStringExtra(FROM)

        // Dismisses any tip or settings dialog already attached under these tags, such as one the
        // fragment manager restores after recreation, so a second copy is not stacked on top.
        dismissShowingDialog()
        permissionHandler(permissions!!)
        com.umeng.pagesdk.PageManger.onTracePageEnd(this, "onCreate", true)
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun permissionHandler(permissions: Array<String>) {
        // If everything is already granted, the listener gets onAllowed without any dialog or
        // system prompt.
        val needPermissions = checkPermissions(permissions)
        mShouldRequestPermission = needPermissions
        if (ListUtil.isEmpty(needPermissions)) {
            if (mPermissionListener != null) {
                mPermissionListener!!.onAllowed()
            }
            finish()
            return
        }
        // Only the first missing permission picks the tip type: READ_PHONE_STATE gives 0, CAMERA
        // gives 1, GET_INSTALLED_APPS gives 3, and anything else gives 2. For example, [CAMERA,
        // READ_PHONE_STATE] gives 1.
        var permissionType = 2
        if (TextUtils.equals(
                needPermissions.get(0),
                Manifest.permission.READ_PHONE_STATE
            )
        ) {
            permissionType = 0
        } else if (TextUtils.equals(
                needPermissions.get(0),
                Manifest.permission.CAMERA
            )
        ) {
            permissionType = 1
        } else if (TextUtils.equals(
                needPermissions.get(0),
                "com.android.permission.GET_INSTALLED_APPS"
            )
        ) {
            permissionType = 3
        }
        mDialog = PermissionTipDialogFragment.Builder().setPermissionType(permissionType).setFrom(mFrom).build()
        // If the dialog cannot be shown, the permission request below still goes ahead without the
        // tip.
        if (AppUtils.canShowDialog(this, mDialog, PermissionTipDialogFragment.Companion.TAG)) {
            mDialog!!.show(this, PermissionTipDialogFragment.Companion.TAG)
        }
        // The answer comes back in onRequestPermissionsResult under REQUEST_PERMISSION.
        requestPermissions(needPermissions.toTypedArray(), REQUEST_PERMISSION)
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_PERMISSION) {
            // Reads the current grant state with checkSelfPermission over
            // mShouldRequestPermission, not the grantResults array.
            val requestFailPermissions = getRequestFailPermissions()
            if (ListUtil.isEmpty(requestFailPermissions)) {
                //所有权限申请成功
                finish()
                if (mPermissionListener != null) {
                    mPermissionListener!!.onAllowed()
                }
            } else {
                //电话权限被拒绝，直接结束
                if (TextUtils.equals(
                        requestFailPermissions.get(0),
                        Manifest.permission.READ_PHONE_STATE
                    )
                ) {
                    finish()
                    if (mPermissionListener != null) {
                        mPermissionListener!!.onRefused(requestFailPermissions)
                    }
                    return
                }
                //从启动页进入时应用列表权限被拒绝，直接结束
                if (TextUtils.equals(mFrom, "splash")
                    && TextUtils.equals(
                        requestFailPermissions.get(0),
                        "com.android.permission.GET_INSTALLED_APPS"
                    )
                ) {
                    finish()
                    if (mPermissionListener != null) {
                        mPermissionListener!!.onRefused(requestFailPermissions)
                    }
                    return
                }
                // Checked in order: a denied phone permission ends at once, then a splash-origin
                // GET_INSTALLED_APPS denial, then this rationale test on the first denied entry. A
                // false result, as after the user picked "don't ask again", falls through to the
                // settings dialog.
                val needExplain = shouldShowRequestPermissionRationale(
                    requestFailPermissions.get(0)
                )
                if (needExplain) {
                    finish()
                    if (mPermissionListener != null) {
                        mPermissionListener!!.onRefused(requestFailPermissions)
                    }
                    return
                }
                // The activity stays open for the settings dialog while onRefused is sent now, so
                // the listener can be called again from onActivityResult.
                showSettingDialog(requestFailPermissions)
                if (mPermissionListener != null) {
                    mPermissionListener!!.onRefused(requestFailPermissions)
                }
            }
        }
        // Runs for every request code so that attached fragments still receive their own results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun showSettingDialog(requestFailPermissions: MutableList<String>) {
        // Returns without showing anything when ClickUtil reports a rapid repeat call.
        if (ClickUtil.isFastDoubleClick()) return
        try {
            // The dialog is built once and reused, so its text is fixed by mFrom and the failure
            // count on the first build.
            if (mSettingPermissionDialog == null) {
                var content = getString(R.string.permission_introduce_1)
                if (TextUtils.equals(mFrom, "oneKeyFeedback")) {
                    content = getString(R.string.permission_introduce_2)
                } else if (TextUtils.equals(mFrom, "personalInfo")) {
                    // For personalInfo, two or more denied permissions pick text 3 and a single
                    // one picks text 4.
                    if (requestFailPermissions.size > 1) {
                        content = getString(R.string.permission_introduce_3)
                    } else {
                        content = getString(R.string.permission_introduce_4)
                    }
                }
                // Not cancelable and not closed by outside touches, so only its two buttons
                // dismiss it.
                mSettingPermissionDialog = com.obtezo.market.dialog.common.CommonDialogFragment.Builder().setTitle(
                    getString(R.string.request_permission)
                ).setContent(
                    content
                ).setLeftBtnText(getString(R.string.zy_cancel)).setRightBtnText(
                    getString(R.string.go_to_setting)
                ).setOnClickListener(mSettingPermissionDialogListener).setCancelable(false)
                    .setCancelOnTouchOutside(false).build()
            }
            if (AppUtils.canShowDialog(
                    this,
                    mSettingPermissionDialog,
                    Constants.TAG_SETTING_PERMISSION
                )
            ) {
                mSettingPermissionDialog!!.show(
                    this,
                    Constants.TAG_SETTING_PERMISSION
                )
            }
        } catch (e: Exception) {
            // Any error while building or showing the dialog is only printed, and the activity
            // stays open.
            e.printStackTrace()
        }
    }

    private fun dismissShowingDialog() {
        // dismissAllowingStateLoss lets this run even if the fragment manager has already saved
        // state.
        val fragment1 = supportFragmentManager
            .findFragmentByTag(PermissionTipDialogFragment.Companion.TAG)
        if (fragment1 is PermissionTipDialogFragment) {
            fragment1.dismissAllowingStateLoss()
        }
        val fragment = supportFragmentManager
            .findFragmentByTag(Constants.TAG_SETTING_PERMISSION)
        if (fragment is CommonDialogFragment) {
            fragment.dismissAllowingStateLoss()
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun getRequestFailPermissions(): MutableList<String> {
        // Returns an empty list when nothing was requested; blank entries are skipped; the order
        // follows mShouldRequestPermission.
        val requestFailPermissions: MutableList<String> = java.util.ArrayList()
        if (ListUtil.isEmpty(mShouldRequestPermission)) return requestFailPermissions
        for (permission in mShouldRequestPermission!!) {
            if (TextUtils.isEmpty(permission)) continue
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                requestFailPermissions.add(permission)
            }
        }
        return requestFailPermissions
    }

    override fun finish() {
        // Closes the tip dialog together with the activity so it does not outlive it.
        if (mDialog != null) {
            if (mDialog!!.isShowing()) {
                mDialog!!.dismiss()
            }
        }
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reached after the settings page opened by the dialog returns; only the settings dialog
        // path leads here, and that path starts after permissionHandler has set
        // mShouldRequestPermission.
        if (requestCode == REQUEST_PERMISSION) {
            val needPermissions = checkPermissions(
                mShouldRequestPermission!!.toTypedArray()
            )
            mShouldRequestPermission = needPermissions
            // Either outcome finishes the activity, so this is the last report the listener
            // receives.
            if (ListUtil.isEmpty(needPermissions)) {
                //所有权限申请成功
                finish()
                if (mPermissionListener != null) {
                    mPermissionListener!!.onAllowed()
                }
            } else {
                // Here onRefused is called before finish, the reverse of the success branch.
                if (mPermissionListener != null) {
                    mPermissionListener!!.onRefused(needPermissions)
                }
                finish()
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun isNeedExplain(requestFailPermissions: MutableList<String>): Boolean {
        //是否有权限需要向用户说明申请理由
        for (permission in requestFailPermissions) {
            if (TextUtils.isEmpty(permission)) continue
            if (shouldShowRequestPermissionRationale(permission)) {
                return true
            }
        }
        return false
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun checkPermissions(permissions: Array<String>): MutableList<String> {
        val needPermissionList: MutableList<String> = java.util.ArrayList()
        for (permission in permissions) {
            if (TextUtils.isEmpty(permission)) continue
            val ret = checkSelfPermission(permission)
            if (ret != PackageManager.PERMISSION_GRANTED) {
                //有未获取的权限
                needPermissionList.add(permission)
            }
        }
        return needPermissionList
    }

    /**
     * Trace calls bracket super.onStart so its time is measured.
     */
    override fun onStart() {
        com.efs.sdk.launch.LaunchManager.onTracePage(this, "page_onStart", true)
        com.umeng.pagesdk.PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        com.umeng.pagesdk.PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onRestart() {
        com.efs.sdk.launch.LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        com.umeng.pagesdk.PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        com.umeng.pagesdk.PageManger.onTracePageEnd(this, "onResume", true)
        com.efs.sdk.launch.LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onPause() {
        com.umeng.pagesdk.PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        com.umeng.pagesdk.PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onStop() {
        com.efs.sdk.launch.LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    companion object {
        /**
         * Shared by the system permission request and the settings launch, so both callbacks test
         * for the same code.
         */
        const val REQUEST_PERMISSION: Int = 103

        /**
         * 请求的权限
         */
        const val PERMISSIONS_PARAMS: String = "permissions_params"

        /**
         * 请求来源
         */
        const val FROM: String = "from"
    }
}
