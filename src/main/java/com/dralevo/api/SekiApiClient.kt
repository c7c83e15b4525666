/*
 * Turns each remote call from sekiApi() into a request whose outcome reaches a SekiApiCallBack,
 * and returns a Disposable the caller keeps to cancel it. Each exec method builds the call with
 * userAgent first. All but execPoint subscribe on subscribeScheduler() and deliver on
 * observeScheduler(). The result of each response goes to onFinish with httpStatusCode set to the
 * real HTTP code. If a body can't be obtained or parsed, the result is onError(SERVER_ERROR).
 * Failures of the stream itself go through getErrorType.
 */
package com.dralevo.api

import android.util.Log
import com.google.gson.Gson
import com.seldedex.ma2.R
import com.dralevo.api.response.SekiApiResponseBase
import com.dralevo.api.response.SekiAuthApiResponse
import com.dralevo.api.response.SekiCardInfoResponse
import com.dralevo.api.response.SekiPointResponse
import com.dralevo.api.response.SekiSendSecurityCodeResponse
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Implementers supply only the API, the two schedulers and userAgent. Every exec method is a
 * default method built from those four members.
 */
interface SekiApiClient {

    fun sekiApi(): SekiApi
    fun subscribeScheduler(): Scheduler
    fun observeScheduler(): Scheduler
    /**
     * Passed as the first argument of every request built below.
     */
    val userAgent: String

    /**
     * Callers must check httpStatusCode, not just which callback fired. A 401 whose error body
     * parses as JSON reaches onFinish with httpStatusCode 401, and onError is reserved for
     * unreadable responses and transport failures.
     */
    fun execSignIn(
        authKey: String,
        password: String,
        appId: String,
        callBack: SekiApiCallBack
    ): Disposable {
        return sekiApi()
            .signIn(userAgent, authKey, password, appId)
            .subscribeOn(subscribeScheduler())
            .observeOn(observeScheduler())
            .subscribe(
                {
                    // A 200 with a null body does not return here and falls through to the
                    // error-body parsing below. There errorBody() gives null, Gson returns null
                    // for a null string, and the result is SERVER_ERROR.
                    if (it.code() == 200) {
                        it.body()?.let {
                            // Set to the literal 200, which equals it.code() inside this branch.
                            it.httpStatusCode = 200
                            callBack.onFinish(it)
                            // Leaves the whole success lambda so the error-body branch below is
                            // skipped.
                            return@subscribe
                        }
                    }
                    // ここに来るのならばエラーレスポンスだ
                    with(it.errorBody()?.string()) {
                        // Any exception from malformed or unexpected JSON is turned into null
                        // instead of escaping into the subscriber.
                        val response = try {
                            Gson().fromJson(this, SekiAuthApiResponse::class.java)
                        } catch (e: Exception) {
                            // JSON Parse が失敗ッッ！
                            null
                        }
                        if (response == null) {
                            callBack.onError(ErrorType.SERVER_ERROR)
                        } else {
                            // Copying the real status lets an error payload pass through onFinish
                            // and still be told apart from a success.
                            response.httpStatusCode = it.code()
                            callBack.onFinish(response)
                        }
                    }
                }, {
                    // Runs only when the stream itself fails, for example with no network or a
                    // timeout, not for non-2xx HTTP codes.
                    callBack.onError(getErrorType(it))
                }
            )
    }

