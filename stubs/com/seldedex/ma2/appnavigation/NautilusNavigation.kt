// Stand-in for the vendor SDK's app navigation (appnavigation): the SDK can't be had. Routes are
// registered by path pattern ("common_coupon:${coupon_id}" matches "common_coupon:12" with
// coupon_id=12); navigate asks the live bottom-navigation host first (a stopped host selects the tab
// again when it resumes, since its fragments can't change while stopped), then starts the route's intent.
package com.seldedex.ma2.appnavigation

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavGraphBuilder
import com.seldedex.ma2.tools.logging.Plank
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/** The activity holding the bottom tabs; it answers true when [path] is one of its tabs. */
interface NautilusBottomNavigationViewHost {
    fun navigate(path: String): Boolean
}

enum class NautilusAppUpdateType { REQUIRED, AVAILABLE }

object NautilusNavigation {

    interface Handler {
        fun createFragment(parameters: Map<String, String>): Fragment?
        fun createIntent(context: Context, parameters: Map<String, String>): Intent?
        fun addFragmentDestination(navGraphBuilder: NavGraphBuilder, @IdRes destId: Int)
    }

    private class Route(pattern: String, val handler: Handler) {
        private val names = PLACEHOLDER.findAll(pattern).map { it.groupValues[1] }.toList()
        private val regex = Regex(PLACEHOLDER.split(pattern).joinToString("(.+)", "^", "$") { Regex.escape(it) })
        /** Literal characters; the more a pattern has, the earlier it is tried. */
        val specificity = PLACEHOLDER.replace(pattern, "").length

        fun match(path: String): Map<String, String>? =
            regex.matchEntire(path)?.let { m -> names.zip(m.groupValues.drop(1)).toMap() }
    }

    private val PLACEHOLDER = Regex("""\$\{(\w+)\}""")
    private val routes = CopyOnWriteArrayList<Route>()
    private val hosts = CopyOnWriteArrayList<WeakReference<Activity>>()
    private var resumedActivity: WeakReference<Activity>? = null
    /** A tab path a stopped host took, for when it resumes. */
    private var pendingTab: Pair<WeakReference<Activity>, String>? = null
    private lateinit var appContext: Context

    /** Starts with no routes and follows the app's activities (hosts, the resumed one). */
    fun initialize(application: Application) {
        appContext = application
        routes.clear()
        hosts.clear()
        pendingTab = null
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Post-created, so a host whose onCreate returned early before its views is not used.
            override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity is NautilusBottomNavigationViewHost && !activity.isFinishing) hosts.add(WeakReference(activity))
            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                resumedActivity = WeakReference(activity)
                pendingTab?.takeIf { it.first.get() === activity }?.let { (_, path) ->
                    pendingTab = null
                    Handler(Looper.getMainLooper()).post { (activity as NautilusBottomNavigationViewHost).navigate(path) }
                }
            }
            override fun onActivityPaused(activity: Activity) {
                if (resumedActivity?.get() == activity) resumedActivity = null
            }
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                hosts.removeAll { it.get() == null || it.get() == activity }
            }
        })
    }

    fun register(path: String, handler: Handler) {
        routes.add(Route(path, handler))
    }

    private fun findRoute(path: String): Pair<Route, Map<String, String>>? =
        routes.sortedByDescending { it.specificity }.firstNotNullOfOrNull { r -> r.match(path)?.let { r to it } }

    /**
     * The live host handles its tab paths; otherwise the most specific matching route's intent is
     * started, with [parameters] added to the path's. False when no intent was started.
     */
    fun navigate(path: String, parameters: Map<String, String> = emptyMap()): Boolean {
        val host = hosts.mapNotNull { it.get() }.lastOrNull { !it.isFinishing }
        if ((host as? NautilusBottomNavigationViewHost)?.navigate(path) == true) {
            val started = (host as? LifecycleOwner)?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) ?: true
            if (!started) pendingTab = WeakReference<Activity>(host) to path
            return true
        }
        val (route, pathParameters) = findRoute(path) ?: return false.also { Plank.d("NautilusNavigation", "no route: $path") }
        val context: Context = resumedActivity?.get() ?: appContext
        val intent = route.handler.createIntent(context, pathParameters + parameters) ?: return false
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return true
    }

    /** Lets the route registered for [path] add its fragment under [destId]. */
    fun addFragmentDestination(navGraphBuilder: NavGraphBuilder, path: String, @IdRes destId: Int) {
        findRoute(path)?.first?.handler?.addFragmentDestination(navGraphBuilder, destId)
            ?: Plank.e("NautilusNavigation", "no route for tab screen: $path")
    }
}
