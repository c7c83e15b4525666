/*
 * Supplies the test-side phone: shadows that give Robolectric a camera picture and a looper for
 * camera sessions, a factory for link requests, and AppDriver, which keeps its own stack of
 * activity controllers. Every action (tap, type, back, scan, page) ends in settle. settle runs the
 * main looper and turns the starts and finishes Robolectric recorded into stack changes, result
 * deliveries, permission prompts or external intents. until repeats settle until a condition
 * holds. find, texts and views read the dialog in front if one shows, or else the top activity.
 * startProcess resets process state before a launch.
 */
package com.seldedex.ma2

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.EAN13Writer
import com.seldedex.ma2.R
import com.seldedex.ma2.app.MainActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowCameraDeviceImpl
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextureView
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.io.File
import java.lang.reflect.Modifier
import java.time.Duration

/**
 * Robolectric has no GPU compositor, so a TextureView never gets its camera picture. This shadow plays
 * the camera's preview: what the view's getBitmap reads is the scene in front of the lens, a card
 * holding [barcode] drawn with ZXing's EAN-13 writer on white.
 */
@Implements(TextureView::class)
class ShadowCameraPreview : ShadowTextureView() {
    companion object {
        /**
         * Volatile, so a barcode set by the test is seen by getBitmap on whichever thread calls
         * it.
         */
        @Volatile
        var barcode: String? = null
    }

    @Implementation
    protected fun getBitmap(bitmap: Bitmap): Bitmap {
        val (w, h) = bitmap.width to bitmap.height
        val pixels = IntArray(w * h) { Color.WHITE }
        // For a 640×360 bitmap the bars are asked for at 480×120 and placed 80 pixels from the
        // left and 90 from the top; with no barcode the frame stays all white.
        barcode?.let { EAN13Writer().encode(it, BarcodeFormat.EAN_13, w * 3 / 4, h / 3) }?.let { bars ->
            val (left, top) = (w - bars.width) / 2 to h / 4
            for (y in 0 until bars.height) for (x in 0 until bars.width) {
                if (bars[x, y]) pixels[(top + y) * w + left + x] = Color.BLACK
            }
        }
        // Every pixel is written, so nothing of an earlier frame remains in the caller's bitmap.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        return bitmap
    }
}

/** Camera2 takes a null handler as the calling thread's looper; Robolectric's camera device posts to it as given. */
@Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
class ShadowCameraDevice : ShadowCameraDeviceImpl() {
    @Implementation
    override fun createCaptureSession(outputs: List<Surface>, callback: CameraCaptureSession.StateCallback, handler: Handler?) =
        super.createCaptureSession(outputs, callback, handler ?: Handler(Looper.myLooper()!!))
}

/** The main-frame request a link in a page makes when it goes to [url] (or, not [mainFrame], its image or script). */
fun linkRequest(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame() = mainFrame
    override fun isRedirect() = false
    // A gesture makes the request look like a user's tap on a link.
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}

/**
 * Plays the phone for the start command and the tests: starts the app as its launcher does, starts
 * every activity the app asks for (and hands results back), and taps, types, scrolls and presses back on
 * the screen or on the dialog in front of it; it also plays the camera, the permission prompts, links,
 * URL launches and the location provider.
 */
class AppDriver {
    val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Each entry is an activity's controller plus, when it was started for a result, the caller
     * and request code that receive its result when it is popped.
     */
    private val stack = ArrayList<Pair<ActivityController<out Activity>, Pair<Activity, Int>?>>()
    /** Intents the app sent outside itself (browser, Custom Tabs, store, other apps). */
    val external = ArrayList<Intent>()

    /**
     * The top of the stack; fails once the app has closed.
     */
    val current: Activity get() = stack.last().first.get()

