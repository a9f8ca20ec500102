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
    val otc by lazy { Otc(accounts) }
    val orders = Orders(accounts)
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
        "market/coin_intro" to { r -> markets.coinIntro(r.field("coinSymbol")) },
        "user/nickname" to { r -> accounts.user(r.token).nickName = r.field("nickname"); null },
        "user/capital_password" to { r -> otc.setFundPassword(r.token, r.field("capitalPwd"), r.field("smsAuthCode")); null },
        "finance/coin_balance" to { r -> otc.coinBalance(r.token, r.field("tag"), r.field("symbol")) },
        "otc/public_info" to { _ -> otc.publicInfo() },
        "otc/account" to { r -> otc.otcAccount(r.token) },
        "otc/transfer" to { r -> otc.transfer(r.token, r.field("fromAccount"), r.field("toAccount"), r.field("amount"), r.field("coinSymbol")); null },
        "otc/search" to { r ->
            otc.search(r.token, r.field("side"), r.field("symbol"), r.field("payCoin"), r.field("payment"), r.field("numberCode"),
                r.field("pageSize").toInt(), r.field("page").toInt())
        },
        "otc/advert_detail" to { r -> otc.advertDetail(r.field("advertId")) },
        "otc/buy" to { r -> otc.order(r.token, true, r.field("advertId"), r.field("volume"), r.field("totalPrice"), r.field("type")) },
        "otc/sell" to { r ->
            otc.order(r.token, false, r.field("advertId"), r.field("volume"), r.field("totalPrice"), r.field("type"), r.field("capitalPword"))
        },
        "otc/order_list" to { r -> otc.orderList(r.token, r.field("status")) },
        "otc/order_detail" to { r -> otc.orderDetail(r.token, r.field("orderId")) },
        "otc/pay_order" to { r -> otc.pay(r.token, r.field("orderId")); null },
        "otc/cancel_order" to { r -> otc.cancel(r.token, r.field("orderId")); null },
        "otc/confirm_order" to { r -> otc.confirm(r.token, r.field("orderId"), r.field("capitalPword")); null },
        "otc/create_problem" to { r -> otc.createProblem(r.token, r.field("rqDescribe")) },
        "otc/complain_order" to { r -> otc.complain(r.token, r.field("sequence"), r.field("complainId")); null },
        "otc/cancel_complain" to { r -> otc.cancelComplaint(r.token, r.field("orderId")); null },
        "otc/user_info" to { r -> otc.userInfo(r.token, r.field("userId").toInt()) },
        "otc/follow" to { r -> otc.follow(r.token, r.field("otherUid"), true); null },
        "otc/unfollow" to { r -> otc.follow(r.token, r.field("otherUid"), false); null },
        "otc/black_list" to { r -> otc.blackList(r.token) },
        "otc/remove_black" to { r -> otc.removeBlack(r.token, r.field("userId")); null },
        "trade/current_orders" to { r -> orders.current(r.token, r.field("symbol")) },
        "trade/history_orders" to { r ->
            orders.history(r.token, r.field("symbol"), r.field("pageSize").toInt(), r.field("page").toInt(), r.field("isShowCanceled"),
                r.field("side"), r.field("type"), r.field("startTime"), r.field("endTime"))
        },
        "trade/cancel_order" to { r -> orders.cancel(r.token, r.field("orderId"), r.field("symbol")); null }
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
