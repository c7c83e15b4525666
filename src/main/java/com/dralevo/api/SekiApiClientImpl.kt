/*
 * Supplies the Retrofit-built SekiApi along with the schedulers and User-Agent that callers pass
 * to it. Requests subscribe on a new thread, and results are delivered on the Android main thread.
 */
package com.dralevo.api

import android.content.Context

import com.seldedex.ma2.R
import com.dralevo.utils.HttpClientUtil

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class SekiApiClientImpl(private val context: Context) : SekiApiClient {

    override fun subscribeScheduler(): Scheduler {
        return Schedulers.newThread()
    }

    override fun observeScheduler(): Scheduler {
        return AndroidSchedulers.mainThread()
    }

    /**
     * Rebuilt on every read, this yields sekiApp/2.2.4.
     */
    override val userAgent: String get() =
        APP_PREFIX + "2.2.4"

    override fun sekiApi(): SekiApi {
        // A new Retrofit and proxy are built on each call. The base URL from resources must end in
        // a slash or build() throws.
        val retrofit = Retrofit.Builder()
            .client(HttpClientUtil.okHttpClient)
            .baseUrl(context.getString(R.string.seki_api_endpoint))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        return retrofit.create(SekiApi::class.java)
    }

    companion object {
        private const val TAG = "SekiApiClientImpl"
        private const val APP_PREFIX = "sekiApp/"
    }
}
