// Stand-in for the vendor SDK's stamp card UI: the SDK can't be had, so its screens are plain screens
// (title and parameters) that also ask their activity, when it is a NautilusLocationProvider, for the
// user's location and show it; the router maps each screen type to the app's activity class.
package com.seldedex.ma2.stamp_ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import com.seldedex.ma2.code_reader.NautilusCodeReaderActivity
import com.seldedex.ma2.core.NautilusApp
import com.seldedex.ma2.core.location.NautilusLocationProvider
import com.seldedex.ma2.view.NautilusPlainScreenActivity
import java.util.concurrent.ConcurrentHashMap

/** Maps screen types to activity classes; a type nobody registered opens the SDK's own screen. */
class NautilusScreenRouter<T : Enum<T>>(private val defaults: Map<T, Class<out Activity>>) {
    private val routes = ConcurrentHashMap<T, Class<out Activity>>()

    fun register(type: T, activityClass: Class<out Activity>) {
        routes[type] = activityClass
    }

    /** The intent for [type], with each of [parameters] as a string extra. */
    fun createIntent(context: Context, type: T, parameters: Map<String, String> = emptyMap()): Intent =
        Intent(context, routes[type] ?: defaults.getValue(type)).apply { parameters.forEach { (k, v) -> putExtra(k, v) } }
}

/** An SDK screen that needs the user's location: shows it once its activity provides it. */
open class NautilusLocationScreenActivity : NautilusPlainScreenActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val provider = this as? NautilusLocationProvider ?: return
        val line = TextView(this).apply { text = "location=…" }
        (requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).addView(line)
        provider.requestUpdateUserLocation(object : NautilusLocationProvider.Callback {
            override fun onSuccessUpdateLocation(location: Location) {
                NautilusApp.setLatestLocation(location)
                line.text = "location=${location.latitude},${location.longitude}"
            }

            override fun onFailureUpdateLocation() {
                line.text = "location=unavailable"
            }
        })
    }
}

open class StampCardListActivity : NautilusLocationScreenActivity() {
    override val screenTitle get() = "Stamp cards"
}

open class StampCardDetailActivity : NautilusLocationScreenActivity() {
    override val screenTitle get() = "Stamp card"
}

enum class NautilusStampCardScreenType { STAMP_CARD_LIST, STAMP_CARD_DETAIL, QR_CODE_READER }

object NautilusStampCardUI {
    val router = NautilusScreenRouter(
        mapOf(
            NautilusStampCardScreenType.STAMP_CARD_LIST to StampCardListActivity::class.java,
            NautilusStampCardScreenType.STAMP_CARD_DETAIL to StampCardDetailActivity::class.java,
            NautilusStampCardScreenType.QR_CODE_READER to NautilusCodeReaderActivity::class.java,
        )
    )
}
