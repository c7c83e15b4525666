// Stand-in for the vendor SDK's identify module: the SDK can't be had, so the device's reference number
// (12 digits) and the users made by setManageCode are kept in memory. Listeners run on the main thread.
package com.seldedex.ma2.identify

import android.os.Handler
import android.os.Looper
import kotlin.random.Random

object NautilusIdentify {

    interface ResponseListener<T> {
        fun onSuccess(result: T)
        fun onApiProcessFailure(error: IdentifyApiError)
        fun onFailure(exception: Exception)
    }

    interface ReferenceNumberListener : ResponseListener<String>

    interface SetManageCodeAndExternalIdListener : ResponseListener<Boolean>

    data class User(val pId: String, val manageCode: String, val externalId: String)

    private val referenceNumber: String by lazy { (1..12).map { Random.nextInt(10) }.joinToString("") }
    private val users = mutableMapOf<String, User>()
    @Volatile
    private var currentUser: User? = null

    fun getReferenceNumber(listener: ReferenceNumberListener) {
        Handler(Looper.getMainLooper()).post { listener.onSuccess(referenceNumber) }
    }

    /** Makes (or finds) the user of [manageCode] and makes it the current user. */
    fun setManageCode(manageCode: String, externalId: String, listener: SetManageCodeAndExternalIdListener) {
        if (manageCode.isBlank()) {
            Handler(Looper.getMainLooper()).post {
                listener.onApiProcessFailure(IdentifyApiError(400, "manage code is empty"))
            }
            return
        }
        val user = synchronized(users) {
            users.getOrPut(manageCode) { User("$referenceNumber-${users.size + 1}", manageCode, externalId) }
                .copy(externalId = externalId).also { users[manageCode] = it }
        }
        currentUser = user
        Handler(Looper.getMainLooper()).post { listener.onSuccess(true) }
    }

    fun getCurrentUser(): User? = currentUser
}
