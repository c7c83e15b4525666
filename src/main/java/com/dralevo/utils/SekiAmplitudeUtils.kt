/*
 * Maps app state to fixed Japanese or OK/NG label strings and formats timestamps as dates, all
 * through static helpers in the companion object, which also holds an activity name and web API
 * path constants. @JvmStatic lets Java callers use these helpers without going through Companion.
 */
package com.dralevo.utils

import com.dralevo.api.response.SekiCardInfoResponse

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class SekiAmplitudeUtils {
    companion object {
        private const val LOGIND: String = "ログイン済"
        private const val NOT_LOGIN: String = "未ログイン"
        private const val ERROR_PRESENCE: String = "有"
        private const val ERROR_ABSENCE: String = "無"
        private const val TokenRequiredOK: String = "OK"
        private const val TokenRequiredNG: String = "NG"

        const val ACT_MEMBER_INFO = "member_info"

        const val WEB_API_PATH_REGISTER = "card/register"
        const val WEB_API_PATH_UPDATE = "card/update"
        const val WEB_API_PATH_FORGOT = "forgot_password/send"

        @JvmStatic
        fun getLoginStatus(isLogin: Boolean): String {
            return if (isLogin) LOGIND else NOT_LOGIN
        }

        @JvmStatic
        fun getErrorPresenceOrAbsence(isError: Boolean): String {
            return if (isError) ERROR_PRESENCE else ERROR_ABSENCE
        }

        @JvmStatic
        fun getTokenRequiredCheckValue(isOK: Boolean): String {
            return if (isOK) TokenRequiredOK else TokenRequiredNG
        }

        @JvmStatic
        fun getMembershipStatus(cardType: String): String {
            // Any card type other than the three SekiCardInfoResponse constants gives an empty
            // string.
            when (cardType) {
                SekiCardInfoResponse.CUSTOMER_TYPE_GENERAL -> return "一般会員"
                SekiCardInfoResponse.CUSTOMER_TYPE_EMPLOYEE -> return "社内会員"
                SekiCardInfoResponse.CUSTOMER_TYPE_SENIOR -> return "シニア会員"
            }
            return ""
        }

        @JvmStatic
        fun convertMillisToAmplitudeFormat(millis: Long): String {
            // The date is always taken in Asia/Tokyo, not in the device's time zone. For example,
            // 0 millis (00:00 UTC, 09:00 in Tokyo) formats as "1970/01/01", and 54000000 millis
            // (15:00 UTC) gives "1970/01/02".
            val timeZone = DateTimeZone.forID("Asia/Tokyo")
            return DateTime(millis, timeZone).toString("yyyy/MM/dd")
        }
    }
}
