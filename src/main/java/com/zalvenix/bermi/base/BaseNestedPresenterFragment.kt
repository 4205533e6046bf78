/*
 * Lets a fragment that hosts child fragments pass host events down to them. A back press goes
 * first to the children that implement BackPressHandler, and the fragment's own handling runs only
 * if none of them consumes it. Connectivity changes and the three permission outcomes are handled
 * here through super and then repeated on each matching child. Permission requests go the other
 * way, up to the host activity.
 */
package com.zalvenix.bermi.base

import com.zalvenix.bermi.base.model.PermissionRequester
import com.zalvenix.bermi.base2.BasePageViewModel
import com.zalvenix.bermi.common.network.ConnectivityReceiver

abstract class BaseNestedPresenterFragment<P : PermissionRequester, A: PermissionRequester, V : BasePageViewModel>
    : BasePresenterFragment<P, A, V>(),
    PermissionRequester {

    /**
     * Stops at the first child whose onBackPressed returns true, so later children never see that
     * press.
     */
    private fun hasBackHandlingChildFragment() : Boolean {
        childFragmentManager.fragments.forEach {
            if (it is BackPressHandler && it.onBackPressed()) {
                return true
            }
        }

        return false
    }

    override fun onDisconnected() {
        super.onDisconnected()

        pauseChildFragments()
    }

    override fun onConnected() {
        super.onConnected()

        resumeChildFragments()
    }

    /**
     * If hostActivity was never set in onAttach, the request is dropped with no error.
     */
    override fun requestPermissions2(requestCode: Int, vararg permissions: String) {
        host?.requestPermissions2(
            requestCode,
            *permissions
        )
    }

    override fun dispatchPermissionsResult(requestCode: Int, permissions: Array<out String>) {
        super.dispatchPermissionsResult(requestCode, permissions)

        // Only children that are BasePresenterFragment receive it; nested ones that are themselves
        // BaseNestedPresenterFragment repeat this one level further down.
        childFragmentManager.fragments.forEach {
            if(it is BasePresenterFragment<*, *, *>){
                it.dispatchPermissionsResult(requestCode, permissions)
            }
        }
    }

    override fun dispatchPermissionsDenied(requestCode: Int, permissions: Array<out String>) {
        super.dispatchPermissionsDenied(requestCode, permissions)

        childFragmentManager.fragments.forEach {
            if(it is BasePresenterFragment<*, *, *>){
                it.dispatchPermissionsDenied(requestCode, permissions)
            }
        }
    }

    override fun dispatchPermissionsRationale(requestCode: Int, permissions: Array<out String>) {
        super.dispatchPermissionsRationale(requestCode, permissions)

        childFragmentManager.fragments.forEach {
            if(it is BasePresenterFragment<*, *, *>){
                it.dispatchPermissionsRationale(requestCode, permissions)
            }
        }
    }

    override fun onBackPressed(): Boolean {
        if(hasBackHandlingChildFragment()) {
            return true
        }

        return super.onBackPressed()
    }

    /**
     * Children are called in fragment manager order, and only those that implement the
     * connectivity listener are called.
     */
    protected open fun resumeChildFragments(){

        childFragmentManager.fragments.forEach {
            if(it is ConnectivityReceiver.ConnectivityListener){
                it.onConnected()
            }
        }
    }

    protected open fun pauseChildFragments(){
        childFragmentManager.fragments.forEach {
            if(it is ConnectivityReceiver.ConnectivityListener){
                it.onDisconnected()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
