// Stand-in for the vendor SDK's notification-permission helper (apputil): the SDK can't be had. On
// Android 13+ it asks for POST_NOTIFICATIONS and runs the registration action when granted, the
// unregistration action when denied; it runs the matching action again when the grant changes while
// the activity was in the background.
package com.seldedex.ma2.apputil

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class PermitNotificationRequest(
    private val activity: FragmentActivity,
    /** Shown before the system prompt when Android says a rationale is due; null shows none. */
    private val rationaleMessage: String?,
    private val registrationAction: Runnable,
    private val unregistrationAction: Runnable,
) : DefaultLifecycleObserver {

    private var granted: Boolean? = null

    private val launcher = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        onResult(it)
    }

    fun request() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        val permission = Manifest.permission.POST_NOTIFICATIONS
        when {
            isGranted() -> onResult(true)
            rationaleMessage != null && activity.shouldShowRequestPermissionRationale(permission) ->
                AlertDialog.Builder(activity).setMessage(rationaleMessage)
                    .setPositiveButton(android.R.string.ok) { _, _ -> launcher.launch(permission) }
                    .setCancelable(false).show()
            else -> launcher.launch(permission)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        val last = granted ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && last != isGranted()) onResult(!last)
    }

    private fun isGranted() = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
        activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED

    private fun onResult(isGranted: Boolean) {
        granted = isGranted
        (if (isGranted) registrationAction else unregistrationAction).run()
    }
}
