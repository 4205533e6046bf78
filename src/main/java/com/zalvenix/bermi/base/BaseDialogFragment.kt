/*
 * Base for dialog fragments backed by a view model. It inflates the subclass layout, optionally
 * inside a pull-to-refresh container, then creates the view model in onViewCreated and binds its
 * error messages and refresh pulls. Window background, dim and width are reapplied on every
 * resume. State saving, restoring and connectivity callbacks reach the view model only once it
 * exists, and onViewStateRestored follows onViewCreated, so restore sees it.
 */
package com.zalvenix.bermi.base

import android.os.Bundle
import android.app.Dialog
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common2.ViewModelFactory
import com.zalvenix.bermi.base2.BasePageViewModel
import com.zalvenix.bermi.common.network.ConnectivityReceiver.ConnectivityListener

abstract class BaseDialogFragment<V : BasePageViewModel> : DialogFragment(), ConnectivityListener {

    /**
     * Null until onViewCreated calls createViewModel, so requireViewModel throws before that.
     */
    private var viewModel: V? = null
    /**
     * Set only when shouldUseRefresh is true at onCreateView, where it wraps the inflated layout.
     */
    private var refreshLayout: SwipeRefreshLayout? = null

    protected abstract fun createViewModel(): V

    /**
     * Resolves the view model through the shared factory, scoped to the given Fragment or
     * FragmentActivity; any other anchor throws. An attached context is required.
     */
    protected open fun obtainViewModel(claz: Class<V>, anchor: Any = this): V {
        return when (anchor) {
            is Fragment -> {
                val factory = ViewModelFactory.getInstance(context!!)
                ViewModelProviders.of(anchor, factory).get(claz)
            }
            is FragmentActivity -> {
                val factory = ViewModelFactory.getInstance(context!!)
                ViewModelProviders.of(anchor, factory).get(claz)
            }
            else -> throw IllegalArgumentException("Anchor should be either Fragment or FragmentActivity")
        }
    }

    override fun onDisconnected() {
        viewModel?.onRemoteErrorHandled()
    }

    override fun onConnected() {
        viewModel?.onEmptyState()
    }

    protected abstract fun getLayoutId(): Int

    protected open fun applyWindowLayout() {
        dialog?.window?.apply {
            val currentHeight = attributes.height
            // Width is the screen width minus getSidePadding on both sides, and height keeps its
            // current value; for example, a 1080 px screen with 20 px padding gives 1040 px.
            setLayout(resources.displayMetrics.widthPixels - (getSidePadding() * 2), currentHeight)
        }
    }

    protected open fun applyDimAmount() {
        dialog?.window?.attributes?.apply {
            val amount = getDimAmount()
            // The default -1 from getDimAmount falls outside this range, so the theme's dim is
            // left unchanged.
            if (amount in 0f..1f) {
                dimAmount = amount
            }
        }
    }

    /**
     * Padding for one edge, doubled by applyWindowLayout.
     */
    protected open fun getSidePadding(): Int = resources.getDimensionPixelSize(R.dimen.dp_7)

    protected open fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    protected open fun getDimAmount(): Float = -1f

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Routes Back presses to this fragment when a subclass implements BackPressHandler.
        return BackHandlingDialog(this, requireContext(), theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Must happen before the dialog's content is set, so it runs here before the view is
        // returned.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return if (shouldUseRefresh()) {
            // The content is attached to a pull-to-refresh container, which becomes the root view
            refreshLayout = SwipeRefreshLayout(this.context!!)
            refreshLayout?.apply {
                setProgressViewOffset(false, 100, 200)
            }
            inflater.inflate(getLayoutId(), refreshLayout, true)
        } else {
            inflater.inflate(getLayoutId(), container, false)
        }
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.apply {
            setBackgroundDrawableResource(getBackgroundRes())
        }
        applyDimAmount()
        applyWindowLayout()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewModel?.onSaveState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onLayoutReady(view)
        // Both hooks run before the view model exists, so they must not call requireViewModel.
        onViewBound(view)

        viewModel = createViewModel()
        bindViewModel()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        viewModel?.onRestoreState(savedInstanceState)
    }

    protected fun requireViewModel(): V {
        return viewModel!!
    }

    protected open fun bindViewModel() {
        observeLiveData(viewModel?.errorMessages) {
            // Each event is shown at most once, and already handled events return early.
            val message = it.getContentIfNotHandled() ?: return@observeLiveData
            // Empty text is replaced by the fail_to_fetch_data string, or by an empty string when
            // no context is attached.
            showToast(if (TextUtils.isEmpty(message)) context?.getString(R.string.fail_to_fetch_data) ?: "" else message)
        }
        if (shouldUseRefresh()) {
            // Pulls go to the view model's showLoading. onPageRefreshStarted is used only when
            // there is no view model.
            refreshLayout?.setOnRefreshListener(RefreshActionListener(viewModel?.let { it::showLoading } ?: ::onPageRefreshStarted))
        }
    }

    protected fun <T> observeLiveData(data: LiveData<T>?, handler: (T) -> Unit) {
        // Observing with the view lifecycle stops delivery after onDestroyView, and a null
        // LiveData is ignored.
        data?.observe(viewLifecycleOwner, FunctionObserver(handler))
    }

    protected open fun onPageRefreshStarted() {}

    protected open fun getBackgroundRes(): Int = R.drawable.bg_white_filled

    protected open fun onLayoutReady(layout: View) {}

    protected open fun onViewBound(layout: View) {}

    /**
     * Read in both onCreateView and bindViewModel, so it should return the same value each time.
     */
    protected open fun shouldUseRefresh(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
