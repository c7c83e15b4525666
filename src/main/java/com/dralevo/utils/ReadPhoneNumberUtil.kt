/*
 * Checks, requests and uses the READ_PHONE_NUMBERS permission to read the device's line number.
 * The launcher returned by requestReadPhoneNumberPermission shows the system request when launched
 * with getPermissionString(), and its result runs one of the two optional callbacks.
 */
package com.dralevo.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.TelephonyManager

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

class ReadPhoneNumberUtil {
    fun getPermissionString(): String {
        return Manifest.permission.READ_PHONE_NUMBERS
    }

    /**
     * True means the permission is not yet granted, so a request is still needed.
     */
    fun isNeedReadPhonePermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            this.getPermissionString()
        ) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * The AndroidX activity result API throws an IllegalStateException when
     * registerForActivityResult is called after the fragment is created, so this must run while
     * the fragment is still being set up.
     */
    fun requestReadPhoneNumberPermission(
        fragment: Fragment,
        onPermissionGranted: Runnable? = null,
        onPermissionDenied: Runnable? = null
    ): ActivityResultLauncher<String> {
        return fragment.registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            // it is the boolean grant result. A null callback means that outcome is simply
            // ignored.
            if (it) {
                onPermissionGranted?.run()
            } else {
                onPermissionDenied?.run()
            }
        }
    }

    /**
     * Returns an empty string when the permission is missing, because the SecurityException is
     * swallowed, and when the SIM or carrier gives no line number.
     */
    fun getPhoneNumber(activity: Activity): String {
        var phoneNumber = ""
        (activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).also {
            try {
                phoneNumber = it.line1Number ?: ""
            } catch (e: SecurityException) {
                // 権限がない場合は空文字のまま返す
            }
        }
        return phoneNumber
    }

}
