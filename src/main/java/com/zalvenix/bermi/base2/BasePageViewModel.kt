/*
 * Base view model that exposes LiveData streams to the page: a loading flag, plus Event-wrapped
 * error messages, permission requests and per-page-key next-page-loaded flags. Subclasses add
 * their Rx subscriptions to compositeDisposable, which is cleared in onCleared. On failure,
 * handleThrowable hides loading, reports page key 0 and routes the throwable by type and code to
 * handlers that post an error message or call the onRemoteErrorHandled hook. List helpers copy the
 * current list and write the result back. Every write goes through postOrSetValue.
 */
package com.zalvenix.bermi.base2

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.zalvenix.bermi.R
import com.zalvenix.bermi.adapters.Event
import com.zalvenix.bermi.mvvm.viewmodel.analytics.EventTracker
import com.zalvenix.bermi.permissions.PermissionRequest
import com.zalvenix.bermi.base.resource.ResourceProvider
import com.zalvenix.bermi.schedulers.SchedulerProvider
import com.zalvenix.bermi.common.BaseItem
import com.zalvenix.bermi.common.EmptyStateAdapter
import com.zalvenix.bermi.mvvm.exceptions.LocalStorageException
import com.zalvenix.bermi.mvvm.exceptions.RemoteApiException
import com.zalvenix.bermi.mvvm.model.IRepository
import io.reactivex.disposables.CompositeDisposable

