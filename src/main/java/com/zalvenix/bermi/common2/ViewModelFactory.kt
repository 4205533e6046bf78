/*
 * A ViewModelProvider.Factory singleton that creates any view model class by reflection, calling
 * its public constructor that takes IRepository, ResourceProvider, EventTracker and
 * SchedulerProvider in that order. The single instance is built lazily from the application
 * context with dependencies taken from RepositoryProvider, so every view model it creates gets the
 * same repository object.
 */
package com.zalvenix.bermi.common2

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zalvenix.bermi.base.resource.ResourceProvider
import com.zalvenix.bermi.mvvm.model.IRepository
import com.zalvenix.bermi.mvvm.viewmodel.analytics.EventTracker
import com.zalvenix.bermi.schedulers.SchedulerProvider

/**
 * Builds the page view models, which all take (repository, resources, tracker, schedulers).
 */
class ViewModelFactory private constructor(
    private val repository: IRepository,
    private val resource: ResourceProvider,
    private val tracker: EventTracker,
    private val schedulerProvider: SchedulerProvider
) : ViewModelProvider.Factory {

    /**
     * getConstructor finds only a public constructor with exactly these four parameter types in
     * this order; a class without one makes it throw NoSuchMethodException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(
            IRepository::class.java,
            ResourceProvider::class.java,
            EventTracker::class.java,
            SchedulerProvider::class.java
        ).newInstance(repository, resource, tracker, schedulerProvider)

    companion object {
        @Volatile
        private var instance: ViewModelFactory? = null

        @JvmStatic
        fun getInstance(context: Context): ViewModelFactory = instance ?: synchronized(this) {
            // Using the application context keeps the singleton from holding an activity; the
            // first caller's context fixes the dependencies for as long as the process runs.
            instance ?: context.applicationContext.let {
                ViewModelFactory(
                    RepositoryProvider.provideRepository(it),
                    RepositoryProvider.getResourceProvider(it),
                    RepositoryProvider.getInstance(it),
                    RepositoryProvider.getSchedulerProvider()
                )
            }.also { instance = it }
        }
    }
}
