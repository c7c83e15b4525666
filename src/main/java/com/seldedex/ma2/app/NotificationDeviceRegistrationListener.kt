/*
 * Push device registration callback: success goes to the debug log, API errors and exceptions to
 * the error log, and the caller is told nothing.
 */
package com.seldedex.ma2.app

import com.seldedex.ma2.notification.NautilusNotification
import com.seldedex.ma2.notification.NotificationApiError
import com.seldedex.ma2.tools.logging.Plank

/**
 * Result of the direct device registration; only logged, since registration runs again on the
 * next foreground.
 */
class NotificationDeviceRegistrationListener : NautilusNotification.NotificationDeviceRegistrationResponseListener {
    override fun onSuccess(result: Unit) {
        Plank.d("registerNotificationDevice: success")
    }

    /**
     * The error is logged in its string form, so what the log shows depends on
     * NotificationApiError's toString.
     */
    override fun onApiProcessFailure(error: NotificationApiError) {
        Plank.e("registerNotificationDevice: $error")
    }

    override fun onFailure(exception: Exception) {
        Plank.e("registerNotificationDevice: $exception")
    }
}
