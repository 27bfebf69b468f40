/*
 * Reads the member login and VIP term from UnionVipFusionClient, binding before each query. Each
 * reading is stored as Gson JSON in the "associate_member" preferences, and the cache getters read
 * it back. The login read last, from the service or the cache, stays in memory and backs isLogin.
 * synLoginInfo queues a switch tip type that showAssociateMemberSwitchTipDialog shows and clears;
 * only one tip dialog can be open until it is reset. All callers share one instance through get().
 */
package com.obtezo.market.account.manage

import android.app.AlertDialog
import android.content.Context
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.droi.unionvipfusionclientlib.UnionVipFusionClient
import com.droi.unionvipfusionclientlib.data.LoginInfo
import com.droi.unionvipfusionclientlib.data.MealExpire
import com.google.gson.Gson
import com.obtezo.appstore.R
import com.obtezo.market.dialog.mine.AssociateMemberSwitchTipDialogFragment
import account.UserAccountManager

/**
 * The partner membership ("associate member"): its login and its VIP term, read from the
 * membership service and cached in preferences. Where the service is absent the market account
 * is used instead (supportHmsAndVip() is false).
 */
class AssociateMemberManager private constructor() {

    interface MealExpireChangeListener {
        fun notifyMealExpire(mealExpire: MealExpire?)
    }

    interface LoginInfoChangeListener {
        fun notifyLoginInfo(loginInfo: LoginInfo?)
    }

    /** The tip to show after the member account changed (AssociateMemberSwitchTipDialogFragment types), or -1. */
    var associateMemberSwitchTipType = -1
        private set

    /**
     * isLogin reads only this field, so it is false until a service or cache read has filled it,
     * and again after release().
     */
    private var loginInfo: LoginInfo? = null
    /**
     * Non-null while a tip dialog is out; resetAssociateMemberSwitchTipDialog must clear it before
     * another dialog can show.
     */
    private var switchTipDialog: AssociateMemberSwitchTipDialogFragment? = null
    private val gson = Gson()

    fun supportHmsAndVip(): Boolean = UnionVipFusionClient.isServiceAvailable()

    fun isLogin(): Boolean = !loginInfo?.openID.isNullOrEmpty()

    /**
     * expireTime is compared with System.currentTimeMillis, so it is read as epoch milliseconds. A
     * term ending an hour from now counts as VIP, one that ended a second ago does not, and null
     * never does.
     */
    fun isVip(mealExpire: MealExpire?): Boolean =
        mealExpire != null && mealExpire.expireTime > System.currentTimeMillis()

    fun isDeviceVip(context: Context?): Boolean {
        val meal = getMealExpireInfoCache(context) ?: return false
        // Only the cached term is read, not the service, and it needs both the device flag and a
        // running term.
        return meal.isDeviceVip && isVip(meal)
    }

    /**
     * Each call makes a new LiveData, observes it for owner and sets the value at once. The
     * listener therefore gets one fresh reading when owner is at least started, and later changes
     * are not pushed. setValue needs the main thread, so the service query runs there too.
     */
    fun getMealExpireInfoLiveData(context: Context?, owner: LifecycleOwner, listener: MealExpireChangeListener) {
        val data = MutableLiveData<MealExpire?>()
        data.observe(owner) { listener.notifyMealExpire(it) }
        data.value = refreshMealExpire(context)
    }

    fun getLoginInfoLiveData(context: Context?, owner: LifecycleOwner, listener: LoginInfoChangeListener) {
        val data = MutableLiveData<LoginInfo?>()
        data.observe(owner) { listener.notifyLoginInfo(it) }
        data.value = refreshLoginInfo(context)
    }

    private fun refreshMealExpire(context: Context?): MealExpire? {
        UnionVipFusionClient.bind()
        val meal = UnionVipFusionClient.queryMealExpire()
        // A null reading is written as null, which removes the key, so the cache then reads back
        // null as well.
        prefs(context)?.edit()?.putString(KEY_MEAL, if (meal == null) null else gson.toJson(meal))?.apply()
        return meal
    }

    private fun refreshLoginInfo(context: Context?): LoginInfo? {
        UnionVipFusionClient.bind()
        val login = UnionVipFusionClient.queryLoginInfo()
        loginInfo = login
        prefs(context)?.edit()?.putString(KEY_LOGIN, if (login == null) null else gson.toJson(login))?.apply()
        return login
    }

    /** Connects to the membership service (at start, in full mode). */
    fun initSdk(context: Context) {
        UnionVipFusionClient.bind()
    }

    /** Drops the connection and the login held in memory; the caches stay. */
    fun release() {
        loginInfo = null
        UnionVipFusionClient.unbind()
    }

