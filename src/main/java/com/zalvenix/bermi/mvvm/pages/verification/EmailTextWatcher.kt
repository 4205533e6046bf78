/*
 * After each edit, passes the field's whole text to setPassword on the terms fragment's view
 * model; null becomes "null".
 */
package com.zalvenix.bermi.mvvm.pages.verification

import android.text.Editable
import com.zalvenix.bermi.core.adapters.TextWatcherAdapter

/**
 * text watcher for password edittext
 */
class EmailTextWatcher(private val host: TermsFragmentFragment) : TextWatcherAdapter() {
    override fun afterTextChanged(s: Editable?) {
        host.viewModel.setPassword(s.toString())
    }
}
