/*
 * Holds only a -1 sentinel for a failed NTP result and a private tag.
 */
package com.dralevo.utils

class SekiDateTimeUtil {
    companion object {
        const val NTP_ERROR_VALUE = -1L

        private val TAG = SekiDateTimeUtil::class.java.simpleName
    }
}
