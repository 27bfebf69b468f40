package com.obtezo.market.dialog.teenager

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.obtezo.appstore.R
import com.obtezo.common.util.AppUtils

/**
 * Told when the phone's own teenager mode changed: the market restarts to follow it. Not
 * cancelable; its one button restarts the app.
 */
class TeenagerOSRebootDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        return AlertDialog.Builder(requireActivity())
            .setMessage(R.string.teenager_reboot)
            .setPositiveButton(R.string.teenager_confirm) { _, _ -> AppUtils.restartApp(requireActivity()) }
            .create()
    }

    companion object {
        val TAG: String = TeenagerOSRebootDialogFragment::class.java.simpleName
    }
}
