/*
 * Callback for flushing banner action logs: success goes to the debug log, API errors and
 * exceptions to the error log, and nothing is retried here.
 */
package com.seldedex.ma2.app

import com.seldedex.ma2.banner.BannerApiError
import com.seldedex.ma2.banner.NautilusBanner
import com.seldedex.ma2.tools.logging.Plank

/**
 * Result of sending the banner taps logged in the last session; only logged.
 */
class BannerLogResponseListener : NautilusBanner.BannerActionLogResponseListener {
    override fun onSuccess(result: Unit) {
        Plank.d("flushBannerActionLog: success")
    }

    override fun onApiProcessFailure(error: BannerApiError) {
        Plank.e("flushBannerActionLog: $error")
    }

    override fun onFailure(exception: Exception) {
        Plank.e("flushBannerActionLog: $exception")
    }
}
