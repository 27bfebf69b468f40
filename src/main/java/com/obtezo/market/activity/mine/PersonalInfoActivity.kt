/*
 * Shows the stored login's profile and changes one field at a time. Each dialog hands a field name
 * and value to edit, which starts a UserInfoEditTask with the account's token and openId;
 * processUserInfoEditResult then parses the server's JSON reply, merges it into the stored
 * UserResp and redraws the page. Only one dialog and one edit task exist at a time, and the
 * progress dialog appears when an edit or upload starts. A new avatar first passes through
 * onActivityResult, which writes the picked image to a cache file and uploads it; the returned URL
 * is then sent as the avatar field.
 */
package com.obtezo.market.activity.mine

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.obtezo.appstore.R
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.account.AsyncTaskCallback
import com.obtezo.market.adapter.mine.PersonalInfoAvatarDialogAdapter
import com.obtezo.market.adapter.mine.PersonalInfoGenderDialogAdapter
import com.obtezo.market.databinding.DialogPersonalInfoBinding
import com.obtezo.market.databinding.DialogPersonalInfoBirthdayBinding
import com.obtezo.market.databinding.DialogPersonalInfoNickNameBinding
import com.obtezo.market.network.source.Repository
import com.market.account.user.UserResp
import account.UserAccountManager
import imageloader.ImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import usertask.UserInfoEditTask
import wheel.StringWheelAdapter
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar

/**
 * The logged-in user's profile: avatar (a photo or picture uploaded through Repository.uploadAvatar),
 * nickname, introduction, gender and birthday, each changed on the account server through a dialog,
 * and logout. A successful change is stored with the login, so the Mine tab shows it too.
 */
class PersonalInfoActivity : AppCompatActivity() {

    var mProgressDialog: ProgressDialog? = null
    var mUserInfoEditTask: AsyncTask<Void, Void, String>? = null

