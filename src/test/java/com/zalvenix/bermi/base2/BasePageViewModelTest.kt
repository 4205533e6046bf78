/*
 * Feeds errors to BasePageViewModel.handleThrowable through a small subclass and reads
 * errorMessages one event at a time. A RemoteApiException code maps to a fixed string, or to the
 * server's errMsg when built from an ApiError, and a LocalStorageException maps to the storage
 * message. Session and connectivity codes and other throwable types post nothing, and the loading
 * flag is false once an error is handled.
 */
package com.zalvenix.bermi.base2

import android.content.Context
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common2.RepositoryProvider
import com.zalvenix.bermi.mvvm.exceptions.LocalStorageException
import com.zalvenix.bermi.mvvm.exceptions.RemoteApiException
import com.zalvenix.bermi.retrofit.schema.ApiError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class BasePageViewModelTest {

    private class PageViewModel(context: Context) : BasePageViewModel(
        RepositoryProvider.provideRepository(context),
        RepositoryProvider.getResourceProvider(context),
        RepositoryProvider.getInstance(context),
        RepositoryProvider.getSchedulerProvider()
    ) {
        fun fail(throwable: Throwable) = handleThrowable(throwable)

        /**
         * The final null check relies on this giving null when the latest event has already been
         * read or none was posted.
         */
        fun nextMessage() = errorMessages.value?.getContentIfNotHandled()
    }

    @Test
    fun errorsBecomeOneMessageEachByCode() {
        val context = RuntimeEnvironment.getApplication()
        val viewModel = PageViewModel(context)
        // Sets isLoading to true first, so the check after the first error shows that
        // handleThrowable clears it.
        viewModel.showLoading()

        viewModel.fail(RemoteApiException(3000))
        assertEquals(context.getString(R.string.fail_to_fetch_data), viewModel.nextMessage())
        assertFalse(viewModel.isLoading.value!!)

        // The server's own text is posted as is; errCode -2 does not map to a resource string.
        val apiError = ApiError().apply { errCode = -2; errMsg = "This video was removed" }
        viewModel.fail(RemoteApiException(apiError))
        assertEquals("This video was removed", viewModel.nextMessage())

        viewModel.fail(LocalStorageException(100))
        assertEquals(context.getString(R.string.error_message_storage_not_available), viewModel.nextMessage())

        // Session and connectivity codes, and errors of other types, post no message.
        viewModel.fail(RemoteApiException(2001))
        // None of these three posts a new message; the storage message was already read above, so
        // null follows.
        viewModel.fail(RemoteApiException(2000))
        viewModel.fail(IOException("reset"))
        assertNull(viewModel.nextMessage())
    }
}
