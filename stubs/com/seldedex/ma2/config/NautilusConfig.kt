// Stand-in for the vendor SDK's remote config (config): the SDK can't be had, so the key/value config
// is read from assets/nautilus_config.json that ships with the app. As with a remote config, the
// shipped values are the in-app defaults (answered at once) and a fetch becomes active on activate().
package com.seldedex.ma2.config

import android.content.Context
import org.json.JSONObject

object NautilusConfig {
    private const val FILE_NAME = "nautilus_config.json"

    private lateinit var context: Context
    @Volatile
    private var defaults: Map<String, Any> = emptyMap()
    @Volatile
    private var fetched: Map<String, Any>? = null
    @Volatile
    private var active: Map<String, Any> = emptyMap()

    /** Reads the config file; called by NautilusApp.initialize. Throws when it can't be read. */
    fun fetch(context: Context) {
        this.context = context.applicationContext
        val json = JSONObject(context.assets.open(FILE_NAME).bufferedReader().use { it.readText() })
        fetched = json.keys().asSequence().associateWith { json.get(it) }.also { if (defaults.isEmpty()) defaults = it }
    }

    /** True once a config has been fetched. */
    fun isReady() = fetched != null

    fun activate() {
        fetched?.let { active = it }
    }

    /** Fetches the file again; the new values apply on the next [activate]. */
    fun reload() {
        fetch(context)
    }

    /** The active value for [key], else the shipped default, else [defaultValue]. */
    fun getValueForKey(key: String, defaultValue: Any): NautilusConfigValue =
        NautilusConfigValue(active[key] ?: defaults[key] ?: defaultValue)
}
