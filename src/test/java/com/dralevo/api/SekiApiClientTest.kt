/*
 * Exercises SekiApiClient's exec calls over real HTTP in three settings: the shared test server
 * for status codes and error details, a throwaway JDK HttpServer for malformed bodies, and
 * unreachable addresses for transport errors. The client mirrors the app's Retrofit setup but uses
 * trampoline schedulers. result turns the callback interface into one returned value, either a
 * response or an ErrorType. Together the tests pin which answers reach onFinish with a status and
 * which become onError.
 */
package com.dralevo.api

import com.dralevo.api.SekiApiClient.ErrorType
import com.dralevo.api.response.SekiApiResponseBase
import com.dralevo.api.response.SekiAuthApiResponse
import com.dralevo.api.response.SekiCardInfoResponse
import com.dralevo.api.response.SekiPointResponse
import com.dralevo.api.response.SekiSendSecurityCodeResponse
import com.dralevo.utils.HttpClientUtil
import com.seldedex.ma2.AppTest
import com.sun.net.httpserver.HttpServer
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/** SekiApiClient's exec calls (Retrofit's RxJava 3 adapter calls on OkHttp's threads), against the server stand-in or a tiny local answer. */
class SekiApiClientTest : AppTest() {
    private val appId = "10000000000000000000123456789012"
    /** What the local answer sends: status and body. */
    @Volatile private var answer = 200 to ""

    /** Built as SekiApiClientImpl builds it, with the given URL and OkHttp client. */
    private fun client(url: String, okHttp: OkHttpClient = HttpClientUtil.okHttpClient) = object : SekiApiClient {
        override fun sekiApi(): SekiApi = Retrofit.Builder().client(okHttp).baseUrl(url)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(SekiApi::class.java)
        // Trampoline runs the work on the current thread instead of handing it to another
        // scheduler.
        override fun subscribeScheduler(): Scheduler = Schedulers.trampoline()
        override fun observeScheduler(): Scheduler = Schedulers.trampoline()
        override val userAgent = "sekiApp/test"
    }

    /** What the call reported: the response given to onFinish, or the ErrorType given to onError. */
    private fun result(call: (SekiApiClient.SekiApiCallBack) -> Disposable): Any? {
        // The queue holds one item, so a second report would make add throw. poll waits ten
        // seconds whether the callback comes on this thread or another. If nothing comes, the
        // result is null and the caller's cast fails.
        val result = ArrayBlockingQueue<Any>(1)
        call(object : SekiApiClient.SekiApiCallBack {
            override fun <T : SekiApiResponseBase> onFinish(response: T) { result.add(response) }
            override fun onError(error: ErrorType) { result.add(error) }
        })
        return result.poll(10, TimeUnit.SECONDS)
    }

    @Test
    fun errorAnswersFinishWithTheirStatusAndDetail() {
        val seki = client(server.url)
        val signedIn = result { seki.execSignIn("hanako@example.com", "pass2345", appId, it) } as SekiAuthApiResponse
        // A successful sign-in carries the card id and a non-empty access token, which is reused
        // below for the refresh call.
        assertTrue(signedIn.isSuccess() && signedIn.cardId == "9900000000028" && signedIn.accessToken.isNotEmpty())

        val refused = result { seki.execSignIn("hanako@example.com", "wrong", appId, it) } as SekiAuthApiResponse
        assertEquals(listOf(401, "1", "ログインIDまたはパスワードが正しくありません。"), listOf(refused.httpStatusCode, refused.statusCode, refused.detail))
        assertFalse(refused.isSuccess())
        (result { seki.execTokenRefresh(signedIn.accessToken, "unknown", it) } as SekiAuthApiResponse)
            .run { assertEquals(listOf(403, "4"), listOf(httpStatusCode, statusCode)) }
        (result { seki.execCardInfo("unknown", it) } as SekiCardInfoResponse)
            .run { assertEquals(listOf(401, "3"), listOf(httpStatusCode, statusCode)) }
        (result { seki.execCardRegister(appId, "07000000000", null, it) } as SekiAuthApiResponse)
            .run { assertEquals(listOf(400, "確認コードの認証が済んでいません。"), listOf(httpStatusCode, detail)) }
        // This account signs in, but its point call is answered 506 with status code "6". That
        // answer must still come to onFinish.
        val noPoint = result { seki.execSignIn("08011112222", "pass3456", appId, it) } as SekiAuthApiResponse
        (result { seki.execPoint(noPoint.accessToken, it) } as SekiPointResponse)
            .run { assertEquals(listOf(506, "6"), listOf(httpStatusCode, statusCode)) }
    }

