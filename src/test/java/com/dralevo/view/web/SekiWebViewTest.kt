/*
 * Checks the member-info web screen and its load errors through AppDriver, driving the page's
 * WebViewClient by hand, since Robolectric's WebView only records what it is asked to load. go
 * feeds a link to the client's shouldOverrideUrlLoading and reports whether the app took it over;
 * the tests use it for the page's native markers. The error test calls the start, error and finish
 * callbacks in the order a loading page gives them.
 */
package com.dralevo.view.web

import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.dralevo.utils.SekiUtils
import com.dralevo.view.login.LoginActivity
import com.seldedex.ma2.AppDriver
import com.seldedex.ma2.AppTest
import com.seldedex.ma2.R
import com.seldedex.ma2.linkRequest
import com.seldedex.ma2.app.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SekiWebViewTest : AppTest() {
    private val app get() = driver.app
    /** The views of the screen itself, under any dialog. */
    private val screen get() = driver.views(driver.current.window.decorView)
    /**
     * single fails on zero or two web views, so every use also checks that the screen holds
     * exactly one.
     */
    private val web get() = screen.filterIsInstance<WebView>().single()
    private val endpoint get() = app.getString(R.string.seki_web_endpoint)

    private fun shown(id: Int) = driver.views().any { it.id == id && it.isShown }

    /** The page goes to [url]: true when the app took the navigation over. */
    private fun go(url: String): Boolean =
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, linkRequest(url)).also { driver.settle() }

    /**
     * The member-info row exists only for a logged-in member.
     */
    private fun openUpdatePage(): AppDriver = driver.tap("その他")
        .until { shown(R.id.other_functions_recyclerview) }
        .tap(app.getString(R.string.other_functions_change_member_info)).until { current is SekiWebViewActivity }

    @Test
    fun updatePageFollowsItsMarkersAndSurvivesRecreation() {
        driver.launch().until { shown(R.id.top_unregistered_user_layout) }
            .tap("top_unregistered_registered_user_login_button").until { current is LoginActivity }.logIn()
        openUpdatePage()
        // The update form is opened with the app id and the logged-in member's card id.
        val url = endpoint + "card/update?app_id=${SekiUtils.getAppId(app)}&card_id=9900000000011"
        assertEquals(url, shadowOf(web).lastLoadedUrl)

        // The back key is kept from the page.
        val activity = driver.current
        // Both halves of a back press go to the activity; it must stay in front and not finish.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) activity.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        driver.settle()
        assertTrue(driver.current === activity && !activity.isFinishing)
        // Pages of the form load in the view; a download no app can open opens nothing.
        assertFalse(go(endpoint + "card/update/confirm"))
        // With checkActivities on, Robolectric throws when startActivity gets an intent nothing
        // resolves, as a device does; it is turned off again after the download.
        shadowOf(app).checkActivities(true)
        shadowOf(web).downloadListener.onDownloadStart(endpoint + "card/terms.xyz", "", "", "application/x-unknown", 0)
        shadowOf(app).checkActivities(false)
        assertTrue(driver.current === activity && !activity.isFinishing)

        // Recreated, the screen holds one web view with the same page.
        activity.recreate()
        driver.settle()
        // A new activity instance, yet web must still find exactly one view, holding the same URL.
        assertNotSame(activity, driver.current)
        assertEquals(url, shadowOf(web).lastLoadedUrl)

        // Each native marker is taken over by the app: back returns to the menu, login opens the
        // login screen, top shows the member's Top.
        assertTrue(go("native:://back"))
        driver.until { current is MainActivity && shown(R.id.other_functions_recyclerview) }
        openUpdatePage()
        assertTrue(go("native:://login"))
        driver.until { current is LoginActivity }.back().until { current is MainActivity }
        openUpdatePage()
        assertTrue(go("native:://top"))
        driver.until { current is MainActivity && shown(R.id.top_member_layout) }
    }

    @Test
    fun loadErrorsShowTheirDialogHideThePageAndGoTop() {
        driver.launch()
        // A minimal WebResourceError carrying only a code and a description.
        fun error(code: Int, description: String) = object : WebResourceError() {
            override fun getErrorCode() = code
            override fun getDescription(): CharSequence = description
        }
        // Each case holds the error, the message its dialog must show, and how many dialogs are
        // then showing.
        val cases = listOf(
            Triple(error(WebViewClient.ERROR_CONNECT, "net::ERR_INTERNET_DISCONNECTED"), R.string.error_network, 1),
            Triple(error(WebViewClient.ERROR_TIMEOUT, "net::ERR_TIMED_OUT"), R.string.error_api_timeout, 1),
            Triple(error(WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED"), R.string.error_api_timeout, 1),
            // An HTTP status code shows the timeout dialog twice (last: it leaves one open).
            Triple(error(404, "Not Found"), R.string.error_api_timeout, 2),
        )
        for ((error, message, dialogs) in cases) {
            // Each case starts from guest Top, where the previous case's OK left the app.
            driver.until { shown(R.id.top_unregistered_user_layout) }
                .tap("top_unregistered_registered_user_login_button").until { current is LoginActivity }
                .tap("login_text_button_forgot_password").until { current is SekiWebViewActivity }
            // The engine loads the page: it starts, fails and finishes.
            val (page, url) = web.let { it to shadowOf(it).lastLoadedUrl }
            shadowOf(page).webViewClient.run {
                onPageStarted(page, url, null)
                // An image of the page that fails adds no dialog.
                onReceivedError(page, linkRequest("$url/logo.png", mainFrame = false), error)
                onReceivedError(page, linkRequest(url), error)
                onPageFinished(page, url)
            }
            driver.settle()
            // The failed page is hidden and a fallback message is shown on the screen under the
            // dialog.
            assertEquals(View.GONE, page.visibility)
            assertTrue(screen.any { it is TextView && it.text.toString() == "通信できませんでした" && it.isShown })
            assertEquals(dialogs, ShadowDialog.getShownDialogs().count { it.isShowing })
            // OK must return to MainActivity, which the next case starts from.
            driver.until { app.getString(message) in texts() }.tap(app.getString(R.string.dialog_button_ok)).until { current is MainActivity }
        }
    }
}
