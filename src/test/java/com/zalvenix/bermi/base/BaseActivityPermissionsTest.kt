/*
 * Checks how BaseActivity splits one onRequestPermissionsResult call among its view model's three
 * callbacks. RecordingViewModel is built from RepositoryProvider's dependencies and logs each
 * callback as a string. PermissionPage supplies that view model through provideViewModel and
 * exposes it. With a rationale forced for RECORD_AUDIO, a granted CAMERA must land in granted, a
 * denied RECORD_AUDIO in rationale and a denied READ_CONTACTS in denied, each with the request
 * code.
 */
package com.zalvenix.bermi.base

import android.Manifest
import android.content.pm.PackageManager
import com.zalvenix.bermi.R
import com.zalvenix.bermi.base2.BasePageViewModel
import com.zalvenix.bermi.common2.RepositoryProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseActivityPermissionsTest {

    class RecordingViewModel : BasePageViewModel(
        RepositoryProvider.provideRepository(RuntimeEnvironment.getApplication()),
        RepositoryProvider.getResourceProvider(RuntimeEnvironment.getApplication()),
        RepositoryProvider.getInstance(RuntimeEnvironment.getApplication()),
        RepositoryProvider.getSchedulerProvider()
    ) {
        /**
         * One entry per callback, in call order, with the permissions that callback received.
         */
        val results = mutableListOf<String>()

        override fun onPermissionsGranted(requestCode: Int, permissions: Array<out String>) {
            results += "granted $requestCode ${permissions.toList()}"
        }

        override fun onPermissionsRationale(requestCode: Int, permissions: Array<out String>) {
            results += "rationale $requestCode ${permissions.toList()}"
        }

        override fun onPermissionsDenied(requestCode: Int, permissions: Array<out String>) {
            results += "denied $requestCode ${permissions.toList()}"
        }
    }

    class PermissionPage : BaseActivity<RecordingViewModel>() {
        override fun getLayoutId() = R.layout.network_layout

        override fun provideViewModel() = RecordingViewModel()

        /**
         * Returns the view model the activity itself created, so the test reads that same
         * instance's results.
         */
        fun viewModel() = requireViewModel()
    }

    @Test
    fun resultsAreSortedIntoGrantedRationaleAndDenied() {
        val activity = Robolectric.buildActivity(PermissionPage::class.java).setup().get()
        // Robolectric's package manager now answers the rationale question with true for
        // RECORD_AUDIO only, which is what tells a rationale denial apart from a plain one.
        shadowOf(activity.packageManager)
            .setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true)

        // Called directly, with no dialog. The arrays are parallel, so index 1 pairs RECORD_AUDIO
        // with DENIED.
        activity.onRequestPermissionsResult(
            7,
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS),
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED)
        )

        // Each callback gets only its own permissions, and the three calls arrive in this order.
        assertEquals(
            listOf(
                "granted 7 [${Manifest.permission.CAMERA}]",
                "rationale 7 [${Manifest.permission.RECORD_AUDIO}]",
                "denied 7 [${Manifest.permission.READ_CONTACTS}]"
            ),
            activity.viewModel().results
        )
    }
}
