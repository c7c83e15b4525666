/*
 * Holds one shared OkHttpClient, built once when the object is first accessed, with 40-second
 * connect, read and write timeouts.
 */
package com.dralevo.utils

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object HttpClientUtil {
    // OkHttp
    val okHttpClient: OkHttpClient

    init {
        val logger = HttpLoggingInterceptor()
        // Level NONE makes the added logging interceptor log nothing.
        logger.level = HttpLoggingInterceptor.Level.NONE
        val builder = OkHttpClient.Builder()
        okHttpClient = builder
            .connectTimeout(40, TimeUnit.SECONDS)
            .readTimeout(40, TimeUnit.SECONDS)
            .writeTimeout(40, TimeUnit.SECONDS)
            .addInterceptor(logger) // インターセプタ
            .build()
    }
}
