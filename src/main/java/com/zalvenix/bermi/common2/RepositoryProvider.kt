/*
 * Static factory methods that build the repository and the helpers around it for upload,
 * processing and analytics code. Nothing is cached here: each provideRepository call gets a newly
 * constructed Repository from Injection, the tracker comes from AnalyticsTracker.getInstance and
 * the schedulers from the AppSchedulers object. getRepository is an alias of provideRepository,
 * and of is an alias of getInstance.
 */
package com.zalvenix.bermi.common2

import android.app.Activity
import android.content.Context
import com.zalvenix.bermi.base.resource.AndroidResourceProvider
import com.zalvenix.bermi.base.resource.ResourceProvider
import com.zalvenix.bermi.data.Injection
import com.zalvenix.bermi.mvvm.model.IRepository
import com.zalvenix.bermi.mvvm.pages.mediaprocessing.ProcessingPresenter
import com.zalvenix.bermi.mvvm.pages.mediaprocessing.ProcessingPresenterImpl
import com.zalvenix.bermi.mvvm.services.MediaUploadManager
import com.zalvenix.bermi.mvvm.services.UploadController
import com.zalvenix.bermi.mvvm.viewmodel.analytics.AnalyticsTracker
import com.zalvenix.bermi.mvvm.viewmodel.analytics.EventTracker
import com.zalvenix.bermi.schedulers.AppSchedulers
import com.zalvenix.bermi.schedulers.SchedulerProvider

/**
 * Hands out the repository and the helpers built around it.
 */
object RepositoryProvider {

    @JvmStatic
    fun provideRepository(context: Context): IRepository = Injection.provideRepository(context)

    @JvmStatic
    fun getRepository(context: Context): IRepository = provideRepository(context)

    /**
     * Builds a new AndroidResourceProvider around the given context on each call; passing an
     * activity ties it to that activity.
     */
    @JvmStatic
    fun getResourceProvider(context: Context): ResourceProvider = AndroidResourceProvider(context)

    /**
     * AppSchedulers is an object, so every caller shares the same instance.
     */
    @JvmStatic
    fun getSchedulerProvider(): SchedulerProvider = AppSchedulers

    /**
     * The analytics tracker.
     */
    @JvmStatic
    fun getInstance(context: Context): EventTracker = AnalyticsTracker.getInstance(context)

    @JvmStatic
    fun of(context: Context): EventTracker = getInstance(context)

    /**
     * Each call builds a new MediaUploadManager, with its own new repository and resource
     * provider, from the one context.
     */
    @JvmStatic
    fun provideUploadController(context: Context): UploadController = MediaUploadManager(
        provideRepository(context),
        getResourceProvider(context),
        getInstance(context),
        getSchedulerProvider()
    )

    @JvmStatic
    fun getProcessingPresenter(activity: Activity): ProcessingPresenter =
        ProcessingPresenterImpl(getResourceProvider(activity))
}
