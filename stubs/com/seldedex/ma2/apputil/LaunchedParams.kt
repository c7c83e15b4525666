// Stand-in for the vendor SDK's launch parameters (apputil): the SDK can't be had; this carries what an
// app launch came with (a push notification's command, id and title, or a URL scheme) in intent extras.
package com.seldedex.ma2.apputil

import android.os.Bundle

enum class AppLaunchType { PUSH_NOTIFICATION, URL_SCHEME, OTHER }

class LaunchedParams(
    val appLaunchPushCommand: String? = null,
    val appLaunchPushId: String? = null,
    val appLaunchPushIdType: String? = null,
    val appLaunchPushTitle: String? = null,
    val appLaunchUrlScheme: String? = null,
) {
    val appLaunchType: AppLaunchType
        get() = when {
            appLaunchPushCommand != null -> AppLaunchType.PUSH_NOTIFICATION
            appLaunchUrlScheme != null -> AppLaunchType.URL_SCHEME
            else -> AppLaunchType.OTHER
        }

    fun toBundle() = Bundle().apply {
        putString(KEY_PUSH_COMMAND, appLaunchPushCommand)
        putString(KEY_PUSH_ID, appLaunchPushId)
        putString(KEY_PUSH_ID_TYPE, appLaunchPushIdType)
        putString(KEY_PUSH_TITLE, appLaunchPushTitle)
        putString(KEY_URL_SCHEME, appLaunchUrlScheme)
    }

    companion object {
        private const val KEY_PUSH_COMMAND = "nautilus_launch_push_command"
        private const val KEY_PUSH_ID = "nautilus_launch_push_id"
        private const val KEY_PUSH_ID_TYPE = "nautilus_launch_push_id_type"
        private const val KEY_PUSH_TITLE = "nautilus_launch_push_title"
        private const val KEY_URL_SCHEME = "nautilus_launch_url_scheme"

        /** Extras for an intent opened from a push notification. */
        fun createBundle(command: String, pushId: String?, pushIdType: String?, pushTitle: String?) =
            LaunchedParams(command, pushId, pushIdType, pushTitle).toBundle()

        /** The params in [extras], or null when it holds none. */
        fun parse(extras: Bundle?): LaunchedParams? {
            val values = listOf(KEY_PUSH_COMMAND, KEY_PUSH_ID, KEY_PUSH_ID_TYPE, KEY_PUSH_TITLE, KEY_URL_SCHEME)
                .map { extras?.getString(it) }
            if (values.all { it == null }) return null
            return LaunchedParams(values[0], values[1], values[2], values[3], values[4])
        }
    }
}
