package com.zalvenix.bermi.rewards

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.BaseDialogFragment

/**
 * The welcome bonus dialog shown on the rewards page after a first sign-up. Closing it, by its
 * button or otherwise, tells the callback.
 */
class RewardDialogFragment : BaseDialogFragment() {

    interface TaskCallback {
        fun onClose()
    }

    private var callback: TaskCallback? = null

    fun setCallback(callback: TaskCallback) {
        this.callback = callback
    }

    override fun getLayoutResId() = R.layout.fragment_reward_dialog

    override fun initViews(parent: View) {
        parent.findViewById<View>(R.id.got_it).setOnClickListener { dismiss() }
    }

    override fun initData() {}

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callback?.onClose()
    }

    companion object {
        fun newInstance(args: Bundle) = RewardDialogFragment().apply { arguments = args }
    }
}
