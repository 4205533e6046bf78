/*
 * Keeps one shared OkHttpClient, built by init and used by downloadStream; getClient throws
 * IllegalStateException until init has run. buildClient assembles clients with the file cache,
 * fixed timeouts, a persistent cookie jar, any extra interceptors and a TLS socket factory.
 */
package com.zalvenix.bermi.common.util

import android.content.Context
import com.zalvenix.bermi.retrofit.TLSSocketFactory
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit

object HttpClientProvider {

    private var client: OkHttpClient? = null

    private fun checkInitialized() {
        if (client == null) {
            throw IllegalStateException("Call init() first")
        }
    }

    @JvmStatic
    fun getClient(): OkHttpClient? {
        checkInitialized()
        return client
    }

    @JvmStatic
    fun init(context: Context) {
        client = buildClient(context)
    }

    @JvmStatic
    fun buildClient(context: Context, vararg interceptors: Interceptor): OkHttpClient {
        val builder = OkHttpClient.Builder()
        // This is null when FileCache.init has not run or its context is gone, and the client then
        // has no cache, so FileCache must be initialized first to get caching.
        val cache = FileCache.createHttpCache()

        builder.cache(cache)

        builder.connectTimeout(10, TimeUnit.SECONDS)
        builder.writeTimeout(120, TimeUnit.SECONDS)
        builder.readTimeout(20, TimeUnit.SECONDS)

        // Cookies are persisted in SharedPreferences, so they survive app restarts.
        builder.cookieJar(PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(context)))

        for (interceptor in interceptors) {
            builder.addInterceptor(interceptor)
        }

        // If the TLS factory cannot be created, the error is logged and the client keeps its
        // default socket factory.
        try {
            builder.sslSocketFactory(TLSSocketFactory())
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }

        return builder.build()
    }

    @JvmStatic
    @Throws(IOException::class)
    fun downloadStream(url: String): InputStream {
        val request = Request.Builder().url(url).get().build()
        val client = getClient()!!
        val response = client.newCall(request).execute()
        // Closing the response on failure releases the connection; for example, a 404 throws an
        // IOException mentioning 404.
        if (!response.isSuccessful) {
            response.close()
            throw IOException("Unexpected HTTP status " + response.code())
        }
        val body = response.body()!!

        // The response stays open while the caller reads, and closing the returned stream releases
        // it.
        val inputStream = body.byteStream()

        return inputStream
    }
}
