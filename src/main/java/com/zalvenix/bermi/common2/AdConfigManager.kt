package com.zalvenix.bermi.common2

import com.zalvenix.bermi.BermiApplication
import com.zalvenix.bermi.common.util.CrashLogger
import com.zalvenix.bermi.mvvm.model.schema.AdConfig
import com.zalvenix.bermi.mvvm.model.schema.CategoryCameraPrompt
import io.reactivex.schedulers.Schedulers

/**
 * Holds the ad providers' settings and the category camera prompts the server hands out.
 */
class AdConfigManager private constructor() {

    @Volatile
    private var configs: List<AdConfig>? = null

    @Volatile
    private var categoryCameraPrompts: Map<String, CategoryCameraPrompt> = emptyMap()

    /**
     * Null until the first load.
     */
    fun getConfigs(): List<AdConfig>? = configs

    fun getCategoryCameraPrompts(): Map<String, CategoryCameraPrompt> = categoryCameraPrompts

    /**
     * Loads both again; failures keep what was loaded before.
     */
    fun refreshConfig() {
        val repository = RepositoryProvider.getRepository(BermiApplication.getInstance())
        repository.fetchAdConfigs()
            .subscribeOn(Schedulers.io())
            .subscribe({ configs = it }, { CrashLogger.logException(it) })
        repository.getCategoryCameraPrompt()
            .subscribeOn(Schedulers.io())
            .subscribe({ categoryCameraPrompts = it }, { CrashLogger.logException(it) })
    }

    companion object {
        private val instance = AdConfigManager()

        @JvmStatic
        fun getInstance(): AdConfigManager = instance
    }
}
