/*
 * Stores login, token, barcode, registration and "last shown" date state as key-value preference
 * entries, creating a new PreferencesManager for each read or write. Every operation is a static
 * helper on the companion object. Login is judged only by whether a stored card ID is non-empty,
 * and several helpers build on that check. Temporary registration data is saved first, then tested
 * with isNeedResumeRegisterFlow, replayed into PhoneNumberInputActivity by resumeRegisterFlow and
 * removed by clearRegisterFlowTempData. logout removes the tokens, card ID, barcode and install ID
 * but keeps the reference number, manage-code entries, temporary registration data and last-shown
 * dates.
 */
package com.dralevo.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.renderscript.Int2
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.seldedex.ma2.core.datetime.DatetimeUtil
import com.seldedex.ma2.core.datetime.NautilusZonedDateTime
import com.dralevo.SekiLoginStatus
import com.dralevo.SekiUserData
import com.dralevo.view.phonenumberinput.PhoneNumberInputActivity
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SekiUtils {
    companion object {
        private const val TAG = "SekiUtils"

        /**
         * Preference keys; changing any of them makes values saved under the old key unreadable.
         */
        private const val KEY_ACCESS_TOKEN = "key_access_token"
        private const val KEY_REFRESH_TOKEN = "key_refresh_token"
        private const val KEY_CARD_ID = "key_card_id"
        private const val KEY_BARCODE = "key_barcode"
        private const val KEY_MA10_INSTALL_ID = "INSTALL_ID"
        private const val KEY_REFERENCE_NUMBER = "key_reference_number"
        private const val BARCODE_FILE_NAME = "barcode.png"
        /** バーコードサイズ */
        private val BARCODE_IMAGE_SIZE = Int2(1080, 160)
        /**
         * Matches strings made only of printable ASCII, from space through tilde; the * quantifier
         * also accepts an empty string.
         */
        private val REGEX_ASCII = "^[ -~]*$".toRegex()
        private const val PHONE_NUMBER_LENGTH = 11  // 電話番号は11桁
        private const val KEY_TEMP_REGISTER_KEY = "key_temp_register_key"
        private const val KEY_TEMP_CARD_ID = "key_temp_card_id"
        private const val KEY_UPDATE_MEMBER_INFO_RESULT = "key_update_member_info_result"
        private const val KEY_LAST_DATE_SHOW_CONTENT = "key_last_date_show_content"
        private const val KEY_LAST_DATE_SHOW_COUPON = "key_last_date_show_coupon"
        private const val KEY_LAST_DATE_SHOW_NOTIFICATION = "key_last_date_show_notification"
        /**
         * "Z" writes offsets like +0900 and "XXX" writes them like +09:00;
         * getLastDateShowNotification converts from the first to the second.
         */
        private const val DATE_FORMAT_ISO_8601 = "yyyy-MM-dd'T'HH:mm:ssZ"
        private const val DATE_FORMAT_ISO_8601_FOR_NOTIFICATION = "yyyy-MM-dd'T'HH:mm:ssXXX"


        /**
         * Public Intent extra names; resumeRegisterFlow nests the two inner keys inside a Bundle
         * stored under EXTRA_KEY_BUNDLE.
         */
        const val EXTRA_KEY_BUNDLE = "extra_key_bundle"
        const val EXTRA_KEY_REGISTER_KEY = "extra_key_register"
        const val EXTRA_KEY_CARD_ID = "extra_key_card_id"

        @JvmStatic
        fun setLastDateShowContent(context: Context, date: Date) {
            // Formats with the device's default locale and time zone, so the stored offset follows
            // the device setting at save time.
            val dateString = SimpleDateFormat(DATE_FORMAT_ISO_8601, Locale.getDefault()).format(date)
            PreferencesManager(context).setString(KEY_LAST_DATE_SHOW_CONTENT, dateString)
        }

        /**
         * 表示済みの最後の日付を取得（コンテンツ）
         * @return NautilusZonedDateTime 該当しない場合はnull
         */
        @JvmStatic
        fun getLastDateShowContent(context: Context): NautilusZonedDateTime? {
            // An empty stored string means nothing was saved yet and yields null instead of a
            // parsed value.
            val strDate = PreferencesManager(context).getString(KEY_LAST_DATE_SHOW_CONTENT)
            return if (strDate.isEmpty()) null else NautilusZonedDateTime(strDate)
        }

        @JvmStatic
        fun setLastDateShowNotification(context: Context, date: Date) {
            // Saved in the "Z" offset form; the getter below converts it before parsing.
            val dateString = SimpleDateFormat(DATE_FORMAT_ISO_8601, Locale.getDefault()).format(date)
            PreferencesManager(context).setString(KEY_LAST_DATE_SHOW_NOTIFICATION, dateString)
        }

        /**
         * 表示済みの最後の日付を取得（クーポン）
         * @return NautilusZonedDateTime 該当しない場合はnull
         */
        @JvmStatic
        fun getLastDateShowCoupon(context: Context): NautilusZonedDateTime? {
            // Same empty-means-null rule as the content date.
            val strDate = PreferencesManager(context).getString(KEY_LAST_DATE_SHOW_COUPON)
            return if (strDate.isEmpty()) null else NautilusZonedDateTime(strDate)
        }
        @JvmStatic
        fun setLastDateShowCoupon(context: Context, date: Date) {
            val dateString = SimpleDateFormat(DATE_FORMAT_ISO_8601, Locale.getDefault()).format(date)
            PreferencesManager(context).setString(KEY_LAST_DATE_SHOW_COUPON, dateString)
        }

        /**
         * 表示済みの最後の日付を取得（お知らせ）
         * @return NautilusZonedDateTime
         */
        @JvmStatic
        fun getLastDateShowNotification(context: Context): NautilusZonedDateTime {
            var strDate = PreferencesManager(context).getString(KEY_LAST_DATE_SHOW_NOTIFICATION)
            if (strDate.isEmpty()) {
                // With nothing saved, this falls back to the epoch (Date(0)); on a UTC+9 device it
                // formats as "1970-01-01T09:00:00+0900", so this getter never returns null.
                val date = Date(0)
                strDate = SimpleDateFormat(DATE_FORMAT_ISO_8601, Locale.JAPAN).format(date)
            }
            // Example: "1970-01-01T09:00:00+0900" becomes "1970-01-01T09:00:00+09:00"; if the
            // conversion throws, the unconverted string is parsed as-is.
            try {
                // "Z" 形式から "XXX" 形式へ変換する
                strDate = DatetimeUtil.changeFormat(strDate, DATE_FORMAT_ISO_8601, DATE_FORMAT_ISO_8601_FOR_NOTIFICATION)
            } catch (t: Throwable) {
                // ignore 変換できない場合は元の文字列を使う
            }
            return NautilusZonedDateTime(strDate)
        }

        /**
         * 電話番号のバリデーション
         */
        @JvmStatic
        fun phoneNumberValidation(phoneNumber: String): Boolean {
            // Checks only the length, so any 11 characters pass, including letters or hyphens.
            return phoneNumber.length == PHONE_NUMBER_LENGTH
        }

        /**
         * メールアドレスのバリデーション
         */
        @JvmStatic
        fun mailAddressValidation(mailAddress: String): Boolean {
            // Only requires a non-empty, printable-ASCII string; "a b" passes because there is no
            // "@" or domain check.
            return mailAddress.isNotEmpty() && REGEX_ASCII.matches(mailAddress)
        }

        @JvmStatic
        fun isLogin(context: Context): Boolean {
            // Login state is derived entirely from the stored card ID.
            return !TextUtils.isEmpty(getCardId(context))
        }

        @JvmStatic
        fun saveAccessToken(context: Context, accessToken: String?) {
            PreferencesManager(context).setString(KEY_ACCESS_TOKEN, accessToken)
        }

        @JvmStatic
        fun saveRefreshToken(context: Context, refreshToken: String?) {
            PreferencesManager(context).setString(KEY_REFRESH_TOKEN, refreshToken)
        }

        @JvmStatic
        fun saveCardId(context: Context, cardId: String?) {
            PreferencesManager(context).setString(KEY_CARD_ID, cardId)
        }

        @JvmStatic
        fun saveBarcodeBitmap(context: Context, barcodeBitmap: Bitmap?) {
            val byteArrayOutputStream = ByteArrayOutputStream()
            // A null bitmap leaves the stream empty, so an empty Base64 string is stored and
            // getBarcodeBitmap later returns null.
            barcodeBitmap?.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)

            // The value is Base64 with DEFAULT flags, which may include line breaks.
            // getBarcodeBitmap decodes it in the same DEFAULT mode.
            val barcodeBase64 =
                Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
            PreferencesManager(context).setString(KEY_BARCODE, barcodeBase64)
        }

        @JvmStatic
        fun clearMa10InstallId(context: Context) {
            // Removes the entry rather than blanking it; getAppId relies on this when an ID is
            // missing.
            PreferencesManager(context).remove(KEY_MA10_INSTALL_ID)
        }

        @JvmStatic
        fun saveReferenceNumber(context: Context, referenceNumber: String?) {
            PreferencesManager(context).setString(KEY_REFERENCE_NUMBER, referenceNumber)
        }

        @JvmStatic
        fun getAccessToken(context: Context): String {
            // The token value itself is not logged, unlike the card ID and install ID getters.
            val accessToken = PreferencesManager(context).getString(KEY_ACCESS_TOKEN)
            Log.d(TAG, "[getAccessToken]")
            return accessToken
        }

        @JvmStatic
        fun getRefreshToken(context: Context): String {
            val refreshToken = PreferencesManager(context).getString(KEY_REFRESH_TOKEN)
            Log.d(TAG, "[getRefreshToken]")
            return refreshToken
        }

        @JvmStatic
        fun getCardId(context: Context): String {
            val cardId = PreferencesManager(context).getString(KEY_CARD_ID)
            Log.d(TAG, "[getCardId] cardId = $cardId")
            return cardId
        }

        @JvmStatic
        fun getBarcodeBitmap(context: Context): Bitmap? {
            val barcodeBase64 = PreferencesManager(context).getString(KEY_BARCODE)
            // Blank covers both a missing barcode and the empty string saved for a null bitmap.
            if (barcodeBase64.isBlank()) return null

            // BitmapFactory returns null if the bytes are not a decodable image.
            val decodedByte: ByteArray = Base64.decode(barcodeBase64, Base64.DEFAULT)
            return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.size)
        }

        @JvmStatic
        fun getMa10InstallId(context: Context): String {
            val installId = PreferencesManager(context).getString(KEY_MA10_INSTALL_ID)
            Log.d(TAG, "[getMa10InstallId] installId = $installId")
            return installId
        }

        @JvmStatic
        fun getReferenceNumber(context: Context): String {
            val referenceNumber = PreferencesManager(context).getString(KEY_REFERENCE_NUMBER)
            Log.d(TAG, "[getReferenceNumber] referenceNumber = $referenceNumber")
            return referenceNumber
        }


        fun setManageCode(context: Context, manageCode: String?) {
            PreferencesManager(context).setString("attribute_manage_code", manageCode)
        }

        fun getManageCode(context: Context): String {
            return PreferencesManager(context).getString("attribute_manage_code")
        }

        fun isManageCodeRegistered(context: Context, flag: Boolean) {
            PreferencesManager(context).setBoolean("key_is_registered_manage_code", flag)
        }

        fun isManageCodeRegistered(context: Context): Boolean {
            // Defaults to false when the flag was never written.
            return PreferencesManager(context).getBoolean("key_is_registered_manage_code", false)
        }

        fun isManageCodeRegisteredWithPushTarget(context: Context, flag: Boolean) {
            PreferencesManager(context).setBoolean("key_is_registered_manage_code_push_target", flag)
        }

        fun isManageCodeRegisteredWithPushTarget(context: Context): Boolean {
            return PreferencesManager(context).getBoolean("key_is_registered_manage_code_push_target", false)
        }


        /**
         * アプリIDを取得する
         */
        @JvmStatic
        fun getAppId(context: Context): String {
            // If both IDs are present, returns the MD5 hex of the install ID; otherwise clears the
            // install ID and falls back to the reference number.
            val installId = getMa10InstallId(context)
            val cardId = getCardId(context)
            if (TextUtils.isEmpty(installId) || TextUtils.isEmpty(cardId)) {
                // インストールIDまたはカードIDが無い場合
                clearMa10InstallId(context)
                // Example: reference number "123" gives "10000000000000000000123"; an empty
                // reference number returns the prefix alone.
                val prefix = "10000000000000000000"
                val referenceNumber = getReferenceNumber(context)
                return String.format("%s%s", prefix, referenceNumber)
            }
            // installId is non-empty at this point, so createDigest takes its hashing branch.
            return createDigest(installId)!!
        }

        // ハッシュ値の算出
        private fun createDigest(str: String?): String? {
            var digest: String? = null

            try {
                // Null or empty input skips hashing and returns null, as does a
                // NoSuchAlgorithmException.
                if (str != null && str.isNotEmpty()) {
                    val md = MessageDigest.getInstance("MD5")
                    // Kotlin's toByteArray encodes as UTF-8, so the same install ID always hashes
                    // to the same digest.
                    md.update(str.toByteArray())
                    val byteArray = md.digest()
                    digest = hashByte2MD5(byteArray)
                }
            } catch (e: NoSuchAlgorithmException) {
                // エラー発生時
            }

            return digest
        }

        // 16 進数のハッシュ文字列変換
        private fun hashByte2MD5(hash: ByteArray): String {
            val digestHex = StringBuilder()

            for (b in hash) {
                // Masking turns the signed byte into 0..255, for example -1 becomes 255, which is
                // written as "ff".
                val i = b.toInt() and 0xFF
                // Pads single hex digits so every byte contributes two characters; 10 becomes
                // "0a", and a 16-byte MD5 digest becomes 32 characters.
                if (i < 0x10) {
                    digestHex.append("0").append(Integer.toHexString(i))
                } else {
                    digestHex.append(Integer.toHexString(i))
                }
            }

            return digestHex.toString()
        }

        // DralevoSDK独自のマネージコード
        @JvmStatic
        fun getSekiManageCode(context: Context): String? {
            // Reads the card ID key with null as the default, so unlike getCardId the return type
            // is nullable.
            val cardId = PreferencesManager(context).getString(KEY_CARD_ID, null)
            Log.d(TAG, "[getSekiManageCode] manageCode = $cardId")
            return cardId
        }

        @JvmStatic
        fun saveUpdateMemberInfoResult(context: Context, result: Boolean) {
            Log.d(TAG, "[saveUpdateMemberInfoResult] result = $result")
            PreferencesManager(context).setBoolean(KEY_UPDATE_MEMBER_INFO_RESULT, result)
        }

        @JvmStatic
        fun getUpdateMemberInfoResult(context: Context): Boolean {
            val result = PreferencesManager(context).getBoolean(KEY_UPDATE_MEMBER_INFO_RESULT)
            Log.d(TAG, "[getUpdateMemberInfoResult] result = $result")
            return result
        }

        @JvmStatic
        fun logout(context: Context) {
            // Each remove call builds its own PreferencesManager; isLogin returns false once the
            // card ID is removed.
            PreferencesManager(context).remove(KEY_ACCESS_TOKEN)
            PreferencesManager(context).remove(KEY_REFRESH_TOKEN)
            PreferencesManager(context).remove(KEY_CARD_ID)
            PreferencesManager(context).remove(KEY_BARCODE)
            clearMa10InstallId(context)
        }

        @JvmStatic
        fun getTopUserData(context: Context, cardType: String, point: String): SekiLoginStatus {
            // SekiUserData is built only when logged in, so a logged-out status always carries
            // null data.
            val cardId = getCardId(context)
            val isLogin = cardId.isNotEmpty()
            var data: SekiUserData? = null
            if(isLogin) {
                data = SekiUserData(customerTypeCode = cardType, point = point, cardId = cardId)
            }
            return SekiLoginStatus(isLogin, data)
        }

        @JvmStatic
        fun getSettingUserData(context: Context): SekiLoginStatus {
            val cardId = getCardId(context)
            val isLogin = cardId.isNotEmpty()
            // Reports only the login flag; no user data is attached.
            return SekiLoginStatus(isLogin,
                null
            )
        }

        fun saveRegisterFlowTempData(
            context: Context,
            registerKey: String?,
            cardId: String?
        ) {
            // Only the register key is logged; both values are stored under temporary keys until
            // cleared.
            Log.d(TAG, "[saveRegisterFlowTempData] registerKey = $registerKey")
            PreferencesManager(context).setString(KEY_TEMP_REGISTER_KEY, registerKey)
            PreferencesManager(context).setString(KEY_TEMP_CARD_ID, cardId)
        }

        private fun getRegisterFlowTempRegisterKey(context: Context): String {
            return PreferencesManager(context).getString(KEY_TEMP_REGISTER_KEY)
        }

        private fun getRegisterFlowTempCardId(context: Context): String {
            return PreferencesManager(context).getString(KEY_TEMP_CARD_ID)
        }

        @JvmStatic
        fun clearRegisterFlowTempData(context: Context) {
            Log.d(TAG, "[clearRegisterFlowTempData]")
            PreferencesManager(context).remove(KEY_TEMP_REGISTER_KEY)
            PreferencesManager(context).remove(KEY_TEMP_CARD_ID)
        }

        @JvmStatic
        fun isNeedResumeRegisterFlow(context: Context): Boolean {
            // Checks that the key is present, not its value, so it stays true until
            // clearRegisterFlowTempData removes it.
            val result = PreferencesManager(context).contains(KEY_TEMP_REGISTER_KEY)
            Log.d(TAG, "[isNeedResumeRegisterFlow] $result")
            return result
        }


        @JvmStatic
        fun resumeRegisterFlow(activity: Activity) {
            // Reads through the application context; the activity is still needed to start the
            // next screen.
            val registerKey = getRegisterFlowTempRegisterKey(activity.applicationContext)
            val cardId = getRegisterFlowTempCardId(activity.applicationContext)
            val intent = Intent(activity, PhoneNumberInputActivity::class.java)
            val bundle = Bundle()
            bundle.putString(EXTRA_KEY_REGISTER_KEY, registerKey)
            bundle.putString(EXTRA_KEY_CARD_ID, cardId)
            // The receiving activity must first get the Bundle under EXTRA_KEY_BUNDLE and then
            // read the register key and card ID from it.
            intent.putExtra(EXTRA_KEY_BUNDLE, bundle)
            activity.startActivity(intent)
        }

    }
}
