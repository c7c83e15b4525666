// Stand-in for the store's member-card API server (what SekiApi talks to): the real one cannot be
// had, so this small HTTP server (JDK's own) answers SekiApi's endpoints from an in-memory member
// store seeded from members.json, with the status codes and JSON bodies SekiApiClient reads.
package com.dralevo.stub.server

import com.dralevo.api.response.CardVerifyStatus
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import kotlin.random.Random

/**
 * Status codes in error bodies: "1" request refused, "2" access token expired, "3" access token
 * unknown, "4" refresh token unknown, "5" withdrawn member, "6" points unavailable (HTTP 506).
 * card/verify answers 200 with the card's CardVerifyStatus code.
 */
class SekiApiServer(
    val port: Int = System.getProperty("seki.server.port", "18765").toInt(),
    private val tokenLifetimeMillis: Long =
        System.getProperty("seki.server.tokenLifetimeMillis", "3600000").toLong()
) {
    private class Card(@SerializedName("card_id") val cardId: String, var state: CardVerifyStatus)

    private class Member(
        @SerializedName("login_id") val loginId: String,
        val password: String?,
        @SerializedName("card_id") val cardId: String,
        @SerializedName("customer_type_code") val customerTypeCode: String?,
        val point: Int?,
        @SerializedName("expiration_date") val expirationDate: String?
    )

    private class Seed(val cards: List<Card>, val members: List<Member>)
    private class Token(val cardId: String, val accessToken: String, val expiresAt: Long)
    private class Reply(val code: Int, val body: Map<String, Any?>? = null)

    private val gson = Gson()
    private val cards = LinkedHashMap<String, Card>()
    private val members = LinkedHashMap<String, Member>()
    private val accessTokens = HashMap<String, Token>()
    private val refreshTokens = HashMap<String, Token>()
    /** app id → (register key, code) sent last; app id → register key whose code was verified. */
    private val sentCodes = HashMap<String, Pair<String, String>>()
    private val verifiedKeys = HashMap<String, String>()
    private var server: HttpServer? = null

    init {
        val seed = javaClass.getResourceAsStream("members.json")!!.reader(Charsets.UTF_8)
            .use { gson.fromJson(it, Seed::class.java) }
        seed.cards.forEach { cards[it.cardId] = it }
        seed.members.forEach { members[it.loginId] = it }
    }

    val url: String get() = "http://localhost:$port/"

    fun start(): SekiApiServer {
        server = HttpServer.create(InetSocketAddress("localhost", port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** The code last sent to this app id by SMS or mail (what the phone or mailbox received). */
    @Synchronized
    fun sentCode(appId: String): String? = sentCodes[appId]?.second

    /** Marks the member of this card as withdrawn, as the member web site's withdrawal does. */
    @Synchronized
    fun withdraw(cardId: String) {
        cards[cardId]?.state = CardVerifyStatus.DELETED
    }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath.removePrefix("/")
        val form = parseForm(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        val auth = exchange.requestHeaders.getFirst("Authorization")
        val reply = when {
            exchange.requestMethod == "GET" -> when {
                path.startsWith("card/verify/") ->
                    cardVerify(URLDecoder.decode(path.removePrefix("card/verify/"), "UTF-8"))
                path == "card/info" -> withMember(auth) { Reply(200, mapOf("customer_type_code" to it.customerTypeCode)) }
                path == "point" -> withMember(auth) { point(it) }
                else -> null
            }
            exchange.requestMethod != "POST" -> null
            path == "signin" -> signIn(form["auth_key"], form["password"])
            path == "token/refresh" -> tokenRefresh(auth, form["refresh_token"])
            path == "card/register" -> register(form["app_id"], form["register_key"], form["card_id"])
            path == "card/register/send/security_code/sms" -> sendCode("SMS", form["phone_number"], form["app_id"])
            path == "card/register/send/security_code/email" -> sendCode("mail", form["email"], form["app_id"])
            path == "card/register/verify/security_code" -> verifyCode(form["security_code"], form["app_id"])
            else -> null
        } ?: answer(404, "1", "Not found")
        println("[SekiApiServer] ${exchange.requestMethod} /$path (${exchange.requestHeaders.getFirst("User-Agent")}) -> ${reply.code}")
        val bytes = reply.body?.let { gson.toJson(it).toByteArray(Charsets.UTF_8) }
        if (bytes != null) exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(reply.code, bytes?.size?.toLong() ?: -1)
        exchange.responseBody.use { out -> bytes?.let { out.write(it) } }
    }

    private fun parseForm(body: String): Map<String, String> = body.split('&').filter { it.isNotEmpty() }
        .associate { it.substringBefore('=').decode() to it.substringAfter('=', "").decode() }

    private fun String.decode() = URLDecoder.decode(this, "UTF-8")

    private fun answer(code: Int, status: String, detail: String) =
        Reply(code, mapOf("status_code" to status, "detail" to detail))

    private fun tokens(cardId: String): Reply {
        val token = Token(cardId, UUID.randomUUID().toString(), System.currentTimeMillis() + tokenLifetimeMillis)
        val refreshToken = UUID.randomUUID().toString()
        accessTokens[token.accessToken] = token
        refreshTokens[refreshToken] = token
        return Reply(200, mapOf("access_token" to token.accessToken, "refresh_token" to refreshToken, "card_id" to cardId))
    }

    private fun signIn(loginId: String?, password: String?): Reply {
        val member = members[loginId]
        if (member?.password == null || member.password != password) {
            return answer(401, "1", "ログインIDまたはパスワードが正しくありません。")
        }
        if (cards[member.cardId]?.state == CardVerifyStatus.DELETED) return answer(403, "5", "退会済みの会員です。")
        return tokens(member.cardId)
    }

    /** The refresh token must be the one issued with the access token in the Authorization header. */
    private fun tokenRefresh(accessToken: String?, refreshToken: String?): Reply {
        val old = refreshTokens[refreshToken]
        if (old == null || old.accessToken != accessToken) {
            return answer(403, "4", "認証の有効期限が切れました。再度ログインしてください。")
        }
        refreshTokens.remove(refreshToken)
        accessTokens.remove(old.accessToken)
        return tokens(old.cardId)
    }

    private fun withMember(accessToken: String?, answer: (Member) -> Reply): Reply {
        val token = accessTokens[accessToken] ?: return answer(401, "3", "認証情報が無効です。")
        if (token.expiresAt <= System.currentTimeMillis()) return answer(401, "2", "アクセストークンの有効期限が切れています。")
        if (cards[token.cardId]?.state == CardVerifyStatus.DELETED) return answer(403, "5", "退会済みの会員です。")
        return answer(members.values.first { it.cardId == token.cardId })
    }

    private fun point(member: Member): Reply = if (member.point == null) {
        answer(506, "6", "現在ポイント情報を取得できません。")
    } else {
        Reply(200, mapOf("point" to member.point, "expiration_date" to member.expirationDate))
    }

    private fun cardVerify(cardId: String): Reply = when (cards[cardId]?.state) {
        CardVerifyStatus.UNREGISTERED -> Reply(200, mapOf("status_code" to CardVerifyStatus.UNREGISTERED.code))
        CardVerifyStatus.REGISTERED -> answer(200, CardVerifyStatus.REGISTERED.code, "このカードは既に登録されています。")
        CardVerifyStatus.DELETED -> answer(200, CardVerifyStatus.DELETED.code, "このカードは退会済みのため使用できません。")
        else -> answer(200, CardVerifyStatus.NOT_EXIST.code, "このカードは存在しません。")
    }

    /** The code stands for the SMS or mail: it is printed on stdout. */
    private fun sendCode(via: String, registerKey: String?, appId: String?): Reply {
        if (registerKey.isNullOrEmpty() || appId.isNullOrEmpty()) return answer(400, "1", "入力内容が正しくありません。")
        if (members.containsKey(registerKey)) return answer(409, "1", "既に会員登録されています。")
        val code = "%06d".format(Random.nextInt(1_000_000))
        sentCodes[appId] = registerKey to code
        println("[SekiApiServer] $via to $registerKey: security code $code (app_id $appId)")
        return Reply(204)
    }

    private fun verifyCode(code: String?, appId: String?): Reply {
        val sent = sentCodes[appId]
        if (sent == null || sent.second != code) return answer(400, "1", "確認コードが正しくありません。")
        sentCodes.remove(appId)
        verifiedKeys[appId!!] = sent.first
        return Reply(204)
    }

    /** Registers the verified register key with the given unregistered card, or with a new card. */
    private fun register(appId: String?, registerKey: String?, cardId: String?): Reply {
        if (registerKey.isNullOrEmpty() || verifiedKeys[appId] != registerKey) {
            return answer(400, "1", "確認コードの認証が済んでいません。")
        }
        if (members.containsKey(registerKey)) return answer(409, "1", "既に会員登録されています。")
        val given = cardId?.takeIf { it.isNotEmpty() }
        val verified = given?.let { cardVerify(it).body!! }
        if (verified != null && verified["status_code"] != CardVerifyStatus.UNREGISTERED.code) return Reply(400, verified)
        val card = cards[given] ?: Card(newCardId(), CardVerifyStatus.UNREGISTERED).also { cards[it.cardId] = it }
        card.state = CardVerifyStatus.REGISTERED
        // The password is set on the member web site's form, which this API does not carry.
        members[registerKey] = Member(registerKey, null, card.cardId, "0", 0, null)
        verifiedKeys.remove(appId)
        return tokens(card.cardId)
    }

    /** The next free EAN-13 starting with "99", with its check digit. */
    private fun newCardId(): String = generateSequence(1L) { it + 1 }.map { n ->
        val digits = "99" + "%010d".format(n)
        val sum = digits.mapIndexed { i, c -> (c - '0') * (if (i % 2 == 0) 1 else 3) }.sum()
        digits + (10 - sum % 10) % 10
    }.first { !cards.containsKey(it) }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = SekiApiServer().start()
            println("SekiApi stand-in listening on ${server.url}")
        }
    }
}