@Suppress("MemberVisibilityCanBePrivate", "unused")
abstract class BasePageViewModel(
    protected val repository: IRepository,
    protected val resource: ResourceProvider,
    protected val tracker: EventTracker,
    protected val schedulerProvider: SchedulerProvider
) : ViewModel() {

    protected val compositeDisposable = CompositeDisposable()

    private val errorMessage = MutableLiveData<Event<String>>()
    val errorMessages: LiveData<Event<String>>
        get() = errorMessage

    /**
     * The keys returned here decide which entries exist in nextPageLoadedFlags; the default is a
     * single key, 0.
     */
    protected open fun getPageKeys(): IntArray = intArrayOf(0)

    /**
     * Built lazily on first access so that a subclass override of getPageKeys is used, instead of
     * being called during base construction before subclass fields exist. Duplicate keys collapse
     * into one entry, because toMap keeps the last pair.
     */
    private val _nextPageLoadedEvents: Map<Int, MutableLiveData<Event<Boolean>>> by lazy {
        getPageKeys().map { Pair(it, MutableLiveData<Event<Boolean>>()) }.toMap()
    }
    val nextPageLoadedFlags: Map<Int, LiveData<Event<Boolean>>> get() = _nextPageLoadedEvents

    protected val repo get() = repository
    protected val resources get() = resource
    protected val analytics get() = tracker
    protected val schedulers get() = schedulerProvider

    private val permissionRequest = MutableLiveData<Event<PermissionRequest>>()
    val permissionRequests: LiveData<Event<PermissionRequest>> get() = permissionRequest

    private val loading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean>
        get() = loading

    open fun onSaveState(outState: Bundle) {
    }

    open fun onRestoreState(savedState: Bundle?) {
    }

    open fun onEmptyState() {
    }

    /**
     * A pageKey that getPageKeys did not return finds no LiveData, and the call does nothing.
     */
    protected open fun onNextPageDataLoaded(success: Boolean, pageKey: Int = 0) {
        val event = _nextPageLoadedEvents[pageKey]
        event?.let { postResult(it, success) }
    }

    open fun onRemoteErrorHandled() {
    }

    open fun onPermissionsRationale(requestCode: Int, permissions: Array<out String>) {
    }

    open fun onPermissionsGranted(requestCode: Int, permissions: Array<out String>) {
    }

    open fun onPermissionsDenied(requestCode: Int, permissions: Array<out String>) {
    }

    protected open fun <T> postResult(
        liveData: MutableLiveData<Event<T>>,
        value: T
    ) = liveData.postOrSetValue(Event(value))

    /**
     * Builds from liveData.value, which holds only values already set and not one still queued by
     * postValue. For example, [a, b] plus [c] gives [a, b, c]; when the value is null, data itself
     * becomes the new value.
     */
    protected open fun <T> appendItems(liveData: MutableLiveData<List<T>>, data: List<T>) {
        val value = liveData.value
        val newValue =
            if (value != null) value.toMutableList().apply { addAll(data) }
            else data
        liveData.postOrSetValue(newValue)
    }

    protected open fun <T> appendItem(liveData: MutableLiveData<List<T>>, item: T) {
        val value = liveData.value
        val newValue =
            if (value != null) value.toMutableList().apply { add(item) }
            else mutableListOf(item)
        liveData.postOrSetValue(newValue)
    }

    /**
     * A pageKey of 0 or less replaces the list as a first page. A higher key appends, so pageKey 2
     * with [x] after [a] gives [a, x].
     */
    protected fun <T> setOrAppendItems(liveData: MutableLiveData<List<T>>, list: List<T>, pageKey: Int) {
        if (pageKey <= 0) {
            liveData.postOrSetValue(list)
        } else {
            appendItems(liveData, list)
        }
    }

    /**
     * Does nothing while the value is null; an index outside the list makes removeAt throw
     * IndexOutOfBoundsException.
     */
    protected open fun <T> removeItemAt(liveData: MutableLiveData<List<T>>, index: Int) {
        val items = liveData.value?.toMutableList() ?: return
        items.removeAt(index)
        liveData.postOrSetValue(items)
    }

    protected open fun <T> removeLastItem(liveData: MutableLiveData<List<T>>) {
        val value = liveData.value ?: return
        // For an empty list lastIndex is -1, so nothing is removed.
        val lastIndex = value.lastIndex
        if (lastIndex >= 0) removeItemAt(liveData, lastIndex)
    }

    protected open fun requestPermissions(requestCode: Int, vararg permissions: String) {
        // Copies the vararg into an array and publishes it on permissionRequests for the observing
        // page to act on.
        val request = PermissionRequest(requestCode, arrayOf(*permissions))
        postResult(permissionRequest, request)
    }

    protected open fun <T> MutableLiveData<T>.postOrSetValue(value: T) {
        // setValue delivers synchronously and must run on the main thread; postValue can be called
        // from any thread but delivers later on the main thread. The branch follows whatever
        // resources.isTablet() returns.
        if (resources.isTablet()) setValue(value)
        else postValue(value)
    }

    open fun showLoading() = loading.postOrSetValue(true)

    open fun hideLoading() = loading.postOrSetValue(false)

    protected fun compositeDisposable() = compositeDisposable

    protected open fun handleRemoteError(exception: RemoteApiException) {
        // Any code other than 2001, 2000, 3000 and 500 is ignored, and no message is posted.
        when (exception.code) {
            2001 -> handleUnauthorized(exception)
            2000 -> handleNoConnection(exception)
            3000 -> showDefaultError(exception)
            500 -> handleServerError(exception)
        }
    }

    protected open fun dispatchError(throwable: Throwable) {
        // Throwables of any other type are dropped without a message.
        when (throwable) {
            is RemoteApiException -> handleRemoteError(throwable)
            is LocalStorageException -> handleLocalStorageError(throwable)
        }
    }

    protected open fun handleLocalStorageError(exception: LocalStorageException) {
        // Any code other than 100 and 999 is ignored.
        when (exception.code) {
            100 -> showStorageError(exception)
            999 -> handleUnknownStorageError(exception)
        }
    }

    protected open fun handleThrowable(throwable: Throwable) {
        // Loading is hidden and the default page key 0 is signalled before the error is routed.
        hideLoading()
        onNextPageDataLoaded(true)
        dispatchError(throwable)
    }

    /**
     * Posts no message; only the onRemoteErrorHandled hook runs, and the same holds for
     * handleNoConnection.
     */
    protected open fun handleUnauthorized(exception: RemoteApiException) {
        onRemoteErrorHandled()
    }

    protected open fun handleNoConnection(exception: RemoteApiException) {
        onRemoteErrorHandled()
    }

    protected open fun showDefaultError(exception: RemoteApiException) {
        postDefaultErrorMessage()
    }

    protected open fun handleServerError(exception: RemoteApiException) {
        // If userMessage is null, postDefaultErrorMessage substitutes the generic fetch-failure
        // string.
        postDefaultErrorMessage(exception.userMessage)
    }

    protected open fun showStorageError(exception: LocalStorageException) {
        postDefaultErrorMessage(resources.getString(R.string.error_message_storage_not_available))
    }

    protected open fun handleUnknownStorageError(exception: LocalStorageException) {
        postDefaultErrorMessage()
    }

    protected open fun postDefaultErrorMessage(message: String? = null) {
        // A null message becomes the fail_to_fetch_data string.
        postResult(errorMessage, message ?: resources.getString(R.string.fail_to_fetch_data))
    }

    protected open fun mapEmptyToNoContent(source: LiveData<List<BaseItem<*,*>>>): LiveData<List<BaseItem<*,*>>> {
        // An empty list becomes a single EmptyStateAdapter item holding no_content; a non-empty
        // list passes through unchanged. The mapping runs on the main thread.
        return Transformations.map(source) {
            if (it.isEmpty()) listOf(EmptyStateAdapter(R.string.no_content))
            else it
        }
    }

    override fun onCleared() {
        // clear disposes every subscription added so far.
        compositeDisposable.clear()
        super.onCleared()
    }

}
