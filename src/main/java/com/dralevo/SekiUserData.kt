/*
 * Card user data; Gson maps the snake_case keys and keeps point as a string.
 */
package com.dralevo

import com.google.gson.annotations.SerializedName

data class SekiUserData(
    @SerializedName("customer_type_code")
    val customerTypeCode: String,
    @SerializedName("point")
    val point: String,
    @SerializedName("card_id")
    val cardId: String
)