    /** True when no screen of the app is left (Android closed it). */
    val closed get() = stack.isEmpty()
    /** Android's permission prompts that the app opened and nobody answered, each with the screen that asked. */
    private val prompts = ArrayList<Pair<Activity, Intent>>()
    /**
     * Only a prompt asked by the screen now in front counts, so answerPermissions waits while
     * another screen's prompt is pending.
     */
    private val prompt get() = prompts.lastOrNull { it.first === current }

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
        // Static fields holding an instance of the class itself are nulled, so the next lookup
        // builds a new singleton.
        listOf(AppInitializer::class.java, MlKitContext::class.java).forEach { type ->
            type.declaredFields.filter { Modifier.isStatic(it.modifiers) && it.type == type }
                .forEach { it.isAccessible = true; it.set(null, null) }
        }
        // These are the values a new process's ProcessLifecycleOwner starts with: nothing started
        // or resumed, and pause and stop already sent.
        mapOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true).forEach { (name, value) ->
            ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(ProcessLifecycleOwner.get(), value)
        }
        // Each provider declared in the manifest is built and created with its own info, as the
        // system does.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        return this
    }

    /** Home: the screen in front stops; after ProcessLifecycleOwner's delay the app is in the background. */
    fun home(): AppDriver {
        stack.lastOrNull()?.first?.pause()?.stop()
        // The looper's clock moves a full second, so ProcessLifecycleOwner's delayed stop event
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        return settle()
    }

    /** Back to the app from recents: the screen in front starts again. */
    fun reopen(): AppDriver {
        // restart then resume brings the stopped top screen back; it fails if no screen is left.
        stack.last().first.restart().resume()
        return settle()
    }

    private fun start(intent: Intent, caller: Pair<Activity, Int>?) {
        if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS && caller != null) {
            // Robolectric logs the start for the whole app: the screen that asked is the one whose request it is.
            val names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)
            // Of the screens on the stack, this picks the last whose recorded request has this
            // request code and these names; the caller is the fallback.
            val asker = stack.map { it.first.get() }.lastOrNull { screen ->
                shadowOf(screen).lastRequestedPermission?.let { it.requestCode == caller.second && it.requestedPermissions.contentEquals(names) } == true
            }
            // The prompt is held until answerPermissions; no activity is started for it.
            prompts.add((asker ?: caller.first) to intent)
            return
        }
        val name = intent.component?.className
        // An intent without a component, or for another package, is recorded as external and
        // starts nothing.
        if (name == null || intent.component?.packageName != app.packageName) {
            external.add(intent)
            return
        }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            while (stack.isNotEmpty()) pop(false)
        } else if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
            // CLEAR_TOP pops the first matching screen and every screen above it. For a stack
            // Main, A, B and an intent for A, index is 1, so B and A are destroyed and a new A is
            // built over Main.
            val index = stack.indexOfFirst { it.first.get().javaClass.name == name }
            if (index >= 0) while (stack.size > index) pop(false)
        }
        // The screen below pauses and stops before the new one is built, as when a new activity
        // covers it.
        stack.lastOrNull()?.first?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(name) as Class<out Activity>
        // setup takes the new activity through create, start and resume until it is visible.
        stack.add(Robolectric.buildActivity(type, intent).setup() to caller)
    }

    private fun pop(resumeBelow: Boolean) {
        val (controller, caller) = stack.removeAt(stack.size - 1)
        val activity = controller.get()
        if (caller != null) {
            val shadow = shadowOf(activity)
            // The result is handed to the caller before the finished screen is destroyed.
            shadowOf(caller.first).receiveResult(activity.intent, shadow.resultCode, shadow.resultIntent)
        }
        controller.pause().stop().destroy()
        // Only a finish resumes the screen below; clearing for a new start does not, since the new
        // screen goes on top.
        if (resumeBelow) stack.lastOrNull()?.first?.restart()?.resume()
    }

    /** Runs the main looper (and the clock) for [millis], following started and finished activities. */
    fun settle(millis: Long = 300): AppDriver {
        val end = System.currentTimeMillis() + millis
        // do-while makes at least one pass even for millis 0. Each pass runs 10 ms of looper time,
        // then handles at most one start or one finish; the deadline is wall-clock time.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            val top = stack.lastOrNull()?.first?.get()
            // Robolectric logs each start in both lists (requestCode -1 for a plain start): take it from both.
            val forResult = top?.let { shadowOf(it).nextStartedActivityForResult }
            // When the top screen started for a result, the same start also waits in the
            // application's list; it is drained there so it is not started twice.
            val next = forResult?.intent?.also { shadowOf(app).nextStartedActivity } ?: shadowOf(app).nextStartedActivity
            when {
                // A plain start, logged with request code -1, gets no caller.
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
        // The condition is checked before each settle, so one already true returns at once; the
        // failure message carries describe.
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out on screen:\n${describe()}" }
            settle(50)
        }
        return this
    }

    val dialog: Dialog? get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /**
     * With a dialog showing, find, tap and texts act on it instead of the screen behind.
     */
    private val root: View get() = dialog?.window?.decorView ?: current.window.decorView

    /**
     * A pre-order walk of the whole tree, hidden views included.
     */
    fun views(from: View = root): List<View> =
        listOf(from) + if (from is ViewGroup) (0 until from.childCount).flatMap { views(from.getChildAt(it)) } else emptyList()

    /** The shown view with the id name or the text [target]. */
    fun find(target: String): View {
        val id = app.resources.getIdentifier(target, "id", app.packageName)
        // getIdentifier gives 0 for an unknown id name, which leaves only a text match; the first
        // shown match in tree order wins.
        return views().firstOrNull { it.isShown && ((id != 0 && it.id == id) || (it as? TextView)?.text?.toString() == target) }
            ?: error("no view '$target' on screen:\n${describe()}")
    }

    fun texts(): List<String> =
        views().filter { it.isShown && it is TextView && it.text.isNotBlank() }.map { (it as TextView).text.toString() }

    fun tap(target: String): AppDriver {
        var view = find(target)
        // A tap on a label reaches the nearest clickable ancestor, as a finger on a row would;
        // with none, the topmost ancestor view is clicked.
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

    /** Logs in on the login screen in front (as a seeded member by default); back on Top with the member card. */
    fun logIn(loginId: String = "09012345678", password: String = "pass1234"): AppDriver =
        type("login_edit_phone_number_or_mail", loginId).type("login_edit_password", password).tap("login_button_login")
            .until { current is MainActivity && current.findViewById<View>(R.id.top_member_layout)?.isShown == true }

    /** A swipe up on the scrolling view in front: it moves by about one screen. */
    fun scroll(): AppDriver {
        // Picks the last shown view in tree order that can still scroll down.
        val view = views().lastOrNull { it.isShown && it.canScrollVertically(1) } ?: error("nothing to scroll on screen:\n${describe()}")
        view.scrollBy(0, view.height)
        return settle()
    }

    /** A phone's back camera with 16:9 outputs (its picture comes from [ShadowCameraPreview]). */
    fun installCamera(): AppDriver {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        // All sizes are 16:9, and each is offered both for YUV_420_888 and through the builder's
        // addOutputSize without a format.
        val sizes = listOf(Size(1920, 1080), Size(1280, 720), Size(640, 360), Size(320, 180))
        val map = StreamConfigurationMapBuilder.newBuilder()
            .apply { sizes.forEach { addOutputSize(ImageFormat.YUV_420_888, it).addOutputSize(it) } }.build()
        Shadow.extract<ShadowCameraCharacteristics>(characteristics).apply {
            set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
            set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map)
        }
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
        return this
    }

    /**
     * Holds a card printed with [barcode] in front of the back camera, with the phone sideways (Robolectric's
     * legacy graphics, the only ones on Arm, keep no pixels through the scan screen's turn of a portrait
     * frame): the preview's surface becomes available to the scan screen's view, then each frame reaches its
     * listener, until [done] or [millis] pass.
     */
    fun scan(barcode: String, millis: Long = 10000, done: AppDriver.() -> Boolean = { dialog != null }): AppDriver {
        // The turn to landscape happens once; configurationChange then visible takes the top
        // screen through the change.
        if (app.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            RuntimeEnvironment.setQualifiers("+land")
            stack.last().first.configurationChange().visible()
        }
        ShadowCameraPreview.barcode = barcode
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            val view = current.findViewById<TextureView>(R.id.texture_view)
            val listener = view?.surfaceTextureListener
            // The first pass hands the view a surface and reports it available, which lets the
            // screen start its camera; each later pass reports one new frame.
            if (listener != null && !view.isAvailable) {
                val texture = SurfaceTexture(false)
                view.setSurfaceTexture(texture)
                listener.onSurfaceTextureAvailable(texture, view.width, view.height)
            } else {
                listener?.onSurfaceTextureUpdated(view.surfaceTexture!!)
            }
            // The looper runs 50 ms between frames; reaching millis ends the loop without failing.
            settle(50)
        }
        return this
    }

    /** The web page in front goes to [url], as a link in it would: its client may take it over, else the view loads it. */
    fun page(url: String): AppDriver {
        val web = views().filterIsInstance<WebView>().single { it.isShown }
        // Only a link the client does not take over is loaded in the view.
        if (!shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, linkRequest(url))) web.loadUrl(url)
        return settle()
    }

    /** The app is opened from [url], as a link elsewhere on the phone would open it. */
    fun openUrl(url: String): AppDriver {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
        // Resolving picks the activity that handles the link; the explicit class plus NEW_TASK
        // then launch it as the system would.
        val target = app.packageManager.resolveActivity(intent, 0)?.activityInfo ?: error("nothing opens $url")
        return launch(intent.setClassName(target.packageName, target.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Answers the permission prompt in front (waiting for it), as Android's permission screen does, however
     * the app asked.
     */
    fun answerPermissions(allow: Boolean): AppDriver {
        // Waits for a prompt from the screen in front; removing it at once means a second answer
        // waits for a new prompt.
        val request = until { prompt != null }.prompt!!
        prompts.remove(request)
        val permissions = request.second.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        shadowOf(app).apply { if (allow) grantPermissions(*permissions) else denyPermissions(*permissions) }
        val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // The answer has the form the permission screen returns: the names and one result per
        // name, all the same.
        val answer = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(permissions.size) { result })
        // Delivered to the asking screen as an OK result of its original request.
        shadowOf(request.first).receiveResult(request.second, Activity.RESULT_OK, answer)
        return settle()
    }

    /** The phone's location provider reports [latitude], [longitude]. */
    fun locate(latitude: Double, longitude: Double): AppDriver {
        shadowOf(app.getSystemService(LocationManager::class.java)).apply {
            setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
            // A fix on the network provider, stamped with the current time.
            simulateLocation(Location(LocationManager.NETWORK_PROVIDER).also {
                it.latitude = latitude
                it.longitude = longitude
                it.time = System.currentTimeMillis()
            })
        }
        return settle()
    }

    /**
     * Used in failure messages: the top screen's shown texts, any dialog's texts, a pending prompt
     * and the external intents.
     */
    fun describe(): String = buildString {
        if (closed) append("app closed\n") else {
            append("activity: ${current.javaClass.name}\n")
            append("texts: ${current.window.decorView.let { d -> views(d).filter { it.isShown && it is TextView && it.text.isNotBlank() }.map { (it as TextView).text } }}\n")
            dialog?.let { d -> append("dialog: ${views(d.window!!.decorView).filter { it is TextView && it.text.isNotBlank() }.map { (it as TextView).text }}\n") }
            prompt?.let { append("permission prompt: ${it.second.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!.toList()}\n") }
        }
        if (external.isNotEmpty()) append("opened outside: ${external.map { it.data ?: it.action }}\n")
    }

    fun screenshot(file: File) {
        val view = root
        // Width and height are at least 1 because createBitmap rejects zero, so a view not yet
        // laid out still gives an image.
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
