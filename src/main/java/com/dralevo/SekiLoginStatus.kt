package com.dralevo

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

data class SekiLoginStatus(
    @SerializedName("login")
    val login: Boolean,
    @SerializedName("user_data")
    val userData: SekiUserData?
) : GsonSerializable {
    override fun toJson(): String {
        // HTML escaping is off, so < > & stay literal; a null userData is omitted.
        return GsonBuilder().disableHtmlEscaping().create().toJson(this)
    }
}
