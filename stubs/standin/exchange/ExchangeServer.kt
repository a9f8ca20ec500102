// Stand-in for the exchange's REST and websocket servers (they can't be had here): an HTTP server on
// the port of the system property exchange.http answering the app's ApiService paths with JSON in
// HttpResult's shape, and a websocket server on the port of exchange.ws pushing market data.
// State is held in memory; answers are computed from the requests and seed.json.
package standin.exchange

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder

object ExchangeServer {
    val seed: Seed by lazy { Seed.load() }
    val accounts = Accounts()
    val markets by lazy { Markets(seed) }
    private var started = false
    private val gson = Gson()

    /** A request: its form fields and the session token it carries. */
    class Request(val fields: Map<String, String>, val token: String) {
        fun field(name: String) = fields[name] ?: ""
    }

    private val routes: Map<String, (Request) -> Any?> = mapOf(
        // without an account the code goes to the signed-in user's own phone or email
        "common/send_mobile_code" to { r -> accounts.sendCode(r.field("mobile").ifEmpty { accounts.user(r.token).mobileNumber }); "" },
        "common/send_email_code" to { r -> accounts.sendCode(r.field("email").ifEmpty { accounts.user(r.token).email }); "" },
        // "mobile" is the phone number or email signed up
        "user/register" to { r ->
            val account = r.field("mobile")
            val email = account.contains("@")
            accounts.register(
                r.field("countryCode"), if (email) "" else account, if (email) account else "",
                r.field("pwdContent"), r.field("invitation_code"), r.field("verifyCode")
            )?.let { mapOf("uid" to it.id) }
        },
        "user/login" to { r -> mapOf("token" to accounts.login(r.field("account"), r.field("loginPword"), r.field("verificationCode"))) },
        "user/search_step_one" to { r -> mapOf("token" to accounts.searchPassword(r.field("registerCode"))) },
        "user/search_step_two" to { r -> accounts.resetPassword(r.field("token"), r.field("verifyCode"), r.field("loginPword")); null },
        // the session is the one of the token field, or else the one the request carries
        "user/gesture_pwd" to { r -> accounts.user(r.field("token").ifEmpty { r.token }).gesturePwd = r.field("gesturePwd"); null },
        "user/logout" to { r -> accounts.logout(r.token); null },
        "user/info" to { r -> accounts.user(r.token) },
        "common/public_info" to { _ -> markets.publicInfo() },
        "market/top_trades" to { _ -> markets.topTrades() },
        "market/coin_intro" to { r -> markets.coinIntro(r.field("coinSymbol")) }
    )

    /** Starts both servers once, where the system properties exchange.http and exchange.ws name their ports. */
    @JvmStatic
    @Synchronized
    fun ensureStarted() {
        if (started) return
        val http = URI(System.getProperty("exchange.http") ?: return)
        val ws = URI(System.getProperty("exchange.ws") ?: return)
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", http.port), 0)
        server.createContext("/") { exchange -> answer(exchange) }
        server.start()
        MarketSocketServer(InetSocketAddress("127.0.0.1", ws.port), seed).apply {
            isReuseAddr = true
            start()
        }
        started = true
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        val body = exchange.requestBody.reader().readText()
        val fields = (body.split("&") + (exchange.requestURI.rawQuery ?: "").split("&"))
            .filter { it.contains("=") }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val request = Request(fields, exchange.requestHeaders.getFirst("exchange-token") ?: "")
        val result = when (val route = routes[path]) {
            null -> mapOf("code" to "404", "msg" to "no such path: $path", "data" to null)
            else -> try {
                mapOf("code" to "0", "msg" to "suc", "data" to route(request))
            } catch (e: Accounts.Refused) {
                mapOf("code" to e.code, "msg" to e.message, "data" to null)
            }
        }
        val bytes = gson.toJson(result).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json;charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
