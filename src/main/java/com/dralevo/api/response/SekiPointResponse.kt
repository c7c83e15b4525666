/*
 * Carries the granted point count and expiration date from a point response; getPoint renders the
 * count as text, empty when absent.
 */
package com.dralevo.api.response

import com.google.gson.annotations.SerializedName

class SekiPointResponse : SekiApiResponseBase() {
    /** 付与ポイント数 */
    @SerializedName("point")
    @JvmField
    var point: Int? = null

    /** 有効期限 */
    @SerializedName("expiration_date")
    var expirationDate: String? = null

    /** 付与ポイント数の文字列 */
    fun getPoint(): String {
        return point?.toString() ?: ""
    }
}
