/*
 * Builds one line of text describing an API call result for event properties. It combines the API
 * path, the HTTP status and the response status code. Callers set values through chained setters
 * that return the builder, then call build.
 */
package com.dralevo.utils

import android.util.Log
import com.dralevo.api.response.SekiApiResponseBase

/**
 * API結果のイベント用プロパティのビルダークラス
 */
class ApiResponseEventPropertyBuilder(val apiType: ApiType) {

    /** APIレスポンスのHTTPステータスコード */
    private var httpStatusCode: Int? = null

    /** APIレスポンスのステータスコード */
    private var responseStatusCode: String? = null

    fun setResponseData(response: SekiApiResponseBase?): ApiResponseEventPropertyBuilder {
        httpStatusCode = response?.httpStatusCode
        responseStatusCode = response?.statusCode
        return this
    }

    fun setHttpStatusCode(httpStatusCode: Int?): ApiResponseEventPropertyBuilder {
        this.httpStatusCode = httpStatusCode
        return this
    }

    /**
     * Throws NumberFormatException if the string is not an integer.
     */
    fun setHttpStatusCode(httpStatusCode: String): ApiResponseEventPropertyBuilder {
        this.httpStatusCode = httpStatusCode.toInt()
        return this
    }

    fun build(): String {
        // With nothing set, returns an empty string rather than the bare path.
        if (httpStatusCode == null && responseStatusCode == null) {
            return ""
        }
        val sb = StringBuilder()
        sb.append(apiType.path)
        if (httpStatusCode != null) {
            // E.g. card/info with 200 and "0" gives card/info 200 (status_code: "0"); without an
            // HTTP status it gives card/info(status_code: "0").
            sb.append(" ").append(httpStatusCode).append(" ")
        }
        sb.append("(")
        if (!responseStatusCode.isNullOrEmpty()) {
            sb.append("status_code: \"").append(responseStatusCode).append("\"")
        }
        sb.append(")")
        val prop = sb.toString()
        Log.d(TAG, "[build] $prop")
        return prop
    }

    companion object {
        private const val TAG = "ApiResponseEventPropertyBuilder"
    }
}