    /**
     * Follows the same rules as execSignIn: 200 with a body succeeds, and anything else is parsed
     * as SekiAuthApiResponse. The nullable tokens are handed to tokenRefresh unchanged.
     */
    fun execTokenRefresh(
        accessToken: String?,
        refreshToken: String?,
        callBack: SekiApiCallBack
    ): Disposable {
        return sekiApi()
            .tokenRefresh(userAgent, accessToken, refreshToken)
            .subscribeOn(subscribeScheduler())
            .observeOn(observeScheduler())
            .subscribe(
                {
                    Log.d(TAG, "[execTokenRefresh] httpStatusCode = " + it.code())
                    if (it.code() == 200) {
                        // Here `response` is the body and `it` the HTTP response, so
                        // httpStatusCode is taken from it.code().
                        it.body()?.let { response ->
                            response.httpStatusCode = it.code()
                            callBack.onFinish(response)
                            return@subscribe
                        }
                    }
                    // ここに来るのならばエラーレスポンスだ
                    with(it.errorBody()?.string()) {
                        val response = try {
                            Gson().fromJson(this, SekiAuthApiResponse::class.java)
                        } catch (e: Exception) {
                            // JSON Parse が失敗ッッ！
                            null
                        }
                        if (response == null) {
                            callBack.onError(ErrorType.SERVER_ERROR)
                        } else {
                            response.httpStatusCode = it.code()
                            callBack.onFinish(response)
                        }
                    }
                }, {
                    callBack.onError(getErrorType(it))
                }
            )
    }

    /**
     * Unlike the other methods, the status code is not checked: any non-null parsed body goes to
     * onFinish, whatever its code.
     */
    fun execCardVerify(
        cardId: String,
        callBack: SekiApiCallBack
    ): Disposable {
        return sekiApi()
            .cardVerify(userAgent, cardId)
            .subscribeOn(subscribeScheduler())
            .observeOn(observeScheduler())
            .subscribe(
                {
                    Log.d(TAG, "[execCardVerify] httpStatusCode = " + it.code())
                    val parsedBody = it.body()
                    if (parsedBody != null) {
                        parsedBody.httpStatusCode = it.code()
                        callBack.onFinish(parsedBody)
                        return@subscribe
                    }
                    // Reached when no body was parsed, typically on a non-2xx response. The error
                    // text is then parsed as the base response type.
                    Log.d(TAG, "[execCardVerify] response is null")
                    with(it.errorBody()?.string()) {
                        val response = try {
                            Gson().fromJson(this, SekiApiResponseBase::class.java)
                        } catch (e: Exception) {
                            // JSON Parse が失敗ッッ！
                            null
                        }
                        if (response == null) {
                            callBack.onError(ErrorType.SERVER_ERROR)
                        } else {
                            response.httpStatusCode = it.code()
                            callBack.onFinish(response)
                        }
                    }
                }, {
                    callBack.onError(getErrorType(it))
                }
            )
    }

    /**
     * Success here is 204 No Content, which carries no body, so an empty
     * SekiSendSecurityCodeResponse is built just to carry the code. Any other status, including
     * 200, goes to error-body parsing.
     */
    fun execSecurityCode(
        securityCode: String,
        appId: String,
        callBack: SekiApiCallBack
    ): Disposable {
        return sekiApi()
            .securityCode(userAgent, securityCode, appId)
            .subscribeOn(subscribeScheduler())
            .observeOn(observeScheduler())
            .subscribe(
                {
                    if (it.code() == 204) {
                        // For example, a 204 reaches onFinish as a fresh
                        // SekiSendSecurityCodeResponse with httpStatusCode 204.
                        val response = SekiSendSecurityCodeResponse()
                        response.httpStatusCode = it.code()
                        callBack.onFinish(response)
                        return@subscribe
                    }
                    with(it.errorBody()?.string()) {
                        val response = try {
                            Gson().fromJson(this, SekiSendSecurityCodeResponse::class.java)
                        } catch (e: Exception) {
                            // JSON Parse が失敗ッッ！
                            null
                        }
                        if (response == null) {
                            callBack.onError(ErrorType.SERVER_ERROR)
                        } else {
                            response.httpStatusCode = it.code()
                            callBack.onFinish(response)
                        }
                    }
                }, {
                    callBack.onError(getErrorType(it))
                }
            )
    }

