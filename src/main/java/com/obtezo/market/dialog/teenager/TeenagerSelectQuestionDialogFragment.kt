/*
 * Shows a dialog with a non-cyclic wheel of teenager questions taken from a string array, and
 * hands the confirmed question's text to a listener. The wheel's selection callback keeps index in
 * step with scrolling, and the confirm button reads the question at that index. The listener must
 * be set on the instance, directly or through Builder, before the view is initialised.
 */
package com.obtezo.market.dialog.teenager

import com.obtezo.appstore.R
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.fragment.BaseVBDialogFragment
import com.obtezo.market.databinding.DialogTeenagerSelectQuestionBinding
import com.obtezo.market.listener.OnQuestionSelectListener
import wheel.StringWheelAdapter

class TeenagerSelectQuestionDialogFragment :
    BaseVBDialogFragment<DialogTeenagerSelectQuestionBinding>() {

    private var listener: OnQuestionSelectListener? = null

    private val questions = mutableListOf<String>()

    /**
     * The wheel opens on this position, so confirming before a scroll saves the question shown.
     */
    private var index = 3

    override fun initView() {
        // Clearing first keeps the list from holding each question twice if initView runs again on
        // the same instance.
        questions.clear()
        questions.addAll(resources.getStringArray(R.array.teenager_questions))
        // Tapping outside the content area closes the dialog
        binding.container.debounceClick {
            dismiss()
        }
        // Setting a null listener still makes cl clickable, so taps on it are consumed by cl
        // itself.
        binding.cl.setOnClickListener(null)
        binding.wv.setCyclic(false)
        binding.wv.setAdapter(StringWheelAdapter(questions))
        binding.wv.setCurrentItem(index)
        binding.wv.setOnItemSelectedListener {
            this.index = it
        }
        binding.layoutDialogBottom.tvLeft.debounceClick {
            dismiss()
        }
        binding.layoutDialogBottom.tvLeft.setText(R.string.zy_cancel)
        binding.layoutDialogBottom.tvRight.debounceClick {
            dismiss()
            // If the array had only three entries, the starting index 3 would fail this check and
            // no question would be sent.
            if (index < questions.size) {
                listener?.select(questions[index])
            }
        }
        binding.layoutDialogBottom.tvRight.setText(R.string.teenager_confirm)
    }

    fun setOnQuestionSelectListener(listener: OnQuestionSelectListener?): TeenagerSelectQuestionDialogFragment {
        this.listener = listener
        return this
    }

    override fun initData() {
    }

    companion object {

        val TAG: String = TeenagerSelectQuestionDialogFragment::class.java.simpleName
    }

    class Builder {

        private var mListener: OnQuestionSelectListener? = null

        /**
         * The Builder only carries the listener; each build call makes a new fragment.
         */
        fun build(): TeenagerSelectQuestionDialogFragment {
            val dialog = TeenagerSelectQuestionDialogFragment()
            dialog.setOnQuestionSelectListener(mListener)
            return dialog
        }

        fun setOnQuestionSelectListener(mListener: OnQuestionSelectListener?): Builder {
            this.mListener = mListener
            return this
        }
    }
}
