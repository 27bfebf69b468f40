/*
 * A dialog that takes a code of at least six characters for teenager mode and, depending on
 * isDownload, either checks it with the server or uses it to turn teenager mode off. When the code
 * view reports complete input, the entry is MD5-hashed and put in a request with a copy of the
 * terminal info. The request goes through GlobalRequestManager, and its callbacks show or hide the
 * error views and report to the OnPasswordCheckListener. onStart schedules a delayed coroutine
 * that focuses the input and opens the keyboard; dismiss cancels it. The two bottom buttons
 * forward to the OnYesOrNoListener.
 */
package com.obtezo.market.dialog.teenager

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.obtezo.app.MarketApplication
import com.obtezo.appstore.R
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.setColor
import com.obtezo.market.base.extension.visible
import com.obtezo.market.bean.teenager.TeenagerCheckPasswordReq
import com.obtezo.market.bean.teenager.TeenagerSwitchReq
import com.obtezo.market.databinding.DialogTeenagerInputPasswordBinding
import com.obtezo.market.listener.OnPasswordCheckListener
import com.obtezo.market.listener.OnYesOrNoListener
import com.obtezo.market.network.GlobalRequestManager
import com.obtezo.market.utils.KeyboardUtils
import com.obtezo.market.utils.NetworkUtils
import com.obtezo.market.utils.terminal.DeviceInfoCache
import com.obtezo.market.view.cutsom.SecurityCodeView
import com.obtezo.market.view.shape.ShapeTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.internal.CustomAdapt
import crypto.CryptoUtil
import displaymode.DisplayModeManager

/**
 * activity is force-unwrapped for the Dialog constructor, so it must be non-null. isDownload
 * chooses what complete input sends: true checks the password, false switches teenager mode off.
 */
