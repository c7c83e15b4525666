package com.dralevo.view.registration

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.Surface
import android.view.TextureView
import android.webkit.WebView
import com.dralevo.utils.SekiUtils
import com.dralevo.view.confirmationcodeinput.ConfirmationCodeInputActivity
import com.dralevo.view.phonenumberinput.PhoneNumberInputActivity
import com.dralevo.view.registrationcomplete.RegistrationCompleteActivity
import com.dralevo.view.scan.ScanBarcodeActivity
import com.dralevo.view.web.SekiWebViewActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.EAN13Writer
import com.seldedex.ma2.AppDriver
import com.seldedex.ma2.AppTest
import com.seldedex.ma2.R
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowCameraDeviceImpl
import org.robolectric.shadows.ShadowTextureView
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.net.URLEncoder

/**
 * Robolectric has no GPU compositor, so a TextureView never gets its camera picture. This shadow plays
 * the camera's preview: what the view's getBitmap reads is the scene in front of the lens, a card
 * holding [barcode] drawn with ZXing's EAN-13 writer on white.
 */
@Implements(TextureView::class)
class ShadowCameraPreview : ShadowTextureView() {
    companion object {
        @Volatile
        var barcode: String? = null
    }

    @Implementation
    protected fun getBitmap(bitmap: Bitmap): Bitmap {
        val (w, h) = bitmap.width to bitmap.height
        val pixels = IntArray(w * h) { Color.WHITE }
        barcode?.let { EAN13Writer().encode(it, BarcodeFormat.EAN_13, w * 3 / 4, h / 3) }?.let { bars ->
            val (left, top) = (w - bars.width) / 2 to h / 4
            for (y in 0 until bars.height) for (x in 0 until bars.width) {
                if (bars[x, y]) pixels[(top + y) * w + left + x] = Color.BLACK
            }
        }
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

/**
 * Registration from Top. The scanning tests hold the phone sideways: the scan screen turns a portrait
 * frame before decoding, and Robolectric's legacy graphics (its native graphics has no Linux Arm build)
 * keep no pixels through a rotated Bitmap.
 */
@Config(shadows = [ShadowCameraPreview::class, ShadowCameraDevice::class])
class RegistrationTest : AppTest() {
    private val app get() = driver.app
    private val appId get() = SekiUtils.getAppId(app)

    /** A phone's back camera with 16:9 outputs, and the camera permission the user gave. */
    @Before
    fun camera() {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        val sizes = listOf(Size(1920, 1080), Size(1280, 720), Size(640, 360), Size(320, 180))
        val map = StreamConfigurationMapBuilder.newBuilder()
            .apply { sizes.forEach { addOutputSize(ImageFormat.YUV_420_888, it).addOutputSize(it) } }.build()
        Shadow.extract<ShadowCameraCharacteristics>(characteristics).apply {
            set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
            set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map)
        }
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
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

    /**
     * Holds [barcode] in front of the camera: the preview's surface becomes available to the scan
     * screen's view, then each frame reaches its listener, until [done].
     */
    private fun scan(barcode: String, done: AppDriver.() -> Boolean): AppDriver {
        ShadowCameraPreview.barcode = barcode
        return driver.until(10000) {
            val view = current.findViewById<TextureView>(R.id.texture_view)
            val listener = view?.surfaceTextureListener
            if (listener != null && !view.isAvailable) {
                val texture = SurfaceTexture(false)
                view.setSurfaceTexture(texture)
                listener.onSurfaceTextureAvailable(texture, view.width, view.height)
            } else {
                listener?.onSurfaceTextureUpdated(view.surfaceTexture!!)
            }
            done()
        }
    }

    /** Scans [cardId], which the app asks to confirm with the number in its dialog. */
    private fun scanCard(cardId: String) = scan(cardId) { dialog != null }.also { assertTrue(cardId in it.texts()) }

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
        @Suppress("DEPRECATION")
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "native:://regist"))
        driver.until { current is RegistrationCompleteActivity && find("registrationcomplete_button_show_point_card").isEnabled }
            .tap("registrationcomplete_button_show_point_card")
            .until { current is MainActivity && views().any { it.id == R.id.top_member_layout && it.isShown } }
        assertTrue(SekiUtils.getAccessToken(app).isNotEmpty() && SekiUtils.getBarcodeBitmap(app) != null)
    }

    @Test
    @Config(qualifiers = "land")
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
    @Config(qualifiers = "land")
    fun scanSkipsOtherCodesShowsVerifyDetailsAndOpensInquiryAfterFiveNos() {
        top().tap("selectcard_button_have_card").until { current is ScanBarcodeActivity }
        val end = System.currentTimeMillis() + 1500
        scan("4901234567894") { System.currentTimeMillis() > end }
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
    @Config(qualifiers = "land")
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
