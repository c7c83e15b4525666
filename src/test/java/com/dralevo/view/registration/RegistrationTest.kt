/*
 * Runs registration end to end from Top under Robolectric. It uses the test server (server), a
 * camera played by ShadowCameraPreview, and shadows that make the camera busy or the identify call
 * fail. The helpers chain in flow order. top opens the register choice, and scanFromTop scans a
 * card and reaches the phone or mail screen. confirmAndRegister types the code the server sent for
 * appId, checks the web form's URL and finishes on the member Top. Other tests leave screens
 * mid-request, give bad input or take the camera away, and check where the flow ends up.
 */
package com.dralevo.view.registration

import android.Manifest
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.Looper
import android.view.TextureView
import android.webkit.WebView
import com.dralevo.utils.SekiUtils
import com.dralevo.view.confirmationcodeinput.ConfirmationCodeInputActivity
import com.dralevo.view.phonenumberinput.PhoneNumberInputActivity
import com.dralevo.view.registrationcomplete.RegistrationCompleteActivity
import com.dralevo.view.scan.ScanBarcodeActivity
import com.dralevo.view.selectcard.SelectCardOrNoCardActivity
import com.dralevo.view.web.SekiWebViewActivity
import com.seldedex.ma2.AppTest
import com.seldedex.ma2.R
import com.seldedex.ma2.ShadowCameraDevice
import com.seldedex.ma2.ShadowCameraPreview
import com.seldedex.ma2.app.MainActivity
import com.seldedex.ma2.identify.IdentifyApiError
import com.seldedex.ma2.identify.NautilusIdentify
import com.seldedex.ma2.startSekiServer
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCameraManager
import java.net.InetSocketAddress
import java.net.URLEncoder
import java.util.concurrent.Executor
import kotlin.concurrent.thread

/** Registration from Top; the card is scanned as the start command's scan step holds it. */
@Config(shadows = [ShadowCameraPreview::class, ShadowCameraDevice::class])
class RegistrationTest : AppTest() {
    private val app get() = driver.app
    /**
     * Read from SekiUtils on every use, so it follows a reference number the test saves;
     * server.sentCode looks the code up by it.
     */
    private val appId get() = SekiUtils.getAppId(app)

    /** Another app holds the camera while [inUse]; the devices that opened are kept in [opened]. */
    @Implements(CameraManager::class)
    class CameraInUse : ShadowCameraManager() {
        // Companion state is shared by every instance and kept between tests, so the camera test
        // clears opened before it starts.
        companion object {
            var inUse = false
            val opened = mutableListOf<CameraDevice>()
        }

        override fun openCameraDeviceUserAsync(
            cameraId: String, callback: CameraDevice.StateCallback, executor: Executor, uid: Int, oomScoreOffset: Int
        ): CameraDevice {
            // Throwing before super means a refused open adds nothing to opened, so its size
            // counts successful opens only.
            if (inUse) throw CameraAccessException(CameraAccessException.CAMERA_IN_USE)
            return super.openCameraDeviceUserAsync(cameraId, callback, executor, uid, oomScoreOffset).also { opened.add(it) }
        }
    }

    /** The identify server refuses to give the phone a reference number. */
    @Implements(NautilusIdentify::class)
    class ReferenceNumberRefused {
        @Implementation
        fun getReferenceNumber(listener: NautilusIdentify.ReferenceNumberListener) {
            // Posted to the main looper instead of called at once, so the failure arrives later,
            // like a network answer, and only when the test runs the looper.
            Handler(Looper.getMainLooper()).post { listener.onApiProcessFailure(IdentifyApiError(503, "maintenance")) }
        }
    }