class TeenagerInputPasswordDialog(
    val activity: Activity?,
    private var isDownload: Boolean
) : Dialog(activity!!, R.style.zy_common_market_dialog),
    View.OnClickListener, CustomAdapt {

    companion object {
        val TAG: String = TeenagerInputPasswordDialog::class.java.simpleName
    }

    private var passwordCheckListener: OnPasswordCheckListener? = null
    private var yesOrNoListener: OnYesOrNoListener? = null
    private var ivError: AppCompatImageView? = null
    private var tvError: AppCompatTextView? = null
    private var securityCodeView: SecurityCodeView? = null
    private var tvCancel: ShapeTextView? = null
    private var tvForgetPassword: ShapeTextView? = null
    /**
     * Holds the delayed keyboard coroutine from onStart so that dismiss can cancel it.
     */
    private var launch: Job? = null

    private var binding: DialogTeenagerInputPasswordBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutParams: WindowManager.LayoutParams?
        if (!AppUtils.isPadApp()) {
            AutoSize.autoConvertDensity(activity, 360.0f, true)
        } else {
            AutoSizeConfig.getInstance().stop(activity)
        }
        binding = DialogTeenagerInputPasswordBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        // The window is stretched to full width and centred. Because it is not cancelable, back
        // presses and outside taps never close it; only the button and success paths call dismiss.
        layoutParams = window?.attributes
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams?.gravity = Gravity.CENTER
        window?.attributes = layoutParams
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        initView()
    }

    override fun onStart() {
        super.onStart()
        // Bring up the keyboard for the code input once the dialog has settled
        launch = GlobalScope.launch {
            delay(500)
            withContext(Dispatchers.Main) {
                securityCodeView?.et?.let { editText ->
                    editText.requestFocus()
                    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                        ?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
                }
            }
        }
        // Each showing starts with empty input and hidden error views.
        securityCodeView?.clearInput()
        ivError?.gone()
        tvError?.gone()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Losing window focus hides the keyboard.
        if (!hasFocus) {
            KeyboardUtils.hideKeyboard(securityCodeView?.et)
        }

    }

    private fun initView() {
        ivError = binding?.ivError
        tvError = binding?.tvError
        securityCodeView = binding?.scv
        tvCancel = binding?.layoutDialogBottom?.tvLeft
        tvForgetPassword = binding?.layoutDialogBottom?.tvRight
        // When the view reports complete input, its editContent is read and routed by isDownload.
        securityCodeView?.setInputCompleteListener(object : SecurityCodeView.OnInputListener {
            override fun inputComplete() {
                if (isDownload) {
                    checkTeenagerPassword_(securityCodeView?.editContent)
                } else {
                    closeTeenager(securityCodeView?.editContent)
                }
            }

            override fun deleteContent(isDelete: Boolean) {

            }
        })

        tvCancel?.setOnClickListener(this)
        tvCancel?.setText(R.string.zy_cancel)
        tvForgetPassword?.setOnClickListener(this)
        tvForgetPassword?.setText(R.string.teenager_forget_password)
        tvForgetPassword?.setColor(context, R.color.black)
        tvForgetPassword?.setNormalColorByRes(R.color.color_38B2B2B2)
    }

    fun setOnPasswordCheckListener(listener: OnPasswordCheckListener){
        this.passwordCheckListener = listener
    }

    fun setOnYesOrNoListener(listener: OnYesOrNoListener){
        this.yesOrNoListener = listener
    }

    /**
     * Both buttons dismiss only when a yesOrNoListener is set; without one a click does nothing.
     * tv_left is Cancel and tv_right is Forget password.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_left -> {
                yesOrNoListener?.let {
                    it.clickNo()
                    dismiss()
                }
            }
            R.id.tv_right -> {
                yesOrNoListener?.let {
                    it.clickYes()
                    dismiss()
                }
            }
            else -> {}
        }
    }

    private fun checkTeenagerPassword_(password: String?) {
        // Null input or input shorter than 6 characters sends nothing and shows no error. For
        // example, "12345" returns here.
        if (password.isNullOrEmpty() || password.length < 6) {
            return
        }
        // When offline, a toast is shown and the entered code stays in the view.
        if (!NetworkUtils.isNetworkAvailable(MarketApplication.getRootContext())) {
            ToastUtil.showToast(R.string.teenager_no_net)
            return
        }
        // The password is sent as its MD5 hash
        val md5Password = CryptoUtil.md5(password)
        val request = TeenagerCheckPasswordReq(md5Password)
        // The terminal info is sent as a cloned copy, not the cached object.
        request.setTerminalInfo(DeviceInfoCache.getTerminalInfo(context).cloneInfo())
        // If isSame is true, the errors are hidden, the keyboard closes, and success plus dismiss
        // run only when a check listener is set. If false, the input is cleared, the errors are
        // shown and fail gets "Is Not Same". A request error clears the input but leaves the error
        // views unchanged.
        GlobalRequestManager.checkTeenagerPassword(
            null,
            context,
            request,
            { response ->
                if (response.isSame) {
                    ivError?.gone()
                    tvError?.gone()
                    KeyboardUtils.hideKeyboard(securityCodeView?.et)
                    passwordCheckListener?.let {
                        it.success()
                        dismiss()
                    }
                } else {
                    securityCodeView?.clearInput()
                    ivError?.visible()
                    tvError?.visible()
                    passwordCheckListener?.fail("Is Not Same")
                }
            },
            { errorCode, errorMessage ->
                securityCodeView?.clearInput()
                passwordCheckListener?.fail("$errorCode, $errorMessage")
            })
    }

    private fun closeTeenager(password: String?) {
        if (password.isNullOrEmpty() || password.length < 6) {
            return
        }
        if (!NetworkUtils.isNetworkAvailable(MarketApplication.getRootContext())) {
            ToastUtil.showToast(R.string.teenager_no_net)
            return
        }
        val md5Password = CryptoUtil.md5(password)
        // The switch request carries only the hashed password; the other fields are blank strings
        // and 0.
        val request = TeenagerSwitchReq(md5Password, "", "", 0)
        request.setTerminalInfo(DeviceInfoCache.getTerminalInfo(context).cloneInfo())
        GlobalRequestManager.switchTeenager(
            null,
            context,
            request,
            { response ->
                securityCodeView?.clearInput()
                ivError?.gone()
                tvError?.gone()
                KeyboardUtils.hideKeyboard(securityCodeView?.et)
                // Both the Constants flag and DisplayModeManager are set to 0 so the two stay in
                // step.
                Constants.marketTeenagerSwitch = 0
                DisplayModeManager.setTeenagerMode(0)
                passwordCheckListener?.let {
                    it.success()
                    dismiss()
                }
            },
            { errorCode, errorMessage ->
                securityCodeView?.clearInput()
                ivError?.visible()
                tvError?.visible()
                passwordCheckListener?.fail("$errorCode, $errorMessage")
            })
    }

    /**
     * Pads return 0 and phones 360, the same base width that onCreate applies.
     */
    override fun getSizeInDp(): Float {
        return if (AppUtils.isPadApp()) {
            0.0f
        } else {
            360.0f
        }
    }

    override fun isBaseOnWidth(): Boolean {
        return true
    }

    /**
     * The keyboard is hidden and the pending focus job is cancelled before super.dismiss, so the
     * coroutine cannot refocus or reopen the keyboard for a closed dialog.
     */
    override fun dismiss() {
        KeyboardUtils.hideKeyboard(securityCodeView?.et)
        launch?.cancel()
        super.dismiss()
    }
}