    /**
     * Uses the same 204-means-success handling as execSecurityCode, and the same response type for
     * both outcomes.
     */
    fun execSendSms(
        phoneNumber: String,
        appId: String,
        callBack: SekiApiCallBack
    ): Disposable {
        return sekiApi()
            .sendSms(userAgent, phoneNumber, appId)
            .subscribeOn(subscribeScheduler())
            .observeOn(observeScheduler())
            .subscribe(
                {
                    if (it.code() == 204) {
                        val response = SekiSendSecurityCodeResponse()
                        response.httpStatusCode = it.code()
                        callBack.onFinish(response)
                        return@subscribe
                    }
                    with(it.errorBody()?.string()) {
                        val response = try {
                            Gson().fromJson(this, SekiSendSecurityCodeResponse::class.java)
                        } catch (e: Exception) {
                            // JSON Parse が失敗ッッ！
                            null
                        }
                        if (response == null) {
                            callBack.onError(ErrorType.SERVER_ERROR)
                        } else {
                            response.httpStatusCode = it.code()
                            callBack.onFinish(response)
                        }
                    }
                }, {
                    callBack.onError(getErrorType(it))
                }
            )
    }

    /**
     * Same shape as execSendSms, with the email passed instead of the phone number.
     */
    fun execSendEmail(
        email: String,
        appId: String,
        callBack: SekiApiCallBack
    ): Disposable {
        return sekiApi()
            .sendEmail(userAgent, email, appId)
            .subscribeOn(subscribeScheduler())
            .observeOn(observeScheduler())
            .subscribe(
                {
                    if (it.code() == 204) {
                        val response = SekiSendSecurityCodeResponse()
                        response.httpStatusCode = it.code()
                        callBack.onFinish(response)
                        return@subscribe
                    }
                    with(it.errorBody()?.string()) {
                        val response = try {
                            Gson().fromJson(this, SekiSendSecurityCodeResponse::class.java)
                        } catch (e: Exception) {
                            // JSON Parse が失敗ッッ！
                            null
                        }
                        if (response == null) {
                            callBack.onError(ErrorType.SERVER_ERROR)
                        } else {
                            response.httpStatusCode = it.code()
                            callBack.onFinish(response)
                        }
                    }
                }, {
                    callBack.onError(getErrorType(it))
                }
            )
    }

    /**
     * A null cardId is passed to cardRegister unchanged.
     */
    fun execCardRegister(
        appId: String,
        registerKey: String,
        cardId: String?,
        callBack: SekiApiCallBack
    ): Disposable {
        return sekiApi()
            .cardRegister(userAgent, appId, registerKey, cardId)
            .subscribeOn(subscribeScheduler())
            .observeOn(observeScheduler())
            .subscribe(
                {
                    if (it.code() == 200) {
                        // Unlike execSignIn, a 200 with a null body is reported at once as
                        // SERVER_ERROR instead of falling through to error parsing.
                        with(it.body()) {
                            if (this == null) {
                                Log.d(TAG, "[execCardRegister] response body is null")
                                callBack.onError(ErrorType.SERVER_ERROR)
                                return@subscribe
                            }
                            this.httpStatusCode = it.code()
                            callBack.onFinish(this)
                        }
                        // Also reached after onFinish, because the `with` block does not return by
                        // itself.
                        return@subscribe
                    }
                    with(it.errorBody()?.string()) {
                        val response = try {
                            // Non-200 bodies are parsed as SekiAuthApiResponse, the same error
                            // type that sign-in uses.
                            Gson().fromJson(this, SekiAuthApiResponse::class.java)
                        } catch (e: Exception) {
                            // JSON Parse が失敗ッッ！
                            null
                        }
                        if (response == null) {
                            callBack.onError(ErrorType.SERVER_ERROR)
                        } else {
                            response.httpStatusCode = it.code()
                            callBack.onFinish(response)
                        }
                    }
                }, {
                    callBack.onError(getErrorType(it))
                }
            )
    }

