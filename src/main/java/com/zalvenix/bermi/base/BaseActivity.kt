/*
 * Base screen that wires a subclass's layout and page view model into the activity lifecycle,
 * shows network state as a banner at the top, and splits runtime permission results into three
 * view-model callbacks. onCreate runs its steps in a fixed order: content view, deep-link merge,
 * setupViews, a one-shot layout wait, view model creation, then observation. onResume and onPause
 * pair receiver registration with attaching the listener and with the MediaUploadBinder bind and
 * release calls, so connectivity callbacks only arrive while the activity is resumed. Every
 * callback shares the nullable view model field, so most calls to it are null-safe.
 */
package com.zalvenix.bermi.base

import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.network.ConnectivityReceiver
import com.zalvenix.bermi.common2.ViewModelFactory
import com.zalvenix.bermi.base2.BasePageViewModel
import com.zalvenix.bermi.social.MediaUploadBinder
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

abstract class BaseActivity<V : BasePageViewModel> : AppCompatActivity(),
                                                     ConnectivityReceiver.ConnectivityListener {

  /**
   * Set once in onCreate from provideViewModel. It stays null when a subclass does not override
   * that method, and then every forwarding call below does nothing.
   */
  private var viewModel: V? = null

  private val connectivityReceiver = ConnectivityReceiver()

  private var connectivityMonitor: MediaUploadBinder? = null

  /**
   * While false, dispatchTouchEvent drops every touch before it reaches any view.
   */
  private var touchEnabled = true

  @LayoutRes
  protected abstract fun getLayoutId(): Int

  protected open fun setupViews() {

  }

  protected open fun provideViewModel(): V? = null

  protected open fun onLayoutReady() {

  }

  protected open fun showError(message: String) = Unit

  /**
   * Copies the entries of the deep-link bundle into the activity intent's extras, so later code
   * can read them from the intent directly. Nothing happens when there is no such bundle.
   */
  protected open fun mergeDeepLinkIntoIntent() {
    getDeepLinkData()?.let {
      intent.putExtras(it)
    }
  }

  /**
   * Goes through ViewModelProviders scoped to this activity, so the same instance comes back after
   * a configuration change.
   */
  protected open fun createViewModel(claz: Class<V>): V =
      ViewModelProviders.of(this, ViewModelFactory.getInstance(this)).get(claz)

  protected open fun getDeepLinkData(): Bundle? {
    return if (intent.hasExtra("deep_link_data")) intent.getBundleExtra("deep_link_data") else null
  }

  open fun onPermissionsGranted(requestCode: Int, permissions: Array<out String>) {
    viewModel?.onPermissionsGranted(requestCode, permissions)
  }

  open fun onPermissionsRationale(requestCode: Int, permissions: Array<out String>) {
    viewModel?.onPermissionsRationale(requestCode, permissions)
  }

  open fun onPermissionsDenied(requestCode: Int, permissions: Array<out String>) {
    viewModel?.onPermissionsDenied(requestCode, permissions)
  }

  /**
   * Throws NullPointerException when provideViewModel returned null, or when called before
   * onCreate has set the field.
   */
  protected fun requireViewModel(): V {
    return viewModel!!
  }

  override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
    return if (touchEnabled) super.dispatchTouchEvent(event) else false
  }

  protected open fun observeViewModel() {
    // Unhandled error events are shown, but peekContent reads them without marking them handled.
    observeData(viewModel?.errorMessages) { event ->
      if (!event.hasBeenHandled()) {
        showError(event.peekContent())
      }
    }

    // getContentIfNotHandled consumes the event, so each permission request reaches the system at
    // most once, even if the LiveData delivers it again.
    observeData(viewModel?.permissionRequests) { event ->
      event.getContentIfNotHandled()?.let {
        ActivityCompat.requestPermissions(this, it.permissions, it.reqCode)
      }
    }

  }

  /**
   * The listener removes itself on the first global layout pass. So onLayoutReady runs once per
   * call, after the views have been measured.
   */
  protected open fun waitForLayout() {
    val fragmentContainer = findViewById<View>(android.R.id.content)!!
    fragmentContainer.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
      override fun onGlobalLayout() {
        fragmentContainer.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        onLayoutReady()
      }
    })
  }

  /**
   * The receiver only calls this between onResume and onPause. The banner uses LENGTH_INDEFINITE,
   * so it stays until another snackbar replaces it.
   */
  override fun onDisconnected() {
    showNetworkError()
    viewModel?.onRemoteErrorHandled()
  }

  override fun onConnected() {
    showNetworkOk()
    viewModel?.onEmptyState()
  }

  protected open fun showNetworkError() {
    val message = getString(R.string.network_error)
    showSnackbar(message, BaseTransientBottomBar.LENGTH_INDEFINITE, R.color.red)
  }

  protected open fun showNetworkOk() {
    val message = getString(R.string.network_ok)
    showSnackbar(message, BaseTransientBottomBar.LENGTH_LONG, R.color.network_green)
  }

  /**
   * setContentView must come before setupViews and waitForLayout, which look up views.
   * provideViewModel must come before observeViewModel, otherwise observeData gets null and
   * registers nothing.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(getLayoutId())
    mergeDeepLinkIntoIntent()
    setupViews()
    waitForLayout()
    viewModel = provideViewModel()
    observeViewModel()
    connectivityMonitor = MediaUploadBinder(this)
  }

  override fun onDestroy() {
    super.onDestroy()
    connectivityMonitor = null
  }

  /**
   * Undoes onResume: the listener is cleared and the receiver unregistered. unregisterReceiver
   * throws for a receiver that is not registered, so this relies on onResume having run.
   */
  override fun onPause() {
    super.onPause()
    connectivityReceiver.setListener(null)
    unregisterReceiver(connectivityReceiver)
    connectivityMonitor?.release()
  }

  override fun onRequestPermissionsResult(
      requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Split results into granted, rationale-needed and permanently denied
    val permitted = ArrayList<String>()
    val rationale = ArrayList<String>()
    val denied = ArrayList<String>()
    // grantResults is indexed in step with permissions. Example: CAMERA granted, RECORD_AUDIO
    // refused but rationale still allowed, READ_EXTERNAL_STORAGE refused with no rationale. This
    // gives one call each to onPermissionsGranted, onPermissionsRationale and onPermissionsDenied,
    // all with the same requestCode.
    permissions.forEachIndexed { index, permission ->
      if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
        permitted.add(permission)
      } else {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
          rationale.add(permission)
        } else {
          denied.add(permission)
        }
      }
    }
    // Empty groups are skipped, so each callback only ever gets a non-empty array.
    if (permitted.isNotEmpty()) {
      onPermissionsGranted(requestCode, permitted.toTypedArray())
    }
    if (rationale.isNotEmpty()) {
      onPermissionsRationale(requestCode, rationale.toTypedArray())
    }
    if (denied.isNotEmpty()) {
      onPermissionsDenied(requestCode, denied.toTypedArray())
    }
  }

  override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    super.onRestoreInstanceState(savedInstanceState)
    viewModel?.onRestoreState(savedInstanceState)
  }

  override fun onResume() {
    super.onResume()
    // The listener is attached before registering, so any broadcast delivered after registration
    // reaches this activity.
    connectivityReceiver.setListener(this)
    val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
    registerReceiver(connectivityReceiver, intentFilter)
    connectivityMonitor?.bindIfRunning()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    viewModel?.onSaveState(outState)
  }

  /**
   * Observation is tied to this activity's lifecycle: the handler runs only while the activity is
   * at least started, and it is removed on destroy. A null LiveData is ignored.
   */
  protected fun <T> observeData(data: LiveData<T>?, handler: (T) -> Unit) {
    data?.observe(this, Observer(handler))
  }

  /**
   * Replaces the Snackbar's own content with the inflated network_layout TextView and pins the bar
   * to the top of the content view. The color is set on both the text and the bar so no default
   * background shows around it. The layoutParams cast assumes FrameLayout.LayoutParams.
   */
  private fun showSnackbar(message: String, length: Int, @ColorRes colorRes: Int) {
    val view = layoutInflater.inflate(R.layout.network_layout, null) as TextView
    view.text = message
    view.setBackgroundColor(ContextCompat.getColor(this, colorRes))
    val container = findViewById<ViewGroup>(android.R.id.content)!!
    val bar = Snackbar.make(container, "", length)
    val layout = bar.view as Snackbar.SnackbarLayout
    layout.setBackgroundColor(ContextCompat.getColor(this, colorRes))
    layout.removeAllViews()
    layout.addView(view)
    val params = layout.layoutParams as FrameLayout.LayoutParams
    params.gravity = Gravity.TOP
    layout.layoutParams = params
    bar.show()
  }

}
