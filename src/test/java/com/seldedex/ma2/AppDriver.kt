package com.seldedex.ma2

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import com.google.mlkit.common.sdkinternal.MlKitContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.lang.reflect.Modifier
import java.time.Duration

/**
 * Plays the phone for the start command and the tests: starts the app as its launcher does, starts
 * every activity the app asks for (and hands results back), and taps, types and presses back on the
 * screen or on the dialog in front of it.
 */
class AppDriver {
    val app: Application = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<Pair<ActivityController<out Activity>, Pair<Activity, Int>?>>()
    /** Intents the app sent outside itself (browser, Custom Tabs, store, other apps). */
    val external = ArrayList<Intent>()

    val current: Activity get() = stack.last().first.get()

    fun launch(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!): AppDriver {
        start(intent, null)
        return settle()
    }

    /**
     * Starts the app's process as the system does before its first activity: creates the manifest's
     * content providers (androidx.startup, ML Kit), which Robolectric leaves out. Robolectric keeps
     * classes, so process singletons, from test to test: androidx.startup's, ML Kit's and
     * ProcessLifecycleOwner's are first set back to a new process's state.
     */
    fun startProcess(): AppDriver {
        listOf(AppInitializer::class.java, MlKitContext::class.java).forEach { type ->
            type.declaredFields.filter { Modifier.isStatic(it.modifiers) && it.type == type }
                .forEach { it.isAccessible = true; it.set(null, null) }
        }
        mapOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true).forEach { (name, value) ->
            ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(ProcessLifecycleOwner.get(), value)
        }
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        return this
    }

    /** Home: the screen in front stops; after ProcessLifecycleOwner's delay the app is in the background. */
    fun home(): AppDriver {
        stack.lastOrNull()?.first?.pause()?.stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        return settle()
    }

    /** Back to the app from recents: the screen in front starts again. */
    fun reopen(): AppDriver {
        stack.last().first.restart().resume()
        return settle()
    }

    private fun start(intent: Intent, caller: Pair<Activity, Int>?) {
        val name = intent.component?.className
        if (name == null || intent.component?.packageName != app.packageName) {
            external.add(intent)
            return
        }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            while (stack.isNotEmpty()) pop(false)
        } else if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
            val index = stack.indexOfFirst { it.first.get().javaClass.name == name }
            if (index >= 0) while (stack.size > index) pop(false)
        }
        stack.lastOrNull()?.first?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(name) as Class<out Activity>
        stack.add(Robolectric.buildActivity(type, intent).setup() to caller)
    }

    private fun pop(resumeBelow: Boolean) {
        val (controller, caller) = stack.removeAt(stack.size - 1)
        val activity = controller.get()
        if (caller != null) {
            val shadow = shadowOf(activity)
            shadowOf(caller.first).receiveResult(activity.intent, shadow.resultCode, shadow.resultIntent)
        }
        controller.pause().stop().destroy()
        if (resumeBelow) stack.lastOrNull()?.first?.restart()?.resume()
    }

    /** Runs the main looper (and the clock) for [millis], following started and finished activities. */
    fun settle(millis: Long = 300): AppDriver {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            val top = stack.lastOrNull()?.first?.get()
            // Robolectric logs each start in both lists (requestCode -1 for a plain start): take it from both.
            val forResult = top?.let { shadowOf(it).nextStartedActivityForResult }
            val next = forResult?.intent?.also { shadowOf(app).nextStartedActivity } ?: shadowOf(app).nextStartedActivity
            when {
                next != null -> start(next, forResult?.takeIf { it.requestCode >= 0 }?.let { top to it.requestCode })
                top != null && top.isFinishing -> pop(true)
                else -> Thread.sleep(10)
            }
        } while (System.currentTimeMillis() < end)
        return this
    }

    /** Settles until [condition] holds, or fails after [millis]. */
    fun until(millis: Long = 5000, condition: AppDriver.() -> Boolean): AppDriver {
        val end = System.currentTimeMillis() + millis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out on screen:\n${describe()}" }
            settle(50)
        }
        return this
    }

    val dialog: Dialog? get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private val root: View get() = dialog?.window?.decorView ?: current.window.decorView

    fun views(from: View = root): List<View> =
        listOf(from) + if (from is ViewGroup) (0 until from.childCount).flatMap { views(from.getChildAt(it)) } else emptyList()

    /** The shown view with the id name or the text [target]. */
    fun find(target: String): View {
        val id = app.resources.getIdentifier(target, "id", app.packageName)
        return views().firstOrNull { it.isShown && ((id != 0 && it.id == id) || (it as? TextView)?.text?.toString() == target) }
            ?: error("no view '$target' on screen:\n${describe()}")
    }

    fun texts(): List<String> =
        views().filter { it.isShown && it is TextView && it.text.isNotBlank() }.map { (it as TextView).text.toString() }

    fun tap(target: String): AppDriver {
        var view = find(target)
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
        return settle()
    }

    fun type(target: String, text: String): AppDriver {
        (find(target) as EditText).setText(text)
        return settle()
    }

    fun back(): AppDriver {
        @Suppress("DEPRECATION")
        dialog?.onBackPressed() ?: current.onBackPressed()
        return settle()
    }

    fun describe(): String = buildString {
        append("activity: ${current.javaClass.name}\n")
        append("texts: ${current.window.decorView.let { d -> views(d).filter { it.isShown && it is TextView && it.text.isNotBlank() }.map { (it as TextView).text } }}\n")
        dialog?.let { d -> append("dialog: ${views(d.window!!.decorView).filter { it is TextView && it.text.isNotBlank() }.map { (it as TextView).text }}\n") }
        if (external.isNotEmpty()) append("opened outside: ${external.map { it.data ?: it.action }}\n")
    }

    fun screenshot(file: File) {
        val view = root
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
