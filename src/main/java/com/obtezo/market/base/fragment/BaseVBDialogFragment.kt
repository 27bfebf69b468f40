/*
 * Base dialog whose content is a ViewBinding, inflated by reflection from the subclass's type
 * argument. onCreate asks initArgument whether to proceed and closes the dialog when it returns
 * false. onCreateView sets screen density through AutoSize (or stops AutoSize on pad builds) and
 * inflates the binding, after which onViewCreated runs initView and then initData. The window is
 * configured from overridable hooks (gravity, theme, height mode, animation, cancel rules) and
 * resized again in onStart and on pad configuration changes. Show and dismiss use transactions
 * that allow state loss, and the optional dismiss listener is called from onDismiss.
 */
package com.obtezo.market.base.fragment

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import com.obtezo.appstore.R
import com.obtezo.common.util.AppUtils
import com.obtezo.market.utils.DimenUtil
import java.lang.reflect.ParameterizedType
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.internal.CustomAdapt

/**
 * A concrete dialog must extend this class directly with a concrete binding type, because
 * initViewBinding reads VB from javaClass's generic superclass.
 */
abstract class BaseVBDialogFragment<VB : ViewBinding> : DialogFragment(), CustomAdapt {
  /** 子类有需要的话能通过 binding 设置数据 **/
  lateinit var binding: VB
    /**
     * Assigned only in initViewBinding; reading it before onCreateView, or after inflation failed,
     * throws because it is lateinit.
     */
    protected set

  protected var dismissListener: OnDialogDismissListener? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // A false result closes the dialog and skips initViewModel.
    if (!initArgument()) {
      dismiss()
      return
    }
    initArgument()
    initViewModel()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View? {
    // Phones scale density so the layout spans 360 dp of screen width, matching getSizeInDp.
    if (!AppUtils.isPadApp()) {
      AutoSize.autoConvertDensity(activity, 360f, true)
    } else {
      AutoSizeConfig.getInstance().stop(activity)
    }

    return initViewBinding()
  }

  @Suppress("UNCHECKED_CAST")
  private fun initViewBinding(): View? {
    // For example, FooDialog : BaseVBDialogFragment<FooBinding>() yields FooBinding here.
    val type: java.lang.reflect.Type = (javaClass.genericSuperclass as ParameterizedType)
        .actualTypeArguments[0]
    val clz = type as Class<*>
    return try {
      // Calls the binding's static inflate(LayoutInflater) with no parent; any throwable returns
      // null, so the fragment has no view and binding stays unset.
      clz.getDeclaredMethod(
          "inflate", LayoutInflater::class.java
      ).let {
        binding = it.invoke(null, this.layoutInflater) as VB
        binding.root
      }
    } catch (e: Throwable) {
      null
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // A throw from either hook closes the dialog instead of crashing; initData runs only if
    // initView finishes.
    try {
      initView()
      initData()
    } catch (t: Throwable) {
      dismiss()
    }
  }

  override fun onStart() {
    super.onStart()
    updateDialogLayouts()
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    isCancelable = cancelable()
    val dialog = Dialog(requireContext(), dialogTheme)
    dialog.window?.apply {
      setGravity(getGravity())
      // Width always matches the parent; height is wrap content or DimenUtil's content height, the
      // same rule updateDialogLayouts applies again in onStart.
      val height = if (isHeightWrap()) {
        WindowManager.LayoutParams.WRAP_CONTENT
      } else {
        DimenUtil.getContentHeight(activity as Activity) //屏幕的高度
      }
      setLayout(WindowManager.LayoutParams.MATCH_PARENT, height)
      if (isShowBottomToTopAnim) {
        attributes?.windowAnimations = R.style.BottomToTopAnim
      }
    }
    dialog.setCanceledOnTouchOutside(canceledOnTouchOutside())
    return dialog
  }

  /**
   * 是否允许系统返回按键取消dialog
   */
  open fun cancelable() = true

  open fun canceledOnTouchOutside() = true

  open fun initViewModel() {}

  /**
   * 使用AutoSize自动为dialog设定屏幕宽度时需要的初始化宽度dp
   */
  override fun getSizeInDp(): Float {
    // Pad builds report 0 because AutoSize is stopped for them in onCreateView.
    return if (AppUtils.isPadApp()) {
      0f
    } else {
      360f
    }
  }

  /**
   * 是否需要在出现的时候从屏幕下端向上端弹出
   */
  open val isShowBottomToTopAnim: Boolean
    get() = false

  /**
   * 对话框的布局的显示位置
   */
  open fun getGravity(): Int = Gravity.BOTTOM

  /**
   * 对话框的主题
   */
  @get:StyleRes
  open val dialogTheme: Int
    get() = R.style.zy_base_fragment_dialog_style

  /**
   * true：dialog宽度填充满屏幕，高度wrap_content
   * false：dialog宽度填充满屏幕，高度为屏幕的高度
   */
  open fun isHeightWrap(): Boolean = true

  open fun initArgument(): Boolean {
    return true
  }

  abstract fun initView()
  abstract fun initData()
  override fun isBaseOnWidth(): Boolean {
    return true
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Only pad builds resize the window here, e.g. after a rotation changes the available height.
    if (AppUtils.isPadApp()) {
      updateDialogLayouts()
    }
  }

  private fun updateDialogLayouts() {
    dialog?.window?.let {
      val height = if (isHeightWrap()) {
        WindowManager.LayoutParams.WRAP_CONTENT
      } else {
        DimenUtil.getContentHeight(activity as Activity) //屏幕的高度
      }
      it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height)
    }
  }

  fun isShowing(): Boolean {
    return dialog?.isShowing ?: false
  }

  /**
   * Dismisses any dialog fragment already under this tag (the class name by default) so copies
   * don't stack, and adds this instance only if it is not attached or being removed.
   */
  open fun show(activity: FragmentActivity, tag: String = this.javaClass.name) {
    val fragmentManager = activity.supportFragmentManager
    val baseDialog: Fragment? = fragmentManager.findFragmentByTag(tag)
    if (baseDialog is DialogFragment) {
      baseDialog.dismiss()
    }
    if (!isAdded && !isRemoving) {
      show(fragmentManager, tag)
    }
  }

  /**
   * Committing with state loss lets the dialog be added after onSaveInstanceState; exceptions from
   * the transaction are printed and dropped.
   */
  override fun show(manager: FragmentManager, tag: String?) {
    try {
      val ft = manager.beginTransaction()
      ft.add(this, tag)
      ft.commitAllowingStateLoss()
    } catch (throwable: Exception) {
      throwable.printStackTrace()
    }
  }

  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    dismissListener?.onDismiss()
  }

  /**
   * Every dismiss call, including those in onCreate and onViewCreated, allows state loss.
   */
  override fun dismiss() {
    dismissAllowingStateLoss()
  }

  interface OnDialogDismissListener {
    fun onDismiss()
  }
}
