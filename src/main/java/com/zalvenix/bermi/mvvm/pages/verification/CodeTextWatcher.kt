/*
 * After each edit, passes the whole code text to the view model's setCode, which starts
 * verification at four or more characters.
 */
package com.zalvenix.bermi.mvvm.pages.verification

import android.text.Editable
import com.zalvenix.bermi.core.adapters.TextWatcherAdapter

/**
 * text watcher for code edittext
 */
class CodeTextWatcher(private val host: VerifyCodeFragment) : TextWatcherAdapter() {
    override fun afterTextChanged(s: Editable?) {
        host.viewModel.setCode(s.toString())
    }
}
