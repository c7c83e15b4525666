/*
 * Treats a security code send as successful only when the HTTP status is 204 No Content.
 */
package com.dralevo.api.response

open class SekiSendSecurityCodeResponse : SekiApiResponseBase() {
    override fun isSuccess(): Boolean {
        return HTTP_STATUS_NO_CONTENT == httpStatusCode
    }

    companion object {
        private const val HTTP_STATUS_NO_CONTENT = 204
    }
}