    /** A phone's back camera, and the camera permission the user gave. */
    @Before
    fun camera() {
        driver.installCamera()
        // Granted on the shadow application, so no test here has to answer a camera prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    /** The app ends in the background, so ProcessLifecycleOwner doesn't carry a started app into later tests. */
    @After
    fun putCardAway() {
        // With no barcode the preview draws a plain white frame, so the next test's camera sees no
        // card until it scans one.
        ShadowCameraPreview.barcode = null
        driver.home()
    }

    /**
     * startProcess resets process singletons before the launch, and waiting for the guest layout
     * makes sure the register button is on screen.
     */
    private fun top() = driver.startProcess().launch().until { views().any { it.id == R.id.top_unregistered_user_layout && it.isShown } }
        .tap("top_unregistered_first_user_register_button")

    /** Home, failing instead of hanging when the screen keeps the main thread waiting. */
    private fun homeWithoutHanging() {
        val main = Thread.currentThread()
        // The watchdog interrupts the test thread after five seconds, which makes a pending sleep
        // or wait there throw; if home returns first, interrupting the watchdog ends its sleep in
        // the empty catch.
        val watchdog = thread { try { Thread.sleep(5000); main.interrupt() } catch (e: InterruptedException) { } }
        driver.home()
        watchdog.interrupt()
    }

    /** Scans [cardId], which the app asks to confirm with the number in its dialog. */
    private fun scanCard(cardId: String) = driver.scan(cardId).also { assertTrue(cardId in it.texts()) }

    /** Top → register → "I have a card" → scans [cardId] → "yes" → phone number / mail input with the card. */
    private fun scanFromTop(cardId: String) {
        top().tap("selectcard_button_have_card").until { current is ScanBarcodeActivity }
        scanCard(cardId).tap(app.getString(R.string.dialog_button_yes)).until { current is PhoneNumberInputActivity }
        // The input screen must show the scanned number through its format string, so the card
        // came along.
        assertTrue(app.getString(R.string.phone_number_input_scan_card_number_format, cardId) in driver.texts())
    }

    /** From the code screen: the code that was sent, the web form, then registration completes and Top shows the card. */
    private fun confirmAndRegister(registerKey: String, cardId: String?) {
        // The code comes from the test server's record for appId; the !! fails the test when no
        // code was sent.
        driver.until { current is ConfirmationCodeInputActivity }
            .type("confirmationcodeinput_edit_confirmation_number", server.sentCode(appId)!!)
            .tap("confirmationcodeinput_button_send").until { current is SekiWebViewActivity }
        val web = driver.views().filterIsInstance<WebView>().single()
        assertEquals(
            app.getString(R.string.seki_web_endpoint) + "card/register?app_id=$appId&register_key=" +
                URLEncoder.encode(registerKey, "UTF-8") + (cardId?.let { "&card_id=$it" } ?: ""),
            shadowOf(web).lastLoadedUrl
        )
        // The tap waits until the completion screen's button is enabled; Top must then show the
        // member layout.
        driver.page("native:://regist").until { current is RegistrationCompleteActivity && find("registrationcomplete_button_show_point_card").isEnabled }
            .tap("registrationcomplete_button_show_point_card")
            .until { current is MainActivity && views().any { it.id == R.id.top_member_layout && it.isShown } }
        // Both the access token and the barcode image must be stored once registration completes.
        assertTrue(SekiUtils.getAccessToken(app).isNotEmpty() && SekiUtils.getBarcodeBitmap(app) != null)
    }

    @Test
    fun registersWithScannedCard() {
        scanFromTop("9900000000059")
        driver.type("phonenumberinput_edit_mail_address", "new+1@example.com").tap("phonenumberinput_button_send_mail")
        confirmAndRegister("new+1@example.com", "9900000000059")
        assertEquals("9900000000059", SekiUtils.getCardId(app))
    }

    @Test
    fun registersWithoutCard() {
        // A reference number of another length makes the app id other than 32 characters: the general user's path.
        SekiUtils.saveReferenceNumber(app, "1234567")
        top().tap("selectcard_button_no_card").until { current is PhoneNumberInputActivity }
        assertFalse(driver.views().any { it.id == R.id.phonenumberinput_layout_scan_card_info && it.isShown })
        driver.type("phonenumberinput_edit_phone_number", "09011112222").tap("phonenumberinput_button_send_sms")
        confirmAndRegister("09011112222", null)
        // A card id is stored even without a scan, and it must start with 99.
        assertTrue(SekiUtils.getCardId(app).startsWith("99"))
    }

    @Test
    fun scanSkipsOtherCodesShowsVerifyDetailsAndOpensInquiryAfterFiveNos() {
        top().tap("selectcard_button_have_card").until { current is ScanBarcodeActivity }
        // Because done is always false, the scan runs the full 1500 ms, so a dialog would have had
        // time to show for this code.
        driver.scan("4901234567894", 1500) { false }
        assertNull(driver.dialog)
        // Each refused card shows its detail text after yes; OK closes it, and the scan screen
        // keeps scanning.
        mapOf(
            "9900000000011" to "このカードは既に登録されています。",
            "9900000000042" to "このカードは退会済みのため使用できません。",
            "9900000000097" to "このカードは存在しません。"
        ).forEach { (card, detail) ->
            scanCard(card).tap(app.getString(R.string.dialog_button_yes)).until { detail in texts() }
                .tap(app.getString(R.string.dialog_button_ok))
        }
        // An answer without its detail (a bare 503) shows the common error, and scanning goes on.
        server.stop()
        // The replacement answers every path on the test server's port with status 503 and a
        // two-byte {} body.
        val bare = HttpServer.create(InetSocketAddress("localhost", server.port), 0).apply {
            createContext("/") { it.sendResponseHeaders(503, 2); it.responseBody.use { out -> out.write("{}".toByteArray()) } }
            start()
        }
        try {
            scanCard("9900000000059").tap(app.getString(R.string.dialog_button_yes))
                .until { app.getString(R.string.error_common_api) in texts() }.tap(app.getString(R.string.dialog_button_ok))
        } finally {
            // Even when the assertion fails, the bare server is stopped and the test server
            // started again on its port for the steps below.
            bare.stop(0)
            startSekiServer(server)
        }
        // A lambda, so each call reads the data URIs of the external intents as they are at that
        // moment.
        val opened = { driver.external.mapNotNull { it.data?.toString() } }
        // Before each of the five negative answers nothing has been opened outside; after the
        // fifth, exactly the inquiry URL has.
        repeat(5) {
            assertEquals(listOf<String>(), opened())
            scanCard("9900000000059").tap(app.getString(R.string.dialog_button_negation))
        }
        assertEquals(listOf(app.getString(R.string.card_scan_inquiry_url)), opened())
        assertTrue(driver.current is ScanBarcodeActivity)
        leaveBeforeTheAnswer { scanCard("9900000000059").tap(app.getString(R.string.dialog_button_yes)) }
        // Leaving before the answer must land on the card-choice screen.
        driver.until { current is SelectCardOrNoCardActivity }
    }

    @Test
    fun inputChecksAndServerErrorsShowTheirDialogs() {
        top().tap("selectcard_button_no_card").until { current is PhoneNumberInputActivity }
        val ok = app.getString(R.string.dialog_button_ok)
        // Types value, taps button, waits for message among the dialog's texts and closes it with
        // OK.
        fun send(field: String, value: String, button: String, message: String) {
            driver.type(field, value).tap(button).until { message in texts() }.tap(ok)
        }
        // 0901234567 has ten digits, one fewer than the numbers accepted below.
        send("phonenumberinput_edit_phone_number", "0901234567", "phonenumberinput_button_send_sms", app.getString(R.string.error_input_phone_number))
        send("phonenumberinput_edit_mail_address", "", "phonenumberinput_button_send_mail", app.getString(R.string.error_input_mail_address))
        // A mail address with full-width letters fails the same check as an empty one.
        send("phonenumberinput_edit_mail_address", "ｔａｒｏ@example.com", "phonenumberinput_button_send_mail", app.getString(R.string.error_input_mail_address))
        // 09012345678 is logIn's default login id, and the server's answer here is the
        // already-registered message; the screen stays.
        send("phonenumberinput_edit_phone_number", "09012345678", "phonenumberinput_button_send_sms", "既に会員登録されています。")
        assertTrue(driver.current is PhoneNumberInputActivity)
        driver.type("phonenumberinput_edit_phone_number", "09011112222").tap("phonenumberinput_button_send_sms")
            .until { current is ConfirmationCodeInputActivity }
        send("confirmationcodeinput_edit_confirmation_number", "", "confirmationcodeinput_button_send", app.getString(R.string.error_input_confirmation_code))
        // Prefixing x makes the sent code wrong.
        send("confirmationcodeinput_edit_confirmation_number", "x" + server.sentCode(appId), "confirmationcodeinput_button_send", "確認コードが正しくありません。")
        assertTrue(driver.current is ConfirmationCodeInputActivity)
    }

    @Test
    fun leavingTheCodeScreenKeepsTheFlowForTheNextTopResume() {
        scanFromTop("9900000000066")
        // Going home on the code screen must mark the flow to be resumed.
        driver.type("phonenumberinput_edit_phone_number", "09011112222").tap("phonenumberinput_button_send_sms")
            .until { current is ConfirmationCodeInputActivity }.home()
        assertTrue(SekiUtils.isNeedResumeRegisterFlow(app))
        // After reopening, three back presses still leave the code screen in front, and the resume
        // mark is cleared.
        driver.reopen().back().back().back().until { current is ConfirmationCodeInputActivity }
        assertFalse(SekiUtils.isNeedResumeRegisterFlow(app))
        confirmAndRegister("09011112222", "9900000000066")
    }

    @Test
    @Config(shadows = [CameraInUse::class])
    fun cameraThatOpensLateOrIsInUseOpensAgainWhenTheScanScreenComesBack() {
        CameraInUse.opened.clear()
        top().tap("selectcard_button_have_card").until { current is ScanBarcodeActivity }
        // The preview is ready, so the camera opens; the screen goes away before it has opened, and it is closed.
        val view = driver.current.findViewById<TextureView>(R.id.texture_view)
        // The surface is made available by hand, as scan does, which makes the screen open the
        // camera.
        view.setSurfaceTexture(SurfaceTexture(false))
        view.surfaceTextureListener!!.onSurfaceTextureAvailable(view.surfaceTexture!!, view.width, view.height)
        homeWithoutHanging()
        // The screen left before the open completed, so the device in opened must have been
        // closed, which makes createCaptureRequest throw.
        assertThrows(IllegalStateException::class.java) { CameraInUse.opened.single().createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW) }
        // Back while another app holds the camera; once it is free, the next return opens it.
        CameraInUse.inUse = true
        // This return tries the camera while inUse, so the open throws and nothing is added to
        // opened.
        driver.reopen()
        CameraInUse.inUse = false
        homeWithoutHanging()
        driver.reopen()
        // Two devices: the one closed above and the one opened on the last return, which still
        // accepts a request.
        assertEquals(2, CameraInUse.opened.size)
        CameraInUse.opened.last().createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
    }

