package com.dralevo.view.registration

import android.Manifest
import android.webkit.WebView
import com.dralevo.utils.SekiUtils
import com.dralevo.view.confirmationcodeinput.ConfirmationCodeInputActivity
import com.dralevo.view.phonenumberinput.PhoneNumberInputActivity
import com.dralevo.view.registrationcomplete.RegistrationCompleteActivity
import com.dralevo.view.scan.ScanBarcodeActivity
import com.dralevo.view.web.SekiWebViewActivity
import com.seldedex.ma2.AppTest
import com.seldedex.ma2.R
import com.seldedex.ma2.ShadowCameraDevice
import com.seldedex.ma2.ShadowCameraPreview
import com.seldedex.ma2.app.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URLEncoder

/** Registration from Top; the card is scanned as the start command's scan step holds it. */
@Config(shadows = [ShadowCameraPreview::class, ShadowCameraDevice::class])
class RegistrationTest : AppTest() {
    private val app get() = driver.app
    private val appId get() = SekiUtils.getAppId(app)

    /** A phone's back camera, and the camera permission the user gave. */
    @Before
    fun camera() {
        driver.installCamera()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    /** The app ends in the background, so ProcessLifecycleOwner doesn't carry a started app into later tests. */
    @After
    fun putCardAway() {
        ShadowCameraPreview.barcode = null
        driver.home()
    }

    private fun top() = driver.startProcess().launch().until { views().any { it.id == R.id.top_unregistered_user_layout && it.isShown } }
        .tap("top_unregistered_first_user_register_button")

    /** Scans [cardId], which the app asks to confirm with the number in its dialog. */
    private fun scanCard(cardId: String) = driver.scan(cardId).also { assertTrue(cardId in it.texts()) }

    /** Top → register → "I have a card" → scans [cardId] → "yes" → phone number / mail input with the card. */
    private fun scanFromTop(cardId: String) {
        top().tap("selectcard_button_have_card").until { current is ScanBarcodeActivity }
        scanCard(cardId).tap(app.getString(R.string.dialog_button_yes)).until { current is PhoneNumberInputActivity }
        assertTrue(app.getString(R.string.phone_number_input_scan_card_number_format, cardId) in driver.texts())
    }

    /** From the code screen: the code that was sent, the web form, then registration completes and Top shows the card. */
    private fun confirmAndRegister(registerKey: String, cardId: String?) {
        driver.until { current is ConfirmationCodeInputActivity }
            .type("confirmationcodeinput_edit_confirmation_number", server.sentCode(appId)!!)
            .tap("confirmationcodeinput_button_send").until { current is SekiWebViewActivity }
        val web = driver.views().filterIsInstance<WebView>().single()
        assertEquals(
            app.getString(R.string.seki_web_endpoint) + "card/register?app_id=$appId&register_key=" +
                URLEncoder.encode(registerKey, "UTF-8") + (cardId?.let { "&card_id=$it" } ?: ""),
            shadowOf(web).lastLoadedUrl
        )
        driver.page("native:://regist").until { current is RegistrationCompleteActivity && find("registrationcomplete_button_show_point_card").isEnabled }
            .tap("registrationcomplete_button_show_point_card")
            .until { current is MainActivity && views().any { it.id == R.id.top_member_layout && it.isShown } }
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
        top().tap("selectcard_button_no_card").until { current is PhoneNumberInputActivity }
        assertFalse(driver.views().any { it.id == R.id.phonenumberinput_layout_scan_card_info && it.isShown })
        driver.type("phonenumberinput_edit_phone_number", "09011112222").tap("phonenumberinput_button_send_sms")
        confirmAndRegister("09011112222", null)
        assertTrue(SekiUtils.getCardId(app).startsWith("99"))
    }

    @Test
    fun scanSkipsOtherCodesShowsVerifyDetailsAndOpensInquiryAfterFiveNos() {
        top().tap("selectcard_button_have_card").until { current is ScanBarcodeActivity }
        driver.scan("4901234567894", 1500) { false }
        assertNull(driver.dialog)
        mapOf(
            "9900000000011" to "このカードは既に登録されています。",
            "9900000000042" to "このカードは退会済みのため使用できません。",
            "9900000000097" to "このカードは存在しません。"
        ).forEach { (card, detail) ->
            scanCard(card).tap(app.getString(R.string.dialog_button_yes)).until { detail in texts() }
                .tap(app.getString(R.string.dialog_button_ok))
        }
        val opened = { driver.external.mapNotNull { it.data?.toString() } }
        repeat(5) {
            assertEquals(listOf<String>(), opened())
            scanCard("9900000000059").tap(app.getString(R.string.dialog_button_negation))
        }
        assertEquals(listOf(app.getString(R.string.card_scan_inquiry_url)), opened())
        assertTrue(driver.current is ScanBarcodeActivity)
    }

    @Test
    fun inputChecksAndServerErrorsShowTheirDialogs() {
        top().tap("selectcard_button_no_card").until { current is PhoneNumberInputActivity }
        val ok = app.getString(R.string.dialog_button_ok)
        fun send(field: String, value: String, button: String, message: String) {
            driver.type(field, value).tap(button).until { message in texts() }.tap(ok)
        }
        send("phonenumberinput_edit_phone_number", "0901234567", "phonenumberinput_button_send_sms", app.getString(R.string.error_input_phone_number))
        send("phonenumberinput_edit_mail_address", "", "phonenumberinput_button_send_mail", app.getString(R.string.error_input_mail_address))
        send("phonenumberinput_edit_mail_address", "ｔａｒｏ@example.com", "phonenumberinput_button_send_mail", app.getString(R.string.error_input_mail_address))
        send("phonenumberinput_edit_phone_number", "09012345678", "phonenumberinput_button_send_sms", "既に会員登録されています。")
        assertTrue(driver.current is PhoneNumberInputActivity)
        driver.type("phonenumberinput_edit_phone_number", "09011112222").tap("phonenumberinput_button_send_sms")
            .until { current is ConfirmationCodeInputActivity }
        send("confirmationcodeinput_edit_confirmation_number", "", "confirmationcodeinput_button_send", app.getString(R.string.error_input_confirmation_code))
        send("confirmationcodeinput_edit_confirmation_number", "x" + server.sentCode(appId), "confirmationcodeinput_button_send", "確認コードが正しくありません。")
        assertTrue(driver.current is ConfirmationCodeInputActivity)
    }

    @Test
    fun leavingTheCodeScreenKeepsTheFlowForTheNextTopResume() {
        scanFromTop("9900000000066")
        driver.type("phonenumberinput_edit_phone_number", "09011112222").tap("phonenumberinput_button_send_sms")
            .until { current is ConfirmationCodeInputActivity }.home()
        assertTrue(SekiUtils.isNeedResumeRegisterFlow(app))
        driver.reopen().back().back().back().until { current is ConfirmationCodeInputActivity }
        assertFalse(SekiUtils.isNeedResumeRegisterFlow(app))
        confirmAndRegister("09011112222", "9900000000066")
    }
}
