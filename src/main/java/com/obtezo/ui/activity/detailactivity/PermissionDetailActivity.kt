/*
 * initView parses the "permission" extra once into name and explanation pairs and binds them
 * through an inline adapter, one PermissionDetailItemBinding per pair. parse is a pure function in
 * the companion.
 */
package com.obtezo.ui.activity.detailactivity

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtezo.appstore.R
import com.obtezo.market.base.activity.BaseTitleVBActivity
import com.obtezo.market.databinding.PermissionDetailActivityBinding
import com.obtezo.market.databinding.PermissionDetailItemBinding

/**
 * The permissions an app asks for, from the detail's permission text: one entry a line, each
 * "name：explanation" (a line without a colon is a name alone).
 */
class PermissionDetailActivity : BaseTitleVBActivity<PermissionDetailActivityBinding>() {

    override fun getActivityTitle(): String = getString(R.string.zy_app_permission_detail)

    override fun initView() {
        super.initView()
        // A missing extra gives an empty list, so the screen shows no rows.
        val entries = parse(intent?.getStringExtra("permission"))
        binding.zyAppPermissionList.layoutManager = LinearLayoutManager(this)
        binding.zyAppPermissionList.adapter = object : RecyclerView.Adapter<Holder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                Holder(PermissionDetailItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

            // The list is fixed after initView. Nothing changes it, so the adapter is never
            // notified.
            override fun getItemCount() = entries.size

            override fun onBindViewHolder(holder: Holder, position: Int) {
                holder.binding.title.text = entries[position].first
                holder.binding.content.text = entries[position].second
            }
        }
    }

    class Holder(val binding: PermissionDetailItemBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        /**
         * Besides newlines, ';' and full-width '；' also separate entries. Each piece is trimmed
         * and blank ones are dropped. For example, "Camera：take photos;Location" gives (Camera,
         * take photos) and (Location, "").
         */
        fun parse(permission: String?): List<Pair<String, String>> =
            permission?.split("\n", ";", "；")?.map { it.trim() }?.filter { it.isNotEmpty() }?.map { line ->
                val cut = line.indexOfFirst { it == ':' || it == '：' }
                if (cut < 0) line to "" else line.substring(0, cut).trim() to line.substring(cut + 1).trim()
            } ?: emptyList()
    }
}
