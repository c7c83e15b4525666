// Stand-in for the vendor SDK's registration worker: the SDK can't be had and WorkManager isn't on the
// class path, so the "worker" runs the device registration at once and logs its result.
package com.seldedex.ma2.notification

import android.content.Context
import com.seldedex.ma2.tools.logging.Plank

object NautilusMessagingWorkerManager {
    fun enqueueRegistrationWorker(context: Context) {
        NautilusNotification.registerNotificationDevice(object :
            NautilusNotification.NotificationDeviceRegistrationResponseListener {
            override fun onSuccess(result: Unit) = Plank.d("registration worker: device registered")
            override fun onApiProcessFailure(error: NotificationApiError) = Plank.d("registration worker: $error")
            override fun onFailure(exception: Exception) = Plank.d("registration worker: $exception")
        })
    }
}
