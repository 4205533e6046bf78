package com.zalvenix.bermi.common.util

import android.widget.TextView

/**
 * Entry for screens that set texts which may hold emoji (see BasicController).
 */
class AppComponents private constructor() {

    fun setText(view: TextView?, text: CharSequence) {
        BasicController.setText(view, text)
    }

    companion object {
        private val shared by lazy { AppComponents() }

        @JvmStatic
        fun getInstance(): AppComponents = shared
    }
}
