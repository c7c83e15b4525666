/*
 * Keeps a manage code registered with the identify service and the current user registered as a
 * push target, resending only the steps that have not yet succeeded. sendManageCodeIfNeeded
 * compares the incoming code with the stored one and resets two persisted flags when they don't
 * match. sendManageCode then takes one of two paths: set the code and, on success, register the
 * push target; or, when the code is already registered, only register the push target. The
 * accessors at the end forward to SekiUtils with this class's context, and the listeners write
 * their results back through them so later calls can read them.
 */
package com.dralevo.utils

import android.content.Context

import com.seldedex.ma2.core.RegistrationTarget
import com.seldedex.ma2.identify.IdentifyApiError
import com.seldedex.ma2.identify.NautilusIdentify
import com.seldedex.ma2.notification.NautilusNotification
import com.seldedex.ma2.notification.NotificationApiError
import com.seldedex.ma2.tools.logging.Plank

class ManageCodeUtil(private val context: Context) {
    /**
     * A null input that fails the check below still clears both flags, yet nothing is sent,
     * because sendManageCode returns at once on null. For example, stored "A" with registered true
     * and input null gives flags cleared and no request.
     */
    fun sendManageCodeIfNeeded(manageCode: String?) {
        // An unchanged code that is already registered is not sent again; only a push-target
        // registration that failed earlier is retried. A new code or an earlier failed
        // registration causes a resend.
        if (this.getManageCode() == manageCode && this.isManageCodeRegistered()) {
            sendManageCode(manageCode)
            return
        }
        // Both flags are cleared before sending a new code, so sendManageCode takes the
        // setManageCode branch.
        this.isManageCodeRegistered(false)
        this.isManageCodeRegisteredWithPushTarget(false)
        sendManageCode(manageCode)
    }

    private fun sendManageCode(manageCode: String?) {
        if (manageCode == null) {
            return
        }
        Plank.d("SendManageCode → Registered? " + this.isManageCodeRegistered())
        // On this path the push target is registered only from inside the code's success listener,
        // so the push step never runs before a code registration result arrives.
        if (!this.isManageCodeRegistered()) {
            NautilusIdentify.setManageCode(
                manageCode,
                manageCode,
                object : NautilusIdentify.SetManageCodeAndExternalIdListener {
                    override fun onSuccess(res: Boolean) {
                        Plank.d("SendManageCode : $res")

                        // The flag takes the returned res, but the code is stored either way. With
                        // res false, the next call with the same code matches the stored code but
                        // fails the flag check, so sendManageCodeIfNeeded clears the flags and
                        // sends again.
                        isManageCodeRegistered(res)
                        setManageCode(manageCode)

                        // 新しく作成したマネジメントコードに対して、プッシュ通知を受け取るようにする
                        val currentUser = NautilusIdentify.getCurrentUser()
                        // With no current user the push step is skipped and its flag stays false,
                        // so the next call with the same code reaches the else branch below and
                        // tries the push target again.
                        if (currentUser != null) {
                            NautilusNotification.registerPushTarget(
                                RegistrationTarget.PId(currentUser.pId),
                                object : NautilusNotification.RegisterPushTargetResponseListener {
                                    override fun onSuccess(res: Unit) {
                                        Plank.d("SendManageCode → RegisteredPushTarget SUCCESS")
                                        // Only this success sets the push flag to true, which
                                        // stops later calls from trying the push target again.
                                        isManageCodeRegisteredWithPushTarget(true)
                                    }

                                    override fun onApiProcessFailure(error: NotificationApiError) {
                                        Plank.d(error.toString())
                                        isManageCodeRegisteredWithPushTarget(false)
                                    }

                                    override fun onFailure(exception: Exception) {
                                        Plank.d(exception.toString())
                                        isManageCodeRegisteredWithPushTarget(false)
                                    }
                                }
                            )
                        }
                    }

                    override fun onApiProcessFailure(error: IdentifyApiError) {
                        Plank.d(error.toString())
                        // The stored code is left as it was and the flag is false, so the next
                        // call fails the equality-and-flag check and sends from the start.
                        isManageCodeRegistered(false)
                    }

                    override fun onFailure(exception: java.lang.Exception) {
                        Plank.d(exception.toString())
                        isManageCodeRegistered(false)
                    }
                }
            )
        } else {
            // Reached only when the code is already registered. It repeats the push-target
            // listener above and writes the same flag, so a code that is already registered costs
            // one push request at most until that request succeeds.
            Plank.d("SendManageCode → RegisteredPushTarget? " + isManageCodeRegisteredWithPushTarget())
            if (!this.isManageCodeRegisteredWithPushTarget()) {
                val currentUser = NautilusIdentify.getCurrentUser()
                if (currentUser != null) {
                    NautilusNotification.registerPushTarget(
                        RegistrationTarget.PId(currentUser.pId),
                        object : NautilusNotification.RegisterPushTargetResponseListener {
                            override fun onSuccess(res: Unit) {
                                Plank.d("SendManageCode → RegisteredPushTarget SUCCESS")
                                isManageCodeRegisteredWithPushTarget(true)
                            }

                            override fun onApiProcessFailure(error: NotificationApiError) {
                                Plank.d(error.toString())
                                isManageCodeRegisteredWithPushTarget(false)
                            }

                            override fun onFailure(exception: Exception) {
                                Plank.d(exception.toString())
                                isManageCodeRegisteredWithPushTarget(false)
                            }
                        }
                    )
                }
            }
        }
    }

    //*------ SharedPreferences
    //*manage code
    fun setManageCode(manageCode: String?) {
        SekiUtils.setManageCode(context, manageCode)
    }

    fun getManageCode(): String? {
        return SekiUtils.getManageCode(context)
    }

    /**
     * Each overload that takes a Boolean writes a flag, and each overload with no argument reads
     * the same flag back through SekiUtils.
     */
    fun isManageCodeRegistered(isRegister: Boolean) {
        SekiUtils.isManageCodeRegistered(context, isRegister)
    }

    fun isManageCodeRegistered(): Boolean {
        return SekiUtils.isManageCodeRegistered(context)
    }

    fun isManageCodeRegisteredWithPushTarget(isRegister: Boolean) {
        SekiUtils.isManageCodeRegisteredWithPushTarget(context, isRegister)
    }

    fun isManageCodeRegisteredWithPushTarget(): Boolean {
        return SekiUtils.isManageCodeRegisteredWithPushTarget(context)
    }
    //*------
}
