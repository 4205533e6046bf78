/*
 * Base fragment that inflates a layout, builds its page view model once the view exists, and binds
 * the model's LiveData to UI handlers tied to the view lifecycle. onAttach captures the host
 * activity and the presenter. onCreateView may wrap the layout in a SwipeRefreshLayout.
 * onViewCreated then runs onViewReady, layout observation, createViewModel and
 * bindViewModelObservers in that order. Permission outcomes, connectivity changes and state save
 * and restore are passed to the view model and do nothing while it is null. It also walks a list
 * of page classes stored in the arguments, keeps endless-scroll listeners by index, and builds
 * grid layout managers.
 */
package com.zalvenix.bermi.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalvenix.bermi.common2.ViewModelFactory
import com.zalvenix.bermi.adapters.Event
import com.zalvenix.bermi.base.model.PermissionRequester
import com.zalvenix.bermi.base2.BasePageViewModel
import com.zalvenix.bermi.common.BermBasicGridLayoutManager
import com.zalvenix.bermi.common.GridSpanSizeLookup
import com.zalvenix.bermi.common.ItemAdapter
import com.zalvenix.bermi.common.ui.EndlessScrollListener
import com.zalvenix.bermi.common.network.ConnectivityReceiver

abstract class BasePresenterFragment<P : PermissionRequester, A : PermissionRequester, V : BasePageViewModel> : Fragment(), ConnectivityReceiver.ConnectivityListener, BackPressHandler {
    /** View model */
    private var pageViewModel: V? = null

    /**
     * Throws if read before onViewCreated has assigned the view model.
     */
    val viewModel: V
        get() = requireViewModel()

    /** Endless scrolls */
    private var endlessScrollListeners: SparseArray<EndlessScrollListener>? = null

    /** View */
    private var refreshLayout: SwipeRefreshLayout? = null
    private var viewCache: HashMap<Any, Any>? = null

    /** System */
    private var firstLoad = true

    /** Presenters */
    protected var presenter: P? = null
        private set
    protected val host: A?
        get() = hostActivity

    /**
     * Assigned in onAttach by casting the context; stays null if that cast throws.
     */
    var hostActivity: A? = null
        private set

    protected abstract fun getLayoutResId(): Int
    protected abstract fun createViewModel(): V
    protected open fun isRefreshEnabled() = false

    protected open fun onViewReady(layout: View) {}
    open fun onIndexChanged(index: Int) {}

    open fun dispatchPermissionsResult(requestCode: Int, permissions: Array<out String>){
        pageViewModel?.onPermissionsGranted(requestCode, permissions)
    }

    open fun dispatchPermissionsDenied(requestCode: Int, permissions: Array<out String>){
        pageViewModel?.onPermissionsDenied(requestCode, permissions)
    }

    open fun dispatchPermissionsRationale(requestCode: Int, permissions: Array<out String>){
        pageViewModel?.onPermissionsRationale(requestCode, permissions)
    }

    /** ConnectivityListener */
    override fun onDisconnected() {
        pageViewModel?.onRemoteErrorHandled()
    }

    override fun onConnected() {
        pageViewModel?.onEmptyState()
    }

    protected fun requireViewModel() = pageViewModel!!

    protected open fun observeLayout(layout: View) {

        var t = layout.viewTreeObserver

        t?.addOnGlobalLayoutListener(
            LayoutReadyListener2(
                this,
                layout
            )
        )
    }

    /** UI updates */
    protected open fun bindViewModelObservers() {
        // Every observe call uses viewLifecycleOwner, so these observers end when the view is
        // destroyed and are added again on the next onViewCreated.
        observe(pageViewModel?.errorMessages, MessageHandler(this))

        if (isRefreshEnabled()) {
            // Choose the refresh action by whether a view model is attached
            val refreshCallback: () -> Unit = if (pageViewModel != null) NotifyRefreshFunction(this) else PageRefreshFunction(this)

            refreshLayout?.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener(refreshCallback))
        }

        observe(pageViewModel?.isLoading, LoadingStateHandler(this))

        // One observer per entry; each entry's key is handed to its handler so the result can be
        // routed by that key.
        pageViewModel?.nextPageLoadedFlags?.apply {
            forEach {
                (k, v) -> observe(v, BooleanResultHandler(k, this@BasePresenterFragment))
            }
        }

