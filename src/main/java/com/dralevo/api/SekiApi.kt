/*
 * Declares the card service's HTTP endpoints for Retrofit. Sign-in, token refresh, registration
 * and security codes are form-encoded POSTs, while card verification, info and points are GETs.
 * Every call sends the caller's User-Agent and returns a cold Single that fires only when
 * subscribed. Wrapping bodies in Response makes HTTP error codes arrive as values rather than
 * Single errors, so callers must check isSuccessful.
 */
package com.dralevo.api

import com.dralevo.api.response.SekiApiResponseBase
import com.dralevo.api.response.SekiAuthApiResponse
import com.dralevo.api.response.SekiCardInfoResponse
import com.dralevo.api.response.SekiPointResponse
import com.dralevo.api.response.SekiSendSecurityCodeResponse

import io.reactivex.rxjava3.core.Single

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface SekiApi {

    @FormUrlEncoded
    @POST(API_PATH_SIGNIN)
    fun signIn(
        @Header("User-Agent") userAgent: String,
        @Field("auth_key") authKey: String,
        @Field("password") password: String,
        @Field("app_id") appId: String
    ): Single<Response<SekiAuthApiResponse>>

    /**
     * A null authorization or refresh token is left out of the request, since Retrofit skips null
     * headers and fields.
     */
    @FormUrlEncoded
    @POST(API_PATH_TOKEN_REFRESH)
    fun tokenRefresh(
        @Header("User-Agent") userAgent: String,
        @Header("Authorization") authorization: String?,
        @Field("refresh_token") refreshToken: String?
    ): Single<Response<SekiAuthApiResponse>>

    /**
     * The card id is percent-encoded into the last path segment, so an id of AB12 requests
     * card/verify/AB12. Only the shared base response type is parsed.
     */
    @GET(API_PATH_CARD_VERIFY + "/{card_id}")
    fun cardVerify(
        @Header("User-Agent") userAgent: String,
        @Path("card_id") cardId: String
    ): Single<Response<SekiApiResponseBase>>

    /**
     * When cardId is null the card_id field is omitted, so the form carries only app_id and
     * register_key.
     */
    @FormUrlEncoded
    @POST(API_PATH_REGISTER)
    fun cardRegister(
        @Header("User-Agent") userAgent: String,
        @Field("app_id") appId: String,
        @Field("register_key") registerKey: String,
        @Field("card_id") cardId: String?
    ): Single<Response<SekiAuthApiResponse>>

    @FormUrlEncoded
    @POST(API_PATH_SEND_SMS)
    fun sendSms(
        @Header("User-Agent") userAgent: String,
        @Field("phone_number") phoneNumber: String,
        @Field("app_id") appId: String
    ): Single<Response<SekiSendSecurityCodeResponse>>

    @FormUrlEncoded
    @POST(API_PATH_SEND_MAIL)
    fun sendEmail(
        @Header("User-Agent") userAgent: String,
        @Field("email") email: String,
        @Field("app_id") appId: String
    ): Single<Response<SekiSendSecurityCodeResponse>>

    @FormUrlEncoded
    @POST(API_PATH_SECURITY_CODE)
    fun securityCode(
        @Header("User-Agent") userAgent: String,
        @Field("security_code") securityCode: String,
        @Field("app_id") appId: String
    ): Single<Response<SekiSendSecurityCodeResponse>>

    /**
     * If authorization is null the header is dropped rather than sent empty.
     */
    @GET(API_PATH_INFO)
    fun cardInfo(
        @Header("User-Agent") userAgent: String,
        @Header("Authorization") authorization: String?
    ): Single<Response<SekiCardInfoResponse>>

    @GET(API_PATH_POINT)
    fun point(
        @Header("User-Agent") userAgent: String,
        @Header("Authorization") authorization: String?
    ): Single<Response<SekiPointResponse>>

    /**
     * Paths carry no leading slash, so Retrofit resolves them under the base URL's path. With a
     * base path ending in /v1/, API_PATH_INFO becomes /v1/card/info.
     */
    companion object {
        const val API_PATH_SIGNIN = "signin"
        const val API_PATH_TOKEN_REFRESH = "token/refresh"
        const val API_PATH_CARD_VERIFY = "card/verify"
        const val API_PATH_REGISTER = "card/register"
        const val API_PATH_SEND_SMS = "card/register/send/security_code/sms"
        const val API_PATH_SEND_MAIL = "card/register/send/security_code/email"
        const val API_PATH_SECURITY_CODE = "card/register/verify/security_code"
        const val API_PATH_INFO = "card/info"
        const val API_PATH_POINT = "point"
    }
}
