/*
 * Drives the app through its other-functions menu with AppDriver, once as a guest and once as a
 * logged-in member, and checks the rows' titles in order and where each row leads. openOther must
 * run first, because tapRow finds a row's position by its title in the list openOther returned. A
 * row opens an activity of the app, or the in-app browser with a URL extra, or a Custom Tabs
 * intent that AppDriver records as external instead of starting. The member test also checks that
 * the logout dialog's answers change the login state and, with it, the row count.
 */
package com.dralevo.view.other

import android.content.Intent
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.RecyclerView
import com.dralevo.utils.SekiUtils
import com.dralevo.view.login.LoginActivity
import com.dralevo.view.other.OtherFunctionsItem.*
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.seldedex.ma2.AppDriver
import com.seldedex.ma2.AppTest
import com.seldedex.ma2.R
import com.seldedex.ma2.app.MainActivity
import com.seldedex.ma2.appnavigation.NautilusIntroductionActivity
import com.seldedex.ma2.shop.view.FavoriteShopListActivity
import com.seldedex.ma2.view.in_app_browser.NautilusInAppBrowserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class OtherFunctionsTest : AppTest() {
    private val app get() = driver.app
    /**
     * Looked up again on each access, so it is the list now on screen; find fails when no shown
     * view has that id.
     */
    private val list get() = driver.find("other_functions_recyclerview") as RecyclerView

    /**
     * Returns false instead of failing when the view is absent, so it can be polled inside until.
     */
    private fun shown(id: Int) = driver.views().any { it.id == id && it.isShown }

    /** Opens the "その他" tab and reads its rows top to bottom, scrolling the list to each. */
    private fun openOther(): List<String> {
        driver.tap("その他").until { current is MainActivity && shown(R.id.other_functions_recyclerview) }
        // RecyclerView binds holders only for laid-out positions, so each row is scrolled to and
        // the looper run for 50 ms before its holder is read; a row that still has no holder fails
        // on the !!.
        return (0 until list.adapter!!.itemCount).map { i ->
            list.scrollToPosition(i)
            driver.settle(50)
            list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.other_functions_title).text.toString()
        }
    }

    /** Scrolls the row of [item] into view and taps it. */
    private fun tapRow(rows: List<String>, item: OtherFunctionsItem): AppDriver {
        val title = app.getString(item.titleId)
        // The position comes from the title, so rows must be what openOther read from this same
        // menu.
        list.scrollToPosition(rows.indexOf(title))
        return driver.settle(50).tap(title)
    }

    /** The last intent sent outside the app opened [url] in Custom Tabs. */
    private fun assertCustomTab(url: Int) {
        // AppDriver.start records an intent for no component of the app in external instead of
        // starting an activity, so the row's tap leaves its intent last there.
        val intent = driver.external.last()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(app.getString(url), intent.dataString)
        // CustomTabsIntent adds the session extra to a plain ACTION_VIEW, so the extra tells a
        // Custom Tab from a bare browser view.
        assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION))
    }

    private fun titles(vararg items: OtherFunctionsItem) = items.map { app.getString(it.titleId) }

    @Test
    fun loggedOutMenuRowsOpenTheirScreens() {
        driver.launch().until { shown(R.id.top_unregistered_user_layout) }
        val rows = openOther()
        assertEquals(titles(FAVORITE_SHOP, RELATED_SERVICES, FEATURE, HOW_TO_USE, FAQ, INQUIRY, RAKUTEN_HELP,
            USER_POLICY, PRIVACY_POLICY, OPEN_SOURCE_LICENSE), rows)

        val screens = mapOf(FAVORITE_SHOP to FavoriteShopListActivity::class.java, FEATURE to NautilusIntroductionActivity::class.java,
            OPEN_SOURCE_LICENSE to OssLicensesMenuActivity::class.java)
        // Each of these rows opens its own activity; back returns to the menu so the next row is
        // tapped from it.
        for ((item, screen) in screens) {
            tapRow(rows, item).until { screen.isInstance(current) }
            driver.back().until { current is MainActivity }
        }
        for ((item, url) in mapOf(RELATED_SERVICES to R.string.other_functions_related_services_url, FAQ to R.string.other_functions_faq_url)) {
            tapRow(rows, item).until { current is NautilusInAppBrowserActivity }
            // The browser screen gets its page from the URL extra and takes the row's title as its
            // own.
            assertEquals(app.getString(url), driver.current.intent.getStringExtra(NautilusInAppBrowserActivity.EXTRA_URL))
            assertEquals(app.getString(item.titleId), driver.current.title)
            driver.back().until { current is MainActivity }
        }
        val tabs = mapOf(HOW_TO_USE to R.string.howto_redirect, INQUIRY to R.string.other_functions_inquiry_url,
            RAKUTEN_HELP to R.string.other_functions_rakuten_help_url, USER_POLICY to R.string.other_functions_user_policy_url,
            PRIVACY_POLICY to R.string.other_functions_privacy_policy_url)
        // These rows start no activity of the app, so there is nothing to wait for and
        // MainActivity stays in front.
        for ((item, url) in tabs) {
            tapRow(rows, item)
            assertCustomTab(url)
            assertTrue(driver.current is MainActivity)
        }
    }

    @Test
    fun loggedInMenuHasTheAccountRowsAndLogoutAsksFirst() {
        driver.launch().until { shown(R.id.top_unregistered_user_layout) }
            .tap("top_unregistered_registered_user_login_button").until { current is LoginActivity }.logIn()
        var rows = openOther()
        // A member sees thirteen rows: the account row after the first, and logout and withdraw
        // just before the licenses.
        assertEquals(titles(FAVORITE_SHOP, CHANGE_MEMBER_INFO, RELATED_SERVICES, FEATURE, HOW_TO_USE, FAQ, INQUIRY,
            RAKUTEN_HELP, USER_POLICY, PRIVACY_POLICY, LOGOUT, WITHDRAW, OPEN_SOURCE_LICENSE), rows)
        tapRow(rows, WITHDRAW)
        assertCustomTab(R.string.other_functions_withdraw_url)

        // "No" only closes the question.
        tapRow(rows, LOGOUT).until { app.getString(R.string.dialog_require_logout_title) in texts() }
            .tap(app.getString(R.string.dialog_button_no))
        assertTrue(driver.dialog == null && SekiUtils.isLogin(app))
        assertEquals(13, list.adapter!!.itemCount)

        // "Yes" logs out and shows Top as a guest sees it; the menu then has the guest rows.
        tapRow(rows, LOGOUT).tap(app.getString(R.string.dialog_button_yes)).until { shown(R.id.top_unregistered_user_layout) }
        assertFalse(SekiUtils.isLogin(app))
        assertTrue(SekiUtils.getAccessToken(app).isEmpty())
        rows = openOther()
        // Ten is the guest row count asserted in the first test.
        assertEquals(10, rows.size)
    }
}
