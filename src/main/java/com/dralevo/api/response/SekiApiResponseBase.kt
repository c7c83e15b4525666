/*
 * Status fields that every response shares; success is judged from the HTTP status alone.
 */
package com.dralevo.api.response

import com.google.gson.annotations.SerializedName

/**
 * Common part of every member-card API response. httpStatusCode is not in the JSON: the client
 * sets it from the HTTP response.
 */
open class SekiApiResponseBase {
    var httpStatusCode: Int = 0

    /** APIのステータスコード */
    @SerializedName("status_code")
    var statusCode: String? = null

    /** エラー詳細メッセージ */
    @SerializedName("detail")
    var detail: String? = null

    /**
     * Only exactly 200 counts, so 201 or 204 give false; statusCode is not consulted.
     */
    open fun isSuccess(): Boolean {
        return httpStatusCode == 200
    }
}
