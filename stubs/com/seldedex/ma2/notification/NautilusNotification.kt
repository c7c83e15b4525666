// Stand-in for the vendor SDK's notification API: the SDK and its server can't be had, so the device
// registration, the push target, push opens and received messages are kept in memory and answered from
// there (no messages until NautilusNotificationHandler receives one). Listeners run on the main thread.
package com.seldedex.ma2.notification

import android.location.Location
import android.os.Handler
import android.os.Looper
import com.seldedex.ma2.core.RegistrationTarget
import com.seldedex.ma2.core.datetime.NautilusZonedDateTime
import com.seldedex.ma2.tools.logging.Plank
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

object NautilusNotification {

    interface ResponseListener<T> {
        fun onSuccess(result: T)
        fun onApiProcessFailure(error: NotificationApiError)
        fun onFailure(exception: Exception)
    }

    interface NotificationDeviceRegistrationResponseListener : ResponseListener<Unit>

    interface RegisterPushTargetResponseListener : ResponseListener<Unit>

    interface RemoteMessageListListener : ResponseListener<List<NautilusRemoteMessage>>

    private val messages = mutableListOf<NautilusRemoteMessage>()
    @Volatile
    var deviceToken: String? = null
        private set
    @Volatile
    var pushTarget: RegistrationTarget? = null
        private set

    private fun post(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    fun registerNotificationDevice(listener: NotificationDeviceRegistrationResponseListener) {
        synchronized(this) { if (deviceToken == null) deviceToken = UUID.randomUUID().toString() }
        post { listener.onSuccess(Unit) }
    }

    fun registerPushTarget(target: RegistrationTarget, listener: RegisterPushTargetResponseListener) {
        pushTarget = target
        post { listener.onSuccess(Unit) }
    }

    /** A push open as the notification server counts it. */
    data class PushOpen(val pushId: Int, val pushIdType: Int, val openType: PushOpenType)

    /** The push opens registered so far, oldest first. */
    val openedPushMessages = CopyOnWriteArrayList<PushOpen>()

    fun registerOpenPushMessage(pushId: Int, pushIdType: Int, openType: PushOpenType, location: Location?) {
        Plank.d("NautilusNotification", "push opened: $pushId/$pushIdType by $openType at ${location?.latitude},${location?.longitude}")
        openedPushMessages.add(PushOpen(pushId, pushIdType, openType))
    }

    /** Newest first; [since]/[until] keep the messages delivered after/before them. */
    fun getRemoteNotifications(
        offset: Int, limit: Int, since: NautilusZonedDateTime?, until: NautilusZonedDateTime?,
        pushIdType: Int?, listener: RemoteMessageListListener
    ) {
        val result = synchronized(messages) {
            messages.asReversed().filter {
                (since == null || it.deliveredDateTime > since) && (until == null || it.deliveredDateTime < until) &&
                    (pushIdType == null || it.pushIdType == pushIdType)
            }.drop(offset).take(limit)
        }
        post { listener.onSuccess(result) }
    }

    internal fun addRemoteMessage(message: NautilusRemoteMessage) {
        synchronized(messages) { messages.add(message) }
    }

    /** Takes a message back, as the notification server would when it is withdrawn. */
    fun removeRemoteMessage(message: NautilusRemoteMessage) {
        synchronized(messages) { messages.remove(message) }
    }

    internal fun remoteMessages(): List<NautilusRemoteMessage> = synchronized(messages) { messages.asReversed().toList() }
}
