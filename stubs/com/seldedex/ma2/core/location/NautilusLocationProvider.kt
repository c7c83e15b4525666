// Stand-in for the vendor SDK's location contract (core.location): the SDK can't be had; its screens
// ask the activity hosting them for the user's location through this interface.
package com.seldedex.ma2.core.location

import android.location.Location

interface NautilusLocationProvider {
    fun requestUpdateUserLocation(callback: Callback)

    interface Callback {
        fun onSuccessUpdateLocation(location: Location)
        fun onFailureUpdateLocation()
    }
}
