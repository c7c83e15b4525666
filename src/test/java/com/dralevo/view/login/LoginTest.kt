/*
 * Drives the login flow through the app UI under Robolectric. A good login saves the member and
 * shows the card on Top, refused or failing logins show a dialog, and the side links open their
 * screens. A shadow of NautilusNotification makes push registration fail late, to check answers
 * that arrive after the login screen has closed. The SDK singletons keep state across tests, so
 * forgetUser clears it after each one.
 */
package com.dralevo.view.login

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import android.widget.EditText
import com.dralevo.utils.SekiUtils
import com.dralevo.view.selectcard.SelectCardOrNoCardActivity
import com.dralevo.view.web.SekiWebViewActivity
import com.seldedex.ma2.AppDriver
import com.seldedex.ma2.AppTest
import com.seldedex.ma2.R
import com.seldedex.ma2.app.MainActivity
import com.seldedex.ma2.core.RegistrationTarget
import com.seldedex.ma2.identify.NautilusIdentify
import com.seldedex.ma2.notification.NautilusNotification
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.IOException

class LoginTest : AppTest() {
    private val app get() = driver.app

    /** The push server can't be reached: registering a push target fails, a second after it is asked. */
    @Implements(NautilusNotification::class)
    class PushServerDown {
        @Implementation
        fun registerPushTarget(target: RegistrationTarget, listener: NautilusNotification.RegisterPushTargetResponseListener) {
            // Posting on the main looper with a one-second delay lets the login screen close
            // before the failure is delivered.
            Handler(Looper.getMainLooper()).postDelayed({ listener.onFailure(IOException("push server unreachable")) }, 1000)
        }
    }

    /**
     * Waits until the unregistered Top layout is shown before tapping, because the login button
     * lives in it.
     */
    private fun openLogin(): AppDriver = driver.launch()
        .until { views().any { it.id == R.id.top_unregistered_user_layout && it.isShown } }
        .tap("top_unregistered_registered_user_login_button")
        .until { current is LoginActivity }

    private fun login(loginId: String, password: String) = driver
        .type("login_edit_phone_number_or_mail", loginId).type("login_edit_password", password)
        .tap("login_button_login")

    /** Waits for the dialog saying [message], closes it, and tells what the password field holds. */
    private fun dialogThenPassword(message: String): String {
        driver.until { message in texts() }.tap(app.getString(R.string.dialog_button_ok))
        assertTrue(driver.current is LoginActivity)
        return (driver.find("login_edit_password") as EditText).text.toString()
    }

    /** The SDK stand-ins outlive the test: the next test starts with no identified user and no push target. */
    @After
    fun forgetUser() {
        // Reflection sets the named private fields to null. A renamed field makes getDeclaredField
        // throw, which fails every test here.
        listOf(NautilusIdentify to "currentUser", NautilusNotification to "pushTarget").forEach { (sdk, field) ->
            sdk.javaClass.getDeclaredField(field).apply { isAccessible = true }.set(sdk, null)
        }
    }

    @Test
    fun loginFromTopSavesTheMemberAndShowsTheCard() {
        openLogin()
        login("09012345678", "pass1234")
            .until { current is MainActivity && views().any { it.id == R.id.top_member_layout && it.isShown } }
        // The card id returned by sign-in is saved, and Top later shows it in groups of four as
        // "9900 0000 0001 1".
        assertEquals("9900000000011", SekiUtils.getCardId(app))
        assertTrue(SekiUtils.getAccessToken(app).isNotEmpty() && SekiUtils.getRefreshToken(app).isNotEmpty())
        assertEquals(900, SekiUtils.getBarcodeBitmap(app)!!.width)
        // Top reads the member's points with the saved access token.
        driver.until { "1200" in texts() && "9900 0000 0001 1" in texts() }
        val user = NautilusIdentify.getCurrentUser()!!
        assertEquals("9900000000011", user.externalId)
        // The push target registered after login is the identified user's pId.
        assertEquals(RegistrationTarget.PId(user.pId), NautilusNotification.pushTarget)
    }

    @Test
    fun refusedLoginsShowTheirErrorAndClearThePassword() {
        // Both an empty form and a form with only the password empty must show
        // error_login_validate.
        openLogin().tap("login_button_login")
        dialogThenPassword(app.getString(R.string.error_login_validate))
        login("09012345678", "")
        dialogThenPassword(app.getString(R.string.error_login_validate))

        login("09012345678", "wrong")
        assertEquals("", dialogThenPassword("ログインIDまたはパスワードが正しくありません。"))

        // The server not running refuses the connection, which is neither an unknown host nor a timeout:
        // SekiApiClient reports SERVER_ERROR, shown as error_common_api.
        driver.type("login_edit_password", "pass1234")
        // Stopping the server before the tap makes the connection fail, so this retry fails and no
        // login is saved.
        server.stop()
        driver.tap("login_button_login")
        assertEquals("", dialogThenPassword(app.getString(R.string.error_common_api)))
        assertFalse(SekiUtils.isLogin(app))
    }

    @Test
    fun registrationAndForgotPasswordOpenTheirScreens() {
        openLogin().tap("login_button_registration").until { current is SelectCardOrNoCardActivity }
        driver.back().until { current is LoginActivity }
        driver.tap("login_text_button_forgot_password").until { current is SekiWebViewActivity }
        val webView = driver.views().filterIsInstance<WebView>().single()
        // The web view must load the forgot-password page on the configured endpoint, with this
        // app's id as a query parameter.
        assertEquals(
            app.getString(R.string.seki_web_endpoint) + "forgot_password/send?app_id=" + SekiUtils.getAppId(app),
            shadowOf(webView).lastLoadedUrl
        )
    }

    @Test
    fun phoneWithoutLineNumberAndReferenceNumberOfAnotherLengthStillLogIn() {
        // The app id is then not 32 characters: the saved reference number is sent.
        SekiUtils.saveReferenceNumber(app, "1234567")
        openLogin().answerPermissions(true)
        // The permission is granted but there is no line number, so the login id field stays
        // empty.
        assertEquals("", (driver.find("login_edit_phone_number_or_mail") as EditText).text.toString())
        driver.logIn()
        assertEquals("9900000000011", SekiUtils.getCardId(app))
    }

    @Test
    @Config(instrumentedPackages = ["com.seldedex.ma2.notification"], shadows = [PushServerDown::class])
    fun answersThatComeAfterTheLoginScreenClosedLeaveTheAppRunning() {
        openLogin().type("login_edit_phone_number_or_mail", "09012345678").type("login_edit_password", "pass1234")
        // The login screen is left while the sign-in is still in flight. The late answer must
        // leave MainActivity running and save no login.
        leaveBeforeTheAnswer { driver.tap("login_button_login") }
        driver.until { current is MainActivity }
        assertFalse(SekiUtils.isLogin(app))

        // The push target fails once the login screen has closed: the sign-in is undone.
        driver.tap("top_unregistered_registered_user_login_button").until { current is LoginActivity }.logIn()
        // About a second after this login succeeds, the shadowed push registration fails. The
        // saved login must then be removed while Top stays shown.
        driver.until { !SekiUtils.isLogin(app) }
        assertTrue(driver.current is MainActivity)
    }
}
