/*
 * Shows installed apps in a RecyclerView list where each row has an uninstall button, built from
 * UninstallAppInfo items. onBindViewHolder fills each row with icon, name, size and how long the
 * app has gone unused, coloured by age. It marks the button as in progress when the package is in
 * uninstallingApks. A tap is debounced and goes to uninstallApk, which opens the system uninstall
 * screen. setData swaps the backing list, and uninstallEnd drops a package from the in-progress
 * list before refreshing UpdateIgnoreManager.
 */
package com.obtezo.market.adapter.uninstall

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.market.download.updates.UpdateIgnoreManager
import com.obtezo.appstore.R
import com.obtezo.common.util.AppUtils
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.visible
import com.obtezo.market.uninstall.UninstallAppInfo
import com.obtezo.market.utils.ClickUtil
import com.obtezo.market.utils.DisplayUtil
import com.obtezo.market.utils.ListUtil
import java.util.LinkedList

class UninstallAdapter(val activity: Activity?, val data: List<UninstallAppInfo>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list read by getItemCount and onBindViewHolder; it starts as the constructor list
     * and is replaced by setData.
     */
    private var apkInfoList: List<UninstallAppInfo>? = data
    /**
     * Package names whose button is shown in the uninstalling state; only uninstallEnd removes
     * entries.
     */
    private var uninstallingApks: MutableList<String>? = LinkedList()
    private var inflater: LayoutInflater? = LayoutInflater.from(activity)

    /**
     * Maps unused days to a label: negative gives "never used", 0 gives "today", 1 to 30 fills the
     * count into a format string, and anything above 30 falls through to the single 30-plus
     * string. For example 45 returns the 30-plus string. Bind hides the label for -2 first, so
     * only other negatives reach the first branch here.
     */
    private fun getAppUnusedTimeStr(days: Long): String? {
        when {
            days < 0 -> return activity?.getString(R.string.zy_app_never_used)
            days == 0L -> return activity?.getString(R.string.zy_app_used_today)
            days in 1L..30L -> return activity?.getString(
                R.string.zy_app_how_many_days_used,
                days
            )
        }
        return activity?.getString(R.string.zy_app_how_many_days_used_30)
    }

    inner class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
        var tvName: TextView = itemView.findViewById(R.id.zy_uninstall_app_name)
        var appSize: TextView = itemView.findViewById(R.id.zy_uninstall_app_size)
        var tvAppUnusedTime: TextView = itemView.findViewById(R.id.zy_install_unused_time)
        var btnDownload: TextView = itemView.findViewById(R.id.zy_uninstall_app_btn)
        var vUninstallAppSize: View = itemView.findViewById(R.id.v_uninstall_app_size)
    }

    /**
     * There is only one row type, so the type check in onBindViewHolder always takes the normal
     * branch.
     */
    override fun getItemViewType(position: Int): Int =
        TYPE_ITEM_NORMAL

    /**
     * Ids are the row positions, so an id follows the position and not the app.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Greys out nothing; it only swaps the label and turns clickability off while uninstalling, so
     * a second tap has no effect.
     */
    private fun setUninstallView(view: TextView, isUninstalling: Boolean) {
        if (isUninstalling) {
            view.setText(R.string.zy_app_uninstalling)
            view.isClickable = false
        } else {
            view.setText(R.string.zy_app_uninstall)
            view.isClickable = true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CommonViewHolder(inflater!!.inflate(R.layout.item_unintall, parent, false))
    }

    override fun getItemCount(): Int {
        return ListUtil.getSize(apkInfoList)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(holder.layoutPosition)) {
            TYPE_ITEM_NORMAL -> {
                val commonViewHolder = holder as CommonViewHolder
                val drawable = apkInfoList!![position].mIcon
                val appName = apkInfoList!![position].mAppName
                val packageName = apkInfoList!![position].mPkgName
                commonViewHolder.ivIcon.setImageDrawable(drawable);
                commonViewHolder.tvName.text = appName

                // -2 means the unused time is not available
                if (apkInfoList!![position].appUnusedTime == -2L) {
                    commonViewHolder.vUninstallAppSize.gone()
                    commonViewHolder.tvAppUnusedTime.gone()
                } else {
                    commonViewHolder.vUninstallAppSize.visible()
                    commonViewHolder.tvAppUnusedTime.visible()
                    commonViewHolder.tvAppUnusedTime.text =
                        getAppUnusedTimeStr(apkInfoList!![position].appUnusedTime)
                    // Rows unused for more than 30 days get the R.color.color_FF6C1D colour, and
                    // all others get R.color.color_333333; 31 days is highlighted but 30 is not.
                    activity?.resources?.getColor(
                        if (apkInfoList!![position].appUnusedTime > 30) R.color.color_FF6C1D else R.color.color_333333
                    )?.let {
                        commonViewHolder.tvAppUnusedTime.setTextColor(it)
                    }
                }

                // Smaller button text in zoomed display mode keeps the label fitting.
                commonViewHolder.btnDownload.textSize =
                    if (DisplayUtil.isShowZoom()) 10f else 14f
                val appSize = apkInfoList!![position].mAppSize
                // A size of zero or less is treated as unknown, and the size text is blanked and
                // hidden.
                commonViewHolder.appSize.text =
                    if (appSize > 0L) AppUtils.formatFileSize(appSize, false) else ""
                commonViewHolder.appSize.visibility =
                    if (appSize > 0L) View.VISIBLE else View.GONE
                val isUninstalling =
                    uninstallingApks?.isNotEmpty() == true && uninstallingApks!!.contains(
                        packageName
                    )
                setUninstallView(commonViewHolder.btnDownload, isUninstalling)
                // Taps on views with the same id within 1000 ms are ignored, so one tap opens one
                // uninstall screen.
                commonViewHolder.btnDownload.setOnClickListener { v ->
                    if (ClickUtil.isFastDoubleClick(v.id, 1000L)) return@setOnClickListener
                    uninstallApk(activity, packageName)
                }
            }
        }
    }

    /**
     * Quietly does nothing when there is no context, the package name is empty, or AppUtils
     * reports the package as not installed. Otherwise it fires ACTION_DELETE with a package: URI
     * so the system asks the user to confirm. A failure to start the activity is only printed.
     */
    private fun uninstallApk(context: Context?, packageName: String?) {
        if (context == null || packageName.isNullOrEmpty() || !AppUtils.hasPackage(
                context,
                packageName
            )
        ) return
        try {
            val packageURI = Uri.parse("package:$packageName")
            val uninstallIntent = Intent(Intent.ACTION_DELETE, packageURI)
            context.startActivity(uninstallIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only swaps the reference, so rows change only after the caller notifies the adapter.
     */
    fun setData(data: List<UninstallAppInfo>?) {
        apkInfoList = data
    }

    /**
     * UpdateIgnoreManager.refresh runs even when the package was not in the in-progress list.
     */
    fun uninstallEnd(packageName: String?) {
        if (!ListUtil.isEmpty(uninstallingApks) && uninstallingApks!!.contains(packageName)) {
            uninstallingApks!!.remove(packageName)
        }
        UpdateIgnoreManager.refresh()
    }

    companion object {
        const val TYPE_ITEM_NORMAL = 0
    }
}