    /**
     * The identify package is instrumented so the ReferenceNumberRefused shadow replaces
     * NautilusIdentify's method; Robolectric shadows only instrumented classes.
     */
    @Test
    @Config(instrumentedPackages = ["com.seldedex.ma2.identify"], shadows = [ReferenceNumberRefused::class])
    fun answersToLeftScreensAreDroppedAndARefusedReferenceNumberShowsAnError() {
        SekiUtils.saveReferenceNumber(app, "123456789012")
        top().tap("selectcard_button_no_card").until { current is PhoneNumberInputActivity }
            .type("phonenumberinput_edit_phone_number", "09011112222")
        leaveBeforeTheAnswer { driver.tap("phonenumberinput_button_send_sms") }
        driver.until { current is SelectCardOrNoCardActivity }.tap("selectcard_button_no_card").until { current is PhoneNumberInputActivity }
        fun sendAndConfirm(phoneNumber: String) = driver.type("phonenumberinput_edit_phone_number", phoneNumber)
            .tap("phonenumberinput_button_send_sms").until { current is ConfirmationCodeInputActivity }
            .type("confirmationcodeinput_edit_confirmation_number", server.sentCode(appId)!!)
        sendAndConfirm("09011112222")
        leaveBeforeTheAnswer { driver.tap("confirmationcodeinput_button_send") }
        driver.until { current is PhoneNumberInputActivity }
        sendAndConfirm("09011112222").tap("confirmationcodeinput_button_send").until { current is SekiWebViewActivity }
        leaveBeforeTheAnswer { driver.page("native:://regist") }
        // The registration answer that came after the web screen was left must not log the app in.
        assertFalse(SekiUtils.isLogin(app))

        // Without a reference number the app asks for one, and the identify server refuses.
        sendAndConfirm("09055556666").tap("confirmationcodeinput_button_send").until { current is SekiWebViewActivity }
        // Cleared only once the web screen is up, so the missing number is met when the regist
        // marker is handled.
        SekiUtils.saveReferenceNumber(app, null)
        driver.page("native:://regist").until { current is RegistrationCompleteActivity && app.getString(R.string.error_common_api) in texts() }
        // Read from the activity's own views, under the error dialog: the progress overlay must be
        // gone.
        assertFalse(driver.views(driver.current.window.decorView).any { it.id == R.id.progress_layout && it.isShown })
    }
}