    @Test
    fun securityCodeCallsSucceedOnNoContentOnly() {
        val seki = client(server.url)
        val sent = result { seki.execSendSms("07000000000", appId, it) } as SekiSendSecurityCodeResponse
        assertTrue(sent.isSuccess() && sent.httpStatusCode == 204)
        val wrong = result { seki.execSecurityCode("x", appId, it) } as SekiSendSecurityCodeResponse
        assertEquals(listOf(400, "確認コードが正しくありません。"), listOf(wrong.httpStatusCode, wrong.detail))
        assertFalse(wrong.isSuccess())
        // server.sentCode returns the code the server issued for this app id after execSendSms, so
        // the right code succeeds where "x" failed.
        assertTrue((result { seki.execSecurityCode(server.sentCode(appId)!!, appId, it) } as SekiSendSecurityCodeResponse).isSuccess())
        (result { seki.execSendEmail("hanako@example.com", appId, it) } as SekiSendSecurityCodeResponse)
            .run { assertEquals(409, httpStatusCode) }
    }

    @Test
    fun answersWithoutAUsableBodyAreServerErrors() {
        // Port 0 picks a free port, which is read back through local.address.port.
        val local = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        local.createContext("/") { exchange ->
            val bytes = answer.second.toByteArray()
            // For this server a length of -1 means no body, while 0 would mean chunked. This way
            // the empty answer goes out as a real empty 200.
            exchange.sendResponseHeaders(answer.first, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        local.start()
        try {
            val seki = client("http://localhost:${local.address.port}/")
            // An empty 200 fails in Gson's converter; a JSON null reaches each call's null-body branch.
            assertEquals(ErrorType.SERVER_ERROR, result { seki.execSignIn("a", "b", appId, it) })
            answer = 200 to "null"
            assertEquals(ErrorType.SERVER_ERROR, result { seki.execSignIn("a", "b", appId, it) })
            assertEquals(ErrorType.SERVER_ERROR, result { seki.execCardRegister(appId, "a", null, it) })
            assertEquals(ErrorType.SERVER_ERROR, result { seki.execCardInfo("a", it) })
            assertEquals(ErrorType.SERVER_ERROR, result { seki.execPoint("a", it) })
            // Only 204 is a success for the code calls; a 200 has no error body to read.
            answer = 200 to "{}"
            assertEquals(ErrorType.SERVER_ERROR, result { seki.execSecurityCode("1", appId, it) })
            // A 502 with an HTML body is expected as SERVER_ERROR, not as a response carrying 502.
            answer = 502 to "<html>Bad Gateway</html>"
            assertEquals(ErrorType.SERVER_ERROR, result { seki.execCardVerify("9900000000011", it) })
        } finally {
            // finally makes sure the server stops in every case, and stop(0) stops it without
            // waiting for open exchanges.
            local.stop(0)
        }
    }

    @Test
    fun transportFailuresMapToTheirErrorType() {
        // Names under .invalid never resolve, so this call reaches UNKNOWN_HOST without any
        // network.
        assertEquals(ErrorType.UNKNOWN_HOST, result { client("http://seki-api.invalid/").execSignIn("a", "b", appId, it) })
        // The socket is bound but never accepts or answers, so the connection opens and the 300 ms
        // read timeout fires. The shortened client keeps the test fast.
        ServerSocket(0).use { silent ->
            val quick = HttpClientUtil.okHttpClient.newBuilder().readTimeout(300, TimeUnit.MILLISECONDS).build()
            assertEquals(ErrorType.TIMEOUT, result { client("http://localhost:${silent.localPort}/", quick).execCardInfo("a", it) })
        }
        // A refused connection (a port nobody listens on) is none of those: SERVER_ERROR.
        val closed = ServerSocket(0).use { it.localPort }
        assertEquals(ErrorType.SERVER_ERROR, result { client("http://localhost:$closed/").execSignIn("a", "b", appId, it) })
    }
}
