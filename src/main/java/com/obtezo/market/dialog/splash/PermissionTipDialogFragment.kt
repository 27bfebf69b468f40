/*
 * Shows a top-anchored card that explains why a permission is requested, picking the icon, title,
 * body text and card margins from a permission type. Builder packs the type and an optional source
 * string into the fragment arguments. initArgument copies them into fields, and initView then uses
 * those fields to fill the binding. The source only matters for camera and file prompts, where the
 * value "AliCloud" selects a different body text.
 */
package com.obtezo.market.dialog.splash

import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout

import com.obtezo.appstore.R
import com.obtezo.market.base.fragment.BaseVBDialogFragment
import com.obtezo.market.databinding.DialogPermissionTipBinding
import com.obtezo.market.utils.DimenUtil

class PermissionTipDialogFragment : BaseVBDialogFragment<DialogPermissionTipBinding>() {

    /**
     * Stays 0, which is REQUEST_PHONE_STATE_PERMISSION, when there are no arguments or the key is
     * absent, because Bundle.getInt returns 0 for a missing key.
     */
    private var permissionType = 0
    private var from: String? = null

    public override fun initArgument(): Boolean {
        val arguments = arguments
        if (arguments != null) {
            // These keys must match the ones written in Builder.build; a mismatch quietly yields
            // type 0 and a null source.
            permissionType = arguments.getInt("bundle_permission_type")
            from = arguments.getString("bundle_from")
        }
        return super.initArgument()
    }

    public override fun initView() {
        // Width fills the parent and height wraps the content; only the margins differ between
        // branches.
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        val drawableId: Int
        val title: String?
        val content: String?
        when (permissionType) {
            REQUEST_PHONE_STATE_PERMISSION -> {
                drawableId = R.drawable.ic_phone
                title = getString(R.string.permission_title_tip1)
                content = getString(R.string.permission_content_tip1)
                // Phone-state and installed-app prompts use a 30dp top margin, while camera and
                // file prompts use 6dp; every case uses 12dp sides and a 60dp bottom.
                layoutParams.setMargins(
                    DimenUtil.dp2px(context, 12f),
                    DimenUtil.dp2px(context, 30f),
                    DimenUtil.dp2px(context, 12f),
                    DimenUtil.dp2px(context, 60f)
                )
            }

            REQUEST_CAMERA_PERMISSION -> {
                drawableId = R.drawable.ic_camera
                title = getString(R.string.permission_title_tip2)
                // A null or any other source picks the standard tip2 text.
                content = if ("AliCloud" == from) {
                    getString(R.string.permission_content_tip5)
                } else {
                    getString(R.string.permission_content_tip2)
                }
                layoutParams.setMargins(
                    DimenUtil.dp2px(context, 12f),
                    DimenUtil.dp2px(context, 6f),
                    DimenUtil.dp2px(context, 12f),
                    DimenUtil.dp2px(context, 60f)
                )
            }

            REQUEST_GET_INSTALLED_APP_PERMISSION -> {
                drawableId = R.drawable.zy_install_list_icon
                title = getString(R.string.permission_title_tip4)
                content = getString(R.string.zy_app_welcome_install_apk_list_desc)
                layoutParams.setMargins(
                    DimenUtil.dp2px(context, 12f),
                    DimenUtil.dp2px(context, 30f),
                    DimenUtil.dp2px(context, 12f),
                    DimenUtil.dp2px(context, 60f)
                )
            }

            else -> {
                // REQUEST_FILE_WRITE_PERMISSION has no branch of its own and lands here along with
                // any unknown type, e.g. type 2 and type 7 both show the file icon and tip3 title.
                drawableId = R.drawable.ic_file
                title = getString(R.string.permission_title_tip3)
                content = if ("AliCloud" == from) {
                    getString(R.string.permission_content_tip4)
                } else {
                    getString(R.string.permission_content_tip3)
                }
                layoutParams.setMargins(
                    DimenUtil.dp2px(context, 12f),
                    DimenUtil.dp2px(context, 6f),
                    DimenUtil.dp2px(context, 12f),
                    DimenUtil.dp2px(context, 60f)
                )
            }
        }
        // Setting new layout params replaces the card's existing ones, which is how the chosen
        // margins take effect.
        binding.cvLayout.layoutParams = layoutParams
        binding.ivIcon.setImageResource(drawableId)
        binding.tvTitle.text = title
        binding.tvContent.text = content
    }

    override fun getGravity(): Int {
        return Gravity.TOP
    }

    public override fun initData() {
    }

    class Builder {
        private var mPermissionType = 0
        private var mFrom: String? = null
        fun setPermissionType(permissionType: Int): Builder {
            mPermissionType = permissionType
            return this
        }

        fun setFrom(from: String?): Builder {
            mFrom = from
            return this
        }

        fun build(): PermissionTipDialogFragment {
            val fragment = PermissionTipDialogFragment()
            val arguments = Bundle()
            arguments.putInt("bundle_permission_type", mPermissionType)
            // A null source is stored as null and read back as null, which leads to the
            // non-AliCloud body text.
            arguments.putString("bundle_from", mFrom)
            fragment.arguments = arguments
            return fragment
        }
    }

    companion object {
        val TAG: String = PermissionTipDialogFragment::class.java.simpleName

        /**
         * These are the codes passed to setPermissionType; 2 is handled only by the default branch
         * in initView.
         */
        const val REQUEST_PHONE_STATE_PERMISSION: Int = 0
        const val REQUEST_CAMERA_PERMISSION: Int = 1
        const val REQUEST_FILE_WRITE_PERMISSION: Int = 2
        const val REQUEST_GET_INSTALLED_APP_PERMISSION: Int = 3
    }
}
