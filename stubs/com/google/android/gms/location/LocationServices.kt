// Stand-in for play-services-location's fused location client: the served client needs the Google Play
// services app, which Robolectric doesn't have (its lastLocation fails with ApiException 17,
// SERVICE_INVALID, even with the AAR manifest's entries). This one answers from the system's
// LocationManager: the newest last known location of its enabled providers.
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)
}

class FusedLocationProviderClient(private val context: Context) {
    /** Needs a location permission, as the served client does; null when no provider knows a location. */
    val lastLocation: Task<Location?>
        @SuppressLint("MissingPermission")
        get() {
            val manager = context.getSystemService(LocationManager::class.java)
            // The task is already complete here, while the real client's task completes
            // asynchronously.
            return Tasks.forResult(manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time })
        }
}
