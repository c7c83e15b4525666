// Stand-in for the Arutana ad SDK's manager: the ad service can't be had, so no ad is shown; each call
// is recorded in [ArutanaAdManager.calls] and an interstitial counts as closed at once.
package com.seldedex.ma2.ad

import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import java.util.Collections

/** [activity] and [lifecycle] are what real ads would attach to; no ad is shown here. */
@Suppress("UNUSED_PARAMETER")
class ArutanaAdManager(activity: Activity, lifecycle: Lifecycle) {
    var userId: String? = null
        private set

    fun setUserId(userId: String) {
        this.userId = userId
        calls.add("setUserId:$userId")
    }

    /** [onClosed] runs right away: the interstitial that isn't shown is closed at once. */
    fun showInterstitial(onClosed: () -> Unit) {
        calls.add("showInterstitial")
        onClosed()
    }

    fun showVideo() {
        calls.add("showVideo")
    }

    fun showBanner(container: ViewGroup) {
        calls.add("showBanner:${container.id}")
    }

    companion object {
        /** Every call made on any manager, in order. */
        val calls: MutableList<String> = Collections.synchronizedList(mutableListOf())
    }
}
