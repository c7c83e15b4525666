/*
 * Location source backed by the fused location client. requestUpdateUserLocation stores the
 * callback, then gets permission if needed through the dialog or the launcher. Every path ends in
 * answer, which clears the stored callback before reporting.
 */
package com.seldedex.ma2.app

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.location.Location
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.gms.location.LocationServices
import com.seldedex.ma2.core.location.NautilusLocationProvider

/**
 * Gives the SDK's stamp screens the user's location the way MainActivity does: the coarse-location
 * permission (with the same rationale dialog), then the fused client's last location. Each request
 * is answered once; a new request replaces a pending one. Create it while the activity is created.
 */
class GpsLocationProvider(private val activity: ComponentActivity) : NautilusLocationProvider {
    private var callback: NautilusLocationProvider.Callback? = null

    /**
     * registerForActivityResult must run before the activity is started, which is why this is a
     * property set up at construction.
     */
    private val permissionLauncher = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) requestLocation() else answer(null)
    }

    override fun requestUpdateUserLocation(callback: NautilusLocationProvider.Callback) {
        // A pending callback is dropped here and never answered; only the latest one is.
        this.callback = callback
        when {
            activity.checkSelfPermission(PERMISSION) == PackageManager.PERMISSION_GRANTED -> requestLocation()
            // The dialog cannot be cancelled, so one of its buttons always either answers or
            // launches the request.
            activity.shouldShowRequestPermissionRationale(PERMISSION) -> AlertDialog.Builder(activity)
                .setPositiveButton("許可") { _, _ -> permissionLauncher.launch(PERMISSION) }
                .setNegativeButton("拒否") { _, _ -> answer(null) }
                .setCancelable(false)
                .setTitle("位置情報許諾")
                .setMessage("現在位置の取得を行うため、位置情報にアクセスを行います")
                .show()
            else -> permissionLauncher.launch(PERMISSION)
        }
    }

    private fun requestLocation() {
        // lastLocation yields null when the device has no cached fix; answer treats that as
        // failure.
        LocationServices.getFusedLocationProviderClient(activity).lastLocation
            .addOnSuccessListener { answer(it) }
            .addOnFailureListener { answer(null) }
    }

    /** A null location reports failure. */
    private fun answer(location: Location?) {
        val callback = callback ?: return
        // It is cleared before reporting, so a later success or failure for the same request finds
        // no callback and is ignored.
        this.callback = null
        if (location != null) callback.onSuccessUpdateLocation(location) else callback.onFailureUpdateLocation()
    }

    companion object {
        private const val PERMISSION = Manifest.permission.ACCESS_COARSE_LOCATION
    }
}
