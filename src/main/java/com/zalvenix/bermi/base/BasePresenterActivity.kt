/*
 * Base activity that routes back presses and permission and connectivity events to the fragments
 * it hosts. A back press is offered to each top-level fragment that implements BackPressHandler,
 * and the activity's default handling runs only when none consumes it. Permission requests go
 * straight to ActivityCompat. The rationale, denied and granted callbacks run the parent handling
 * first and then dispatch to each BasePresenterFragment. Network error and ok states pause or
 * resume the fragments that listen for connectivity.
 */
package com.zalvenix.bermi.base

import androidx.core.app.ActivityCompat
import com.zalvenix.bermi.base.model.PermissionRequester
import com.zalvenix.bermi.base2.BasePageViewModel
import com.zalvenix.bermi.common.network.ConnectivityReceiver

abstract class BasePresenterActivity<V : BasePageViewModel> : BaseActivity<V>(),
    PermissionRequester {
    /**
     * Returns at the first fragment that consumes the press.
     */
    private fun hasBackHandlingFragment() : Boolean {
        supportFragmentManager.fragments.forEach {
            if (it is BackPressHandler && it.onBackPressed()) {
                return true
            }
        }

        return false
    }

    override fun onBackPressed() {
        if(!hasBackHandlingFragment()){
            super.onBackPressed()
        }
    }

    /**
     * The vararg array is passed on as is, and the same requestCode comes back with the result.
     */
    override fun requestPermissions2(requestCode: Int, vararg permissions: String) {
        ActivityCompat.requestPermissions(
            this,
            permissions,
            requestCode
        )
    }

    override fun onPermissionsRationale(requestCode: Int, permissions: Array<out String>) {
        super.onPermissionsRationale(requestCode, permissions)

        supportFragmentManager.fragments.forEach {
            if(it is BasePresenterFragment<*, *, *>){
                it.dispatchPermissionsRationale(requestCode, permissions)
            }
        }
    }

    override fun onPermissionsDenied(requestCode: Int, permissions: Array<out String>) {
        super.onPermissionsDenied(requestCode, permissions)

        supportFragmentManager.fragments.forEach {
            if(it is BasePresenterFragment<*, *, *>){
                it.dispatchPermissionsDenied(requestCode, permissions)
            }
        }
    }

    /**
     * Granted maps to dispatchPermissionsResult; nested fragments get it because
     * BaseNestedPresenterFragment forwards that call to its own children.
     */
    override fun onPermissionsGranted(requestCode: Int, permissions: Array<out String>) {
        super.onPermissionsGranted(requestCode, permissions)

        supportFragmentManager.fragments.forEach {
            if(it is BasePresenterFragment<*, *, *>){
                it.dispatchPermissionsResult(requestCode, permissions)
            }
        }
    }

    /** Connectivity receiver */
    override fun showNetworkError() {
        super.showNetworkError()
        pauseChildFragments()
    }

    override fun showNetworkOk() {
        super.showNetworkOk()
        resumeChildFragments()
    }

    /**
     * Only top-level fragments are reached here; nested ones are reached through their parent's
     * own onConnected or onDisconnected.
     */
    protected open fun resumeChildFragments(){
        supportFragmentManager.fragments.forEach {
            if(it is ConnectivityReceiver.ConnectivityListener){
                it.onConnected()
            }
        }
    }

    protected open fun pauseChildFragments(){
        supportFragmentManager.fragments.forEach {
            if(it is ConnectivityReceiver.ConnectivityListener){
                it.onDisconnected()
            }
        }
    }
}
