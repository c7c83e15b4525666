/*
 * Reads and writes typed values in one private SharedPreferences file named by APP_FILE_KEY,
 * fetching it from the context again on each call. Every setter and remove builds its edit and
 * applies it while holding the same lock.
 */
package com.dralevo.utils

import android.content.Context
import android.content.SharedPreferences

class PreferencesManager(val context: Context) {

    companion object {
        private const val APP_FILE_KEY = "DraleVo"
    }

    private val lock = Object()

    /**
     * Returns def only when the key is absent.
     */
    fun getString(key: String, def: String?): String? {
        return getPreferences().getString(key, def)
    }

    fun getString(key: String): String {
        // Returns "" both when the key is missing and when the stored value is null.
        return getPreferences().getString(key, "") ?: ""
    }

    fun setString(key: String, value: String?) {
        // The lock orders edits made through this one instance only. apply() updates memory at
        // once and writes to disk in the background, so a read right after this sees the new
        // value.
        synchronized(lock) {
            getPreferences().edit().apply {
                putString(key, value)
                apply()
            }
        }
    }

    fun getBoolean(key: String, def: Boolean): Boolean {
        return getPreferences().getBoolean(key, def)
    }

    fun getBoolean(key: String): Boolean {
        return getBoolean(key, false)
    }

    fun setBoolean(key: String, value: Boolean) {
        synchronized(lock) {
            getPreferences().edit().apply {
                putBoolean(key, value)
                apply()
            }
        }
    }

    fun contains(key: String): Boolean {
        return getPreferences().contains(key)
    }

    fun remove(key: String) {
        synchronized(lock) {
            getPreferences().edit().apply {
                remove(key)
                apply()
            }
        }
    }

    private fun getPreferences(): SharedPreferences {
        return context.getSharedPreferences(
            APP_FILE_KEY, Context.MODE_PRIVATE
        )
    }
}
