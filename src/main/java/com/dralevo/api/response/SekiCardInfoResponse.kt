/*
 * Holds the customer type code read from a card info response. Its getter falls back to the
 * general member code when no type is set.
 */
package com.dralevo.api.response

import com.google.gson.annotations.SerializedName

class SekiCardInfoResponse : SekiApiResponseBase() {
    /** 顧客種別区分 */
    @SerializedName("customer_type_code")
    @JvmField
    var customerTypeCode: String? = null

    /** 顧客種別区分（未設定の場合は一般会員） */
    fun getCustomerTypeCode(): String {
        // Null and empty both count as unset, and the default is written back into the field, so
        // later reads of the field also see "0".
        if (customerTypeCode.isNullOrEmpty()) {
            customerTypeCode = CUSTOMER_TYPE_GENERAL
        }
        return customerTypeCode!!
    }

    companion object {
        /** 一般会員 */
        const val CUSTOMER_TYPE_GENERAL = "0"

        /** 従業員 */
        const val CUSTOMER_TYPE_EMPLOYEE = "2"

        /** シニア会員 */
        const val CUSTOMER_TYPE_SENIOR = "3"
    }

}
