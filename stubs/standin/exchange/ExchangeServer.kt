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
    val contracts by lazy { Contracts(seed) }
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
        "user/register" to { r ->
            val user = accounts.register(
                r.field("countryCode"), r.field("mobile"), r.field("email"),
                r.field("loginPword"), r.field("invitedCode"), r.field("verificationCode")
            )
            mapOf("uid" to user.id)
        },
        "user/login" to { r -> mapOf("token" to accounts.login(r.field("account"), r.field("loginPword"), r.field("verificationCode"))) },
        "user/logout" to { r -> accounts.logout(r.token); null },
        "user/info" to { r -> accounts.user(r.token) },
        "common/public_info" to { _ -> markets.publicInfo() },
        "market/top_trades" to { _ -> markets.topTrades() },
        "market/coin_intro" to { r -> markets.coinIntro(r.field("coinSymbol")) },
        "contract/accounts" to { r -> contracts.accounts(accounts.user(r.token)) },
        "contract/transfer" to { r ->
            contracts.transfer(accounts.user(r.token), r.field("fromType"), r.field("toType"), r.field("amount"), r.field("bond")); null
        },
        "contract/cash_flow" to { r ->
            contracts.cashFlow(accounts.user(r.token), r.field("page").toIntOrNull() ?: 1, r.field("pageSize").toIntOrNull() ?: 20)
        },
        "contract/positions" to { r -> contracts.positions(accounts.user(r.token)) },
        "contract/place_order" to { r -> contracts.placeOrder(accounts.user(r.token), r) },
        "contract/transfer_margin" to { r ->
            contracts.transferMargin(accounts.user(r.token), r.field("positionId"), r.field("contractId"), r.field("amount")); null
        },
        "contract/adjust_lever" to { r -> contracts.adjustLever(accounts.user(r.token), r.field("contractId"), r.field("newLever")); null },
        "contract/current_orders" to { r -> contracts.currentOrders(accounts.user(r.token), r.field("contractId")) },
        "contract/cancel_order" to { r -> contracts.cancel(accounts.user(r.token), r.field("orderId"), r.field("contractId")); null },
        "contract/history_orders" to { r -> contracts.history(accounts.user(r.token), r) }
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
