// Stand-in for the vendor SDK's stamp rally UI: the SDK can't be had, so its screens are the plain
// location screens of the stamp card stand-in, and the router maps each screen type to the app's class.
package com.seldedex.ma2.stamp_rally_ui

import com.seldedex.ma2.code_reader.NautilusCodeReaderActivity
import com.seldedex.ma2.stamp_ui.NautilusLocationScreenActivity
import com.seldedex.ma2.stamp_ui.NautilusScreenRouter

open class StampRallyListActivity : NautilusLocationScreenActivity() {
    override val screenTitle get() = "Stamp rallies"
}

open class StampRallyDetailActivity : NautilusLocationScreenActivity() {
    override val screenTitle get() = "Stamp rally"
}

open class StampRallySpotListActivity : NautilusLocationScreenActivity() {
    override val screenTitle get() = "Stamp rally spots"
}

enum class NautilusStampRallyScreenType { STAMP_RALLY_LIST, STAMP_RALLY_DETAIL, STAMP_RALLY_SPOT_LIST, QR_CODE_READER }

object NautilusStampRallyUI {
    val router = NautilusScreenRouter(
        mapOf(
            NautilusStampRallyScreenType.STAMP_RALLY_LIST to StampRallyListActivity::class.java,
            NautilusStampRallyScreenType.STAMP_RALLY_DETAIL to StampRallyDetailActivity::class.java,
            NautilusStampRallyScreenType.STAMP_RALLY_SPOT_LIST to StampRallySpotListActivity::class.java,
            NautilusStampRallyScreenType.QR_CODE_READER to NautilusCodeReaderActivity::class.java,
        )
    )
}
