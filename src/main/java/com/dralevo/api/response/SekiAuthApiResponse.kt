/*
 * Token pair and card id returned by auth calls, on top of the shared status fields and success
 * test.
 */
package com.dralevo.api.response

import com.google.gson.annotations.SerializedName

/**
 * Sign-in, token refresh and card register answer with this. Absent values stay empty strings.
 */
class SekiAuthApiResponse : SekiApiResponseBase() {
    @SerializedName("access_token")
    var accessToken: String = ""

    @SerializedName("refresh_token")
    var refreshToken: String = ""

    @SerializedName("card_id")
    var cardId: String = ""
}