        observe(pageViewModel?.permissionRequests, PermissionsResultHandler(this))
    }

    /** User interactions */
    open fun showToast(message: String){
        val t = Toast.makeText(context, message, Toast.LENGTH_SHORT)
        t.show()
    }

    protected open fun hasSequencePages() = true

    open fun onPageRefreshStarted() {}

    protected open fun popSequencePageClass() : Class<*>? {
        // Read back from the arguments under sequence_page; a missing entry or a value of another
        // type gives null through the safe cast.
        val nextPage = arguments?.getSerializable("sequence_page") as? ArrayList<Class<*>?>

        nextPage?.let {
            if(it.isNotEmpty()){
                // Example: with [A, B] stored, A is removed and returned and [B] is stored back,
                // so the next call yields B.
                val odd = it.removeAt(0)

                if (odd != null) {
                    arguments?.putSerializable("sequence_page", it)

                    return odd
                }
            }
        }

        return null
    }

    open fun navigateToNextPage(){
        if(hasSequencePages()){
            val nextPage = popSequencePageClass()

            nextPage?.let {
                // The current arguments, holding the shortened sequence list, go along as the
                // deep_link_data extra; an empty Bundle is used when there are none.
                startPageActivity(
                    it,
                    arguments ?: Bundle()
                )
            }
        }
    }

    protected open fun startPageActivity(
        nextPage: Class<*>,
        args: Bundle
    ) {
        val intent = Intent(context, nextPage)
        intent.putExtra("deep_link_data", args)
        startActivity(intent)
    }

    open fun detachViewModel(){
        (pageViewModel)?.showLoading()
    }

    // Called on every resume after the first one
    protected open fun onReenter() {}

    open fun stopRefreshing(){
        refreshLayout?.isRefreshing = false
    }

    /** System callbacks */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        pageViewModel?.onSaveState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        pageViewModel?.onRestoreState(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Either cast failing is swallowed, which leaves that field null.
        try {
            hostActivity = context as A
        } catch (e: Exception) {

        }

        try {
            // transitive presenter? parent frag instead of activity
            val possibleParentFrag = parentFragment ?: context
            // A parent fragment is used as presenter ahead of the context.
            this.presenter = possibleParentFrag as P
        } catch (e: Exception) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        firstLoad = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With refresh on, the layout is attached to a new SwipeRefreshLayout and inflate returns
        // that layout as the root view; otherwise the layout is inflated without attaching and
        // returned itself.
        return if (isRefreshEnabled()) {
            refreshLayout = SwipeRefreshLayout(this.context!!)
            refreshLayout?.setProgressViewOffset(false,100,200);
            inflater.inflate(getLayoutResId(), refreshLayout, true)
        } else {
            inflater.inflate(getLayoutResId(), container, false)
        }
    }

    override fun onResume() {
        super.onResume()

        if(!firstLoad){
            onReenter()
        }

        firstLoad = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        onViewReady(view)
        observeLayout(view)

        // Created after onViewReady and observeLayout, so those hooks cannot read viewModel yet
        // without it throwing.
        pageViewModel = createViewModel()
        bindViewModelObservers()
    }

    /**
     * Both branches use the same ViewModelFactory and differ only in scope: passing the activity
     * shares one instance among its fragments. Any other anchor throws IllegalArgumentException.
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

    /**
     * A null LiveData is skipped. The observer is bound to viewLifecycleOwner, which is only
     * available while the fragment has a view.
     */
    protected fun <T> observe(data: LiveData<T>?, handler: (T) -> Unit){
        data?.observe(
            viewLifecycleOwner,
            Observer<T>(handler)
        )
    }

    /**
     * The JvmName keeps this extension apart from the two-argument observe above, because both
     * compile to a method taking a LiveData and a function.
     */
    @JvmName("observeSelf")
    protected infix fun <T> LiveData<T>.observe(handler: (T) -> Unit) =
        this@BasePresenterFragment.observe(this, handler)

    open fun clearViewCache() {
        viewCache?.clear()
    }

    protected open fun attachEndlessScrollListener(recyclerView: RecyclerView, which: Int = 0){
        // The sparse array is created on the first attach and reused after that.
        val fetchedLoadingCallback = endlessScrollListeners ?: SparseArray()
        endlessScrollListeners = fetchedLoadingCallback

        val listener = EndlessScrollListener(ItemSelectionCallback(this, which))
        listener.enable()

        recyclerView.addOnScrollListener(listener)
        // Attaching again with the same which replaces the stored entry, while the earlier
        // listener remains on its RecyclerView.
        endlessScrollListeners?.put(which, listener)
    }

    open fun updateEndlessLoading(which: Int, event: Event<Boolean>){
        // If the event's content was already handled, the method returns early and the listener
        // keeps its current state.
        endlessScrollListeners?.get(which)?.setEnabled(event.getContentIfNotHandled() ?: return)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        clearViewCache()
    }

    /**
     * Returning false lets the host fall back to its own back handling; subclasses override this
     * to consume the press.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    open fun goBack() = activity?.onBackPressed()

    protected fun createLayoutManager(componentAdapter: ItemAdapter): RecyclerView.LayoutManager {
        return createSpannedLayoutManager(componentAdapter, -1)
    }

    protected fun createSpannedLayoutManager(componentAdapter: ItemAdapter, spanOverride: Int): RecyclerView.LayoutManager {
        val layoutManager = BermBasicGridLayoutManager(context, 840)
        layoutManager.spanSizeLookup = GridSpanSizeLookup(componentAdapter)
        layoutManager.setSpanOverride(spanOverride)

        return layoutManager
    }
}
