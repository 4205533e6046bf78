package com.zalvenix.bermi.mvvm.model

/**
 * The user as view models see it.
 */
interface IUser {
    fun getUserName(): String?
}