    private lateinit var ivAvatar: ImageView
    private lateinit var tvNickName: TextView
    private lateinit var tvDesc: TextView
    private lateinit var tvGender: TextView
    private lateinit var tvBirthday: TextView
    /**
     * The one open dialog: show replaces it, and edit and onDestroy dismiss it.
     */
    private var dialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!UserAccountManager.getInstance().isLoggedIn(this)) {
            // A logged-out user never sees the page; the lateinit views stay unset, and onDestroy
            // does not touch them.
            finish()
            return
        }
        setContentView(R.layout.activity_personal_info)
        ivAvatar = findViewById<ImageView>(R.id.iv_personal_avatar)!!
        tvNickName = findViewById<TextView>(R.id.tv_personal_nick_name)!!
        tvDesc = findViewById<TextView>(R.id.tv_personal_desc)!!
        tvGender = findViewById<TextView>(R.id.tv_personal_gender)!!
        tvBirthday = findViewById<TextView>(R.id.tv_personal_birthday)!!
        findViewById<View>(R.id.personal_back)!!.setOnClickListener { finish() }
        findViewById<View>(R.id.rl_personal_avatar)!!.setOnClickListener { showAvatarDialog() }
        findViewById<View>(R.id.rl_personal_nick_name)!!.setOnClickListener { showTextDialog(true) }
        findViewById<View>(R.id.rl_personal_desc)!!.setOnClickListener { showTextDialog(false) }
        findViewById<View>(R.id.rl_personal_gender)!!.setOnClickListener { showGenderDialog() }
        findViewById<View>(R.id.rl_personal_birthday)!!.setOnClickListener { showBirthdayDialog() }
        findViewById<View>(R.id.tv_personal_logout)!!.setOnClickListener {
            // Logout goes to UserAccountManager and the page closes at once.
            UserAccountManager.getInstance().logout(this)
            finish()
        }
        // One progress dialog serves all edits and uploads; a touch outside does not close it.
        mProgressDialog = ProgressDialog(this).apply {
            setMessage(getString(R.string.droi_account_sdk_on_process))
            setCanceledOnTouchOutside(false)
        }
        showUser(UserAccountManager.getInstance().getUserResp())
    }

    /**
     * The order of this list makes index 0 male and index 1 female; genderLabel maps gender g to
     * index g-1, and getOrNull returns null for anything else, 0 included (index -1).
     */
    private fun genders() = listOf(getString(R.string.personal_info_gender_male), getString(R.string.personal_info_gender_female))

    /** Gender 1 is male, 2 female, 0 not set. */
    private fun genderLabel(gender: Int): String? = genders().getOrNull(gender - 1)

    private fun showUser(resp: UserResp?) {
        // Nothing is drawn when there is no stored response or no userinfo.
        val user = resp?.userinfo ?: return
        ImageLoader.getInstance().loadImage(this, ivAvatar, user.avatar, 0, 0, R.drawable.zy_usercenter_unlogin_logo)
        tvNickName.text = user.nickname
        tvDesc.text = user.desc
        tvGender.text = genderLabel(user.gender) ?: ""
        tvBirthday.text = user.birthday
    }

    private fun edit(field: String, value: String, callback: AsyncTaskCallback) {
        // cancel(true) interrupts an earlier edit that is still running; a cancelled AsyncTask
        // skips onPostExecute.
        dialog?.dismiss()
        mUserInfoEditTask?.cancel(true)
        mProgressDialog?.show()
        val manager = UserAccountManager.getInstance()
        // The task gets the current token and openId, and execute() runs it on AsyncTask's default
        // serial executor.
        mUserInfoEditTask = UserInfoEditTask(manager.token, manager.openId, field, value, callback).also { it.execute() }
    }

    /** Stores the updated userinfo of a successful reply; any other reply only shows a toast. */
    fun processUserInfoEditResult(result: String?) {
        try {
            // A null reply becomes an empty string; its parse throws, and the method ends in the
            // failure toast.
            val json = JSONObject(result ?: "")
            // Only a result of 0 counts as success; a missing result reads as -1.
            if (json.optInt("result", -1) == 0) {
                val manager = UserAccountManager.getInstance()
                // With no stored response, the method returns with neither an update nor a toast.
                val resp = manager.getUserResp() ?: return
                // getJSONObject throws when userinfo is absent, which also ends in the toast.
                val user = json.getJSONObject("userinfo")
                resp.userinfo?.let {
                    // Each opt call falls back to the current value, so keys the reply leaves out
                    // keep what was stored.
                    it.avatar = user.optString("avatar", it.avatar)
                    it.nickname = user.optString("nickname", it.nickname)
                    it.desc = user.optString("desc", it.desc)
                    it.gender = user.optInt("gender", it.gender)
                    it.birthday = user.optString("birthday", it.birthday)
                }
                // Saved before redrawing, so the stored login and the page show the same values.
                manager.saveUserResp(resp)
                showUser(resp)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ToastUtil.showToast(R.string.personal_info_edit_failed)
    }

    /** A photo from the camera or a picture from the gallery; the chosen one comes back in onActivityResult. */
    private fun showAvatarDialog() {
        val b = DialogPersonalInfoBinding.inflate(layoutInflater)
        b.tvTitle.setText(R.string.personal_info_avatar)
        val adapter = PersonalInfoAvatarDialogAdapter(
            mutableListOf(getString(R.string.personal_info_avatar_camera), getString(R.string.personal_info_avatar_album))
        )
        adapter.setOnItemClickListener { _, _, position ->
            dialog?.dismiss()
            // Row 0 opens the camera; any other row opens a picker for any image type.
            val pick = if (position == 0) Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            else Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            // Both choices use the same request code; onActivityResult tells them apart by what
            // the result carries.
            startActivityForResult(pick, REQUEST_AVATAR)
        }
        b.rv.layoutManager = LinearLayoutManager(this)
        b.rv.adapter = adapter
        show(b.root)
    }

    /** The camera hands back a bitmap, the gallery a content URI; either is stored as a file and uploaded. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, cancelled picks and results without data are ignored.
        if (requestCode != REQUEST_AVATAR || resultCode != RESULT_OK || data == null) {
            return
        }
        // One fixed cache file, overwritten by each pick.
        val file = File(cacheDir, "avatar.png")
        try {
            // Without EXTRA_OUTPUT, ACTION_IMAGE_CAPTURE returns only a small bitmap under the
            // data extra; a gallery pick has none, so it takes the URI branch.
            val photo = data.extras?.get("data") as? Bitmap
            if (photo != null) {
                // PNG is lossless, so the quality value of 100 has no effect.
                FileOutputStream(file).use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
            } else {
                // A missing URI or stream throws here and ends in the failure toast through the
                // catch.
                contentResolver.openInputStream(data.data!!)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
            }
        } catch (e: Exception) {
            ToastUtil.showToast(R.string.personal_info_edit_failed)
            return
        }
        // The progress dialog stays up through the upload and, on success, through the edit that
        // follows.
        mProgressDialog?.show()
        // lifecycleScope cancels the upload if the activity is destroyed.
        lifecycleScope.launch {
            val url = try {
                // The upload runs on the IO dispatcher; any exception, or a reply without
                // avatarUrl, becomes null.
                withContext(Dispatchers.IO) { Repository.uploadAvatar(listOf(file)) }?.avatarUrl
            } catch (e: Exception) {
                null
            }
            // On a null or empty URL, the progress dialog is dismissed here, because no edit will
            // run.
            if (url.isNullOrEmpty()) {
                mProgressDialog?.dismiss()
                ToastUtil.showToast(R.string.personal_info_edit_failed)
            } else {
                edit("avatar", url, GenderClickTaskCallback(this@PersonalInfoActivity))
            }
        }
    }

    private fun showTextDialog(nickName: Boolean) {
        val b = DialogPersonalInfoNickNameBinding.inflate(layoutInflater)
        val user = UserAccountManager.getInstance().getUserResp()?.userinfo
        b.tvTitle.setText(if (nickName) R.string.personal_info_nick_name else R.string.personal_info_desc)
        // One layout serves both fields: the nickname dialog hides the introduction block and the
        // other way round, while both texts are prefilled.
        b.clIntroduce.visibility = if (nickName) View.GONE else View.VISIBLE
        b.clNickName.visibility = if (nickName) View.VISIBLE else View.GONE
        // The warning appears only after an empty nickname is confirmed.
        b.llWarn.visibility = View.GONE
        b.etNickName.setText(user?.nickname)
        b.etIntroduce.setText(user?.desc)
        b.ivNickNameClear.setOnClickListener { b.etNickName.setText("") }
        b.ivIntroduceClear.setOnClickListener { b.etIntroduce.setText("") }
        b.layoutDialogBottom.tvLeft.setText(R.string.personal_info_cancel)
        b.layoutDialogBottom.tvRight.setText(R.string.teenager_confirm)
        b.layoutDialogBottom.tvLeft.setOnClickListener { dialog?.dismiss() }
        b.layoutDialogBottom.tvRight.setOnClickListener {
            if (nickName) {
                val name = b.etNickName.text.toString().trim()
                // A nickname that trims to empty is refused in place: the warning shows and the
                // dialog stays open.
                if (TextUtils.isEmpty(name)) {
                    b.tvWarn.setText(R.string.personal_info_nick_name_empty)
                    b.llWarn.visibility = View.VISIBLE
                    return@setOnClickListener
                }
                edit("nickname", name, SoftInputClickYesFirstTaskCallback(this))
            } else {
                // The introduction is sent untrimmed and may be empty.
                edit("desc", b.etIntroduce.text.toString(), SoftInputClickYesSecondTaskCallback(this))
            }
        }
        show(b.root)
    }

    private fun showGenderDialog() {
        val b = DialogPersonalInfoBinding.inflate(layoutInflater)
        b.tvTitle.setText(R.string.personal_info_gender)
        val current = genderLabel(UserAccountManager.getInstance().getUserResp()?.userinfo?.gender ?: 0)
        val adapter = PersonalInfoGenderDialogAdapter(genders().toMutableList(), current)
        // Row 0 sends gender 1 and row 1 sends gender 2, matching genderLabel.
        adapter.setOnItemClickListener { _, _, position ->
            edit("gender", (position + 1).toString(), GenderClickTaskCallback(this))
        }
        b.rv.layoutManager = LinearLayoutManager(this)
        b.rv.adapter = adapter
        show(b.root)
    }

    private fun showBirthdayDialog() {
        val b = DialogPersonalInfoBirthdayBinding.inflate(layoutInflater)
        b.tvTitle.setText(R.string.personal_info_birthday)
        val thisYear = Calendar.getInstance().get(Calendar.YEAR)
        // Gives 101 entries, from a hundred years back up to the current year.
        val years = (thisYear - 100..thisYear).map { it.toString() }
        // Months and days are zero-padded, in the same form as the date that is sent.
        val months = (1..12).map { "%02d".format(it) }
        val days = (1..31).map { "%02d".format(it) }
        b.zyWheelYear.setCyclic(false)
        b.zyWheelYear.setAdapter(StringWheelAdapter(years))
        // Index 80 of the 101 years, so the year twenty years before the current one is
        // preselected.
        b.zyWheelYear.setCurrentItem(years.size - 21)
        b.zyWheelMonth.setAdapter(StringWheelAdapter(months))
        b.zyWheelDay.setAdapter(StringWheelAdapter(days))
        b.zyWheelHour.visibility = View.GONE
        b.zyWheelMin.visibility = View.GONE
        b.layoutDialogBottom.tvLeft.setText(R.string.personal_info_cancel)
        b.layoutDialogBottom.tvRight.setText(R.string.teenager_confirm)
        b.layoutDialogBottom.tvLeft.setOnClickListener { dialog?.dismiss() }
        b.layoutDialogBottom.tvRight.setOnClickListener {
            val year = years[b.zyWheelYear.currentItem].toInt()
            val month = b.zyWheelMonth.currentItem + 1
            // clear() drops the time fields before the first day of the chosen month is set;
            // Calendar months count from 0, hence month - 1.
            val calendar = Calendar.getInstance().apply { clear(); set(year, month - 1, 1) }
            // The day wheel always offers 31 days, so the pick is capped at the month's length:
            // day 31 in month 02 of a leap year becomes 29.
            val day = minOf(b.zyWheelDay.currentItem + 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
            // Sent as year-month-day: year Y, month 3 and day 7 are sent as Y-03-07.
            edit("birthday", "%04d-%02d-%02d".format(year, month, day), YesOrNoClickYesTaskCallback(this))
        }
        show(b.root)
    }

    private fun show(content: View) {
        // Only one dialog at a time: the previous one is dismissed before the new one is shown.
        dialog?.dismiss()
        dialog = Dialog(this).apply {
            setContentView(content)
            show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Open dialogs are dismissed so their windows do not outlive the activity, and a pending
        // edit is cancelled.
        dialog?.dismiss()
        mProgressDialog?.dismiss()
        mUserInfoEditTask?.cancel(true)
    }

    companion object {
        /**
         * The single request code for both avatar sources.
         */
        private const val REQUEST_AVATAR = 1
    }
}