    // カード現情報取得 Response
    fun execCardInfo(
        authorization: String?,
        callBack: SekiApiCallBack
    ): Disposable {
        // Sends the authorization value to cardInfo unchanged. A 200 with a null body gives
        // SERVER_ERROR, and error bodies are parsed as SekiCardInfoResponse.
        return sekiApi()
            .cardInfo(userAgent, authorization)
            .subscribeOn(subscribeScheduler())
            .observeOn(observeScheduler())
            .subscribe(
                {
                    // Logs the status before any branching, so it is recorded for every outcome.
                    Log.d(TAG, "[execCardInfo] httpStatusCode = " + it.code())
                    if (it.code() == 200) {
                        with(it.body()) {
                            if (this == null) {
                                Log.d(TAG, "[execCardInfo] response body is null")
                                callBack.onError(ErrorType.SERVER_ERROR)
                                return@subscribe
                            }
                            this.httpStatusCode = it.code()
                            callBack.onFinish(this)
                        }
                        return@subscribe
                    }
                    with(it.errorBody()?.string()) {
                        val response = try {
                            Gson().fromJson(this, SekiCardInfoResponse::class.java)
                        } catch (e: Exception) {
                            // JSON Parse が失敗ッッ！
                            null
                        }
                        if (response == null) {
                            callBack.onError(ErrorType.SERVER_ERROR)
                        } else {
                            response.httpStatusCode = it.code()
                            callBack.onFinish(response)
                        }
                    }
                }, {
                    callBack.onError(getErrorType(it))
                }
            )
    }

    fun execPoint(
        authorization: String?,
        callBack: SekiApiCallBack
    ): Disposable {
        // No subscribeOn or observeOn is applied, so the request and the callbacks run wherever
        // the upstream call emits, not on the schedulers of this interface.
        return sekiApi()
            .point(userAgent, authorization)
            .subscribe(
                {
                    // The elvis operator uses the parsed body when present and otherwise the
                    // parsed error body, with no check of the status code. For example, a 404 with
                    // JSON reaches onFinish with httpStatusCode 404.
                    with(it.body() ?: with(it.errorBody()?.string()) {
                        try {
                            Gson().fromJson(this, SekiPointResponse::class.java)
                        } catch (e: Exception) {
                            // JSON Parse が失敗ッッ！
                            null
                        }
                    }) {
                        // `this` is the chosen response, or null when neither body could be read.
                        if (this == null) {
                            callBack.onError(ErrorType.SERVER_ERROR)
                        } else {
                            // `it` is still the HTTP response here, because `with` only rebinds
                            // `this`.
                            this.httpStatusCode = it.code()
                            callBack.onFinish(this)
                        }
                    }
                }, {
                    callBack.onError(getErrorType(it))
                }
            )
    }

    /**
     * Because the function is inline with a reified T, T::class.java is available at runtime for
     * Gson. It returns null when parsing fails instead of throwing.
     */
    private inline fun <reified T : SekiApiResponseBase> parseBody(body: String): T? {
        val response = try {
            Gson().fromJson(body, T::class.java)
        } catch (e: Exception) {
            // JSON Parse が失敗ッッ！
            null
        }
        return response
    }

    /**
     * onFinish is generic over SekiApiResponseBase, so one callback receives every response type
     * above. The implementer must check the runtime type and httpStatusCode.
     */
    interface SekiApiCallBack {
        fun <T : SekiApiResponseBase> onFinish(response: T)
        fun onError(error: ErrorType)
    }

    /**
     * Pairs each failure kind with a string resource for display and a short error code string.
     */
    enum class ErrorType(val stringRes: Int, val errorCode: String) {
        UNKNOWN_HOST(R.string.error_network, "000"),
        TIMEOUT(R.string.error_api_timeout, "999"),
        SERVER_ERROR(R.string.error_common_api, "500")
    }

    companion object {

        private const val TAG = "SekiApiClient"

        /**
         * Maps a stream failure to an ErrorType by its runtime class, so subclasses of these
         * exceptions match too. For example, a SocketTimeoutException gives TIMEOUT with code
         * "999", and any other Throwable gives SERVER_ERROR.
         */
        fun getErrorType(throwable: Throwable): ErrorType {
            // When localizedMessage is null, string concatenation logs it as the text "null"
            // instead of failing.
            Log.e(TAG, "[getErrorType] " + throwable.localizedMessage + "")
            Log.e(TAG, "[getErrorType] " + throwable.javaClass.simpleName + "")
            return when (throwable) {
                is UnknownHostException -> ErrorType.UNKNOWN_HOST
                is SocketTimeoutException -> ErrorType.TIMEOUT
                else -> ErrorType.SERVER_ERROR
            }
        }
    }
}
