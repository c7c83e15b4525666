/*
 * Six subclasses of the SDK screens implement the location interface by delegation. Each keeps its
 * own provider, so a pending callback in one screen is never answered by another.
 */
package com.seldedex.ma2.app

import com.seldedex.ma2.code_reader.NautilusCodeReaderActivity
import com.seldedex.ma2.core.location.NautilusLocationProvider
import com.seldedex.ma2.stamp_rally_ui.StampRallyDetailActivity
import com.seldedex.ma2.stamp_rally_ui.StampRallyListActivity
import com.seldedex.ma2.stamp_rally_ui.StampRallySpotListActivity
import com.seldedex.ma2.stamp_ui.StampCardDetailActivity
import com.seldedex.ma2.stamp_ui.StampCardListActivity

// The SDK's stamp card, stamp rally and QR reader screens, registered for their screen types in
// MAApplication.addRoutesFromApp. Each gives the screen the user's location via GpsLocationProvider.

class BasicCodeReaderActivity : NautilusCodeReaderActivity(), NautilusLocationProvider {
    /**
     * Set up with the object, before onCreate, which the provider's result launcher needs; the
     * provider only keeps the activity and registers with it.
     */
    private val locationProvider = GpsLocationProvider(this)
    /**
     * The screen's request goes straight through; the callback stays in the provider until it
     * answers.
     */
    override fun requestUpdateUserLocation(callback: NautilusLocationProvider.Callback) =
        locationProvider.requestUpdateUserLocation(callback)
}

/**
 * Same delegation for the stamp card list.
 */
class StampCardListWithGpsActivity : StampCardListActivity(), NautilusLocationProvider {
    private val locationProvider = GpsLocationProvider(this)
    override fun requestUpdateUserLocation(callback: NautilusLocationProvider.Callback) =
        locationProvider.requestUpdateUserLocation(callback)
}

/**
 * Same for a single stamp card.
 */
class StampCardDetailWithGpsActivity : StampCardDetailActivity(), NautilusLocationProvider {
    private val locationProvider = GpsLocationProvider(this)
    override fun requestUpdateUserLocation(callback: NautilusLocationProvider.Callback) =
        locationProvider.requestUpdateUserLocation(callback)
}

/**
 * Same for the stamp rally list.
 */
class StampRallyListWithGpsActivity : StampRallyListActivity(), NautilusLocationProvider {
    private val locationProvider = GpsLocationProvider(this)
    override fun requestUpdateUserLocation(callback: NautilusLocationProvider.Callback) =
        locationProvider.requestUpdateUserLocation(callback)
}

/**
 * Same for a single stamp rally.
 */
class StampRallyDetailWithGpsActivity : StampRallyDetailActivity(), NautilusLocationProvider {
    private val locationProvider = GpsLocationProvider(this)
    override fun requestUpdateUserLocation(callback: NautilusLocationProvider.Callback) =
        locationProvider.requestUpdateUserLocation(callback)
}

/**
 * Same for a rally's spot list.
 */
class BasicStampRallySpotListViewActivity : StampRallySpotListActivity(), NautilusLocationProvider {
    private val locationProvider = GpsLocationProvider(this)
    override fun requestUpdateUserLocation(callback: NautilusLocationProvider.Callback) =
        locationProvider.requestUpdateUserLocation(callback)
}