    /** Reads the member login and VIP term from the service into the caches. */
    fun initVipData(context: Context) {
        // The login is read first, then the term; each read binds and writes its own cache key.
        refreshLoginInfo(context)
        refreshMealExpire(context)
    }

    /**
     * A missing key or a null context gives null.
     */
    fun getMealExpireInfoCache(context: Context?): MealExpire? =
        prefs(context)?.getString(KEY_MEAL, null)?.let { gson.fromJson(it, MealExpire::class.java) }

    /**
     * Reading the login cache also sets loginInfo, so isLogin follows the cached login even
     * without a service query.
     */
    fun getLoginInfoCache(context: Context?): LoginInfo? =
        prefs(context)?.getString(KEY_LOGIN, null)?.let { gson.fromJson(it, LoginInfo::class.java) }
            ?.also { loginInfo = it }

    /**
     * The member account changed to openId. Unless login sync is off (a market account is in),
     * the change is remembered and the matching tip is queued: login, logout or switch.
     */
    fun synLoginInfo(context: Context?, openId: String?) {
        if (!UserAccountManager.getInstance().isSyncLogin()) {
            return
        }
        val sp = prefs(context) ?: return
        val old = sp.getString(KEY_SYNC_OPEN_ID, null)
        // An empty old id gives the login tip, whatever the new id is. Otherwise an empty new id
        // gives logout, and any other id gives switch. For example, old "a" with new "" gives
        // logout, and old "a" with new "b" gives switch.
        associateMemberSwitchTipType = when {
            old.isNullOrEmpty() -> AssociateMemberSwitchTipDialogFragment.ACCOUNT_LOGIN_TIP
            openId.isNullOrEmpty() -> AssociateMemberSwitchTipDialogFragment.ACCOUNT_LOGOUT_TIP
            else -> AssociateMemberSwitchTipDialogFragment.ACCOUNT_SWITCH_TIP
        }
        // The id is stored after the tip is chosen, so the next change is compared with it; a null
        // id removes the key.
        sp.edit().putString(KEY_SYNC_OPEN_ID, openId).apply()
    }

    fun showAssociateMemberSwitchTipDialog(activity: FragmentActivity, type: Int) {
        // A skipped show leaves the tip type queued, because it is cleared only after a dialog is
        // shown.
        if (activity.isFinishing || switchTipDialog != null) {
            return
        }
        val dialog = AssociateMemberSwitchTipDialogFragment.Builder().setTipType(type).build()
        switchTipDialog = dialog
        dialog.show(activity.supportFragmentManager, AssociateMemberSwitchTipDialogFragment.TAG)
        associateMemberSwitchTipType = -1
    }

    fun resetAssociateMemberSwitchTipDialog() {
        // Allowing state loss lets the dismiss run even after the host has saved its state.
        switchTipDialog?.dismissAllowingStateLoss()
        switchTipDialog = null
    }

    /** Offers membership after an interstitial ad, only to a supported non-member. */
    fun showOpenAssociateMemberDialog(activity: FragmentActivity?) {
        // The cached term decides, so no service query happens here.
        if (activity == null || activity.isFinishing || !supportHmsAndVip() ||
            isVip(getMealExpireInfoCache(activity))
        ) {
            return
        }
        AlertDialog.Builder(activity)
            .setMessage(R.string.associate_member_open_vip_tip)
            .setPositiveButton(R.string.associate_member_open_vip) { _, _ -> intentOpenVip(activity) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** The membership service's own screens; without the service there is nothing to open. */
    fun intentLogin(context: Context) = openServicePage(context)

    fun intentOpenVip(context: Context) = openServicePage(context)

    fun intentAssociateMemberAccount() {
        UnionVipFusionClient.bind()
    }

    fun unBinderService(context: Context?) {
        UnionVipFusionClient.unbind()
    }

    private fun openServicePage(context: Context) {
        // Only the return value of bind() is used here: false shows the unavailable toast, and
        // true does nothing more in this method.
        if (!UnionVipFusionClient.bind()) {
            Toast.makeText(context, R.string.associate_member_service_unavailable, Toast.LENGTH_SHORT).show()
        }
    }

    private fun prefs(context: Context?) =
        context?.applicationContext?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    companion object {
        private const val PREFS = "associate_member"
        private const val KEY_MEAL = "meal_expire"
        private const val KEY_LOGIN = "login_info"
        private const val KEY_SYNC_OPEN_ID = "sync_open_id"

        // lazy's default synchronized init creates one instance on the first get(), and all
        // callers share its in-memory state.
        private val instance: AssociateMemberManager by lazy { AssociateMemberManager() }

        @JvmStatic
        fun get(): AssociateMemberManager = instance
    }
}
