package com.zalvenix.bermi.common.util

import android.content.Context
import com.zalvenix.bermi.retrofit.TLSSocketFactory
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import f.E
import f.I
import f.L
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit

object HttpClientProvider {

    /**
     * This stays null until init() runs. getClient throws instead of returning null.
     */
    private var client: I? = null

    private fun checkInitialized() {
        if (client == null) {
            throw IllegalStateException("Call init() first")
        }
    }

    @JvmStatic
    fun getClient(): I? {
        checkInitialized()
        return client
    }

    @JvmStatic
    fun init(context: Context) {
        // Calling init again replaces the client. No interceptors are added on this path.
        client = buildClient(context)
    }

    @JvmStatic
    fun buildClient(context: Context, vararg interceptors: E): I {
        val builder = I.a_2()
        // This is null when FileCache.init has not run or its context was collected, so
        // FileCache.init should run before this.
        val cache = FileCache.createHttpCache()

        builder.a(cache)

        builder.a(10, TimeUnit.SECONDS)
        builder.c(120, TimeUnit.SECONDS)
        builder.b(20, TimeUnit.SECONDS)

        builder.a(PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(context)))

        for (interceptor in interceptors) {
            builder.a(interceptor)
        }

        // If TLSSocketFactory cannot be created, the failure is logged and the client is still
        // built without it.
        try {
            builder.a(TLSSocketFactory())
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }

        return builder.a()
    }

    @JvmStatic
    @Throws(IOException::class)
    fun downloadStream(url: String): InputStream {
        val request = L.a_2().b(url).b().a()
        // This throws IllegalStateException if init() has not run.
        val client = getClient()!!
        val response = client.a(request).execute()
        val body = response.d()!!

        val inputStream = body.d()

        return inputStream
    }
}
