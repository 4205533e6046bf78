/*
 * provideRepository builds a new Repository on every call from five data sources. The remote
 * source wraps the application's serviceApi, and the memory, preference, local storage and device
 * content sources are each obtained through getInstance with the given context.
 */
package com.zalvenix.bermi.data

import android.content.Context
import com.zalvenix.bermi.BermiApplication
import com.zalvenix.bermi.mvvm.model.IRepository
import com.zalvenix.bermi.mvvm.model.Repository
import com.zalvenix.bermi.mvvm.model.datasource.DeviceContentDataSource
import com.zalvenix.bermi.mvvm.model.datasource.LocalStorageDataSource
import com.zalvenix.bermi.mvvm.model.datasource.MemoryDataSource
import com.zalvenix.bermi.mvvm.model.datasource.PreferenceDataSource
import com.zalvenix.bermi.mvvm.model.datasource.RemoteDataSource

/**
 * Builds the repository over the app's data sources.
 */
object Injection {

    /**
     * The remote source takes its API from the application object rather than from the context
     * argument, and the five arguments are passed by position, so their order must match
     * Repository's constructor.
     */
    @JvmStatic
    fun provideRepository(context: Context): IRepository = Repository(
        RemoteDataSource.getInstance(BermiApplication.getInstance().serviceApi),
        MemoryDataSource.getInstance(context),
        PreferenceDataSource.getInstance(context),
        LocalStorageDataSource.getInstance(context),
        DeviceContentDataSource.getInstance(context)
    )
}
