// Stand-in for the vendor SDK's version check: the SDK can't be had, so the app's version code is compared
// with the required and latest version codes of the shipped config. The callback runs on the main thread.
package com.seldedex.ma2.appversioning

import android.os.Handler
import android.os.Looper
import com.seldedex.ma2.BuildConfig
import com.seldedex.ma2.config.NautilusConfig

object NautilusVersioning {
    private const val KEY_REQUIRED_VERSION_CODE = "app_android_required_version_code"
    private const val KEY_LATEST_VERSION_CODE = "app_android_latest_version_code"

    interface Callback {
        fun onNoUpdateAvailable()
        fun onAppUpdateRequired()
        fun onAppUpdateAvailable()
        fun onApiProcessFailureCheckAppVersion(error: VersioningApiError)
        fun onFailureCheckAppVersion(exception: Exception)
    }

    fun checkVersion(callback: Callback) {
        val result: (Callback) -> Unit = try {
            val required = versionCode(KEY_REQUIRED_VERSION_CODE)
            val latest = versionCode(KEY_LATEST_VERSION_CODE)
            when {
                required == null || latest == null -> { c ->
                    c.onApiProcessFailureCheckAppVersion(VersioningApiError(400, "version code is not a number"))
                }
                BuildConfig.VERSION_CODE < required -> Callback::onAppUpdateRequired
                BuildConfig.VERSION_CODE < latest -> Callback::onAppUpdateAvailable
                else -> Callback::onNoUpdateAvailable
            }
        } catch (e: Exception) {
            { c -> c.onFailureCheckAppVersion(e) }
        }
        Handler(Looper.getMainLooper()).post { result(callback) }
    }

    /** An unset key means 0 (no requirement); a value that isn't a number gives null. */
    private fun versionCode(key: String): Int? =
        NautilusConfig.getValueForKey(key, "0").getStringValue()?.trim()?.toIntOrNull()
}
