/*
 * Completes a user-info edit task for PersonalInfoActivity. Whether the task finishes or is
 * canceled, a showing progress dialog is dismissed and mUserInfoEditTask is set to null. A
 * finished task also passes its result string to processUserInfoEditResult first.
 */
package com.obtezo.market.activity.mine

import com.obtezo.market.account.AsyncTaskCallback

class YesOrNoClickYesTaskCallback (private val activity: PersonalInfoActivity) : AsyncTaskCallback {

    override fun onTaskPreExecute() {

    }

    override fun onTaskRunning() {

    }

    override fun onTaskPostExecute(result: String) {
        if (activity.mProgressDialog != null && activity.mProgressDialog!!.isShowing) {
            activity.mProgressDialog!!.dismiss()
        }
        activity.processUserInfoEditResult(result)
        activity.mUserInfoEditTask = null
    }

    override fun onTaskCanceled() {
        if (activity.mProgressDialog != null && activity.mProgressDialog!!.isShowing) {
            activity.mProgressDialog!!.dismiss()
        }
        activity.mUserInfoEditTask = null
    }
}
