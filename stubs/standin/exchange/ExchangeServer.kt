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
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/** Page page (from 1) of the list, size rows a page. */
fun <T> List<T>.page(page: Int, size: Int): List<T> = drop((page - 1) * size).take(size)

/** Whether the day ("yyyy-MM-dd") of a time (ms) is from one day to another, both taken in ("" leaves that end open). */
fun dayWithin(time: Long, from: String, to: String): Boolean {
    val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(time))
    return (from.isEmpty() || day >= from) && (to.isEmpty() || day <= to)
}

/** A new random id of 32 hex digits: session tokens, password searches, red packets, face checks. */
fun randomId(): String = UUID.randomUUID().toString().replace("-", "")

object ExchangeServer {
    val seed: Seed by lazy { Seed.load() }
    val accounts = Accounts()
    val markets by lazy { Markets(seed) }
    val funds by lazy { Funds(seed) }
    val otc by lazy { Otc(accounts, funds, seed.otc) }
    val community by lazy { Community(accounts, funds, seed.community) }
    val images = Images()
    val contracts by lazy { Contracts(seed, funds) }
    val orders = Orders(accounts)
    private var started = false
    private var sockets: MarketSocketServer? = null
    private const val FUNDS_PASSWORD_ERROR = "10020"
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
        "user/verified_status" to { r -> accounts.user(r.token).certification },
        "user/certification" to { r ->
            accounts.certify(
                r.token, r.field("level").toInt(), r.field("authType").toInt(), r.field("userName"), r.field("idCardNum"),
                r.field("idCardFronted"), r.field("idCardNegative"), r.field("passport")
            )
            null
        },
        "user/ali_certify" to { r -> accounts.startFaceCheck(r.token, r.field("name"), r.field("cerNumber")) },
        "user/ali_certify_result" to { r -> mapOf("passed" to accounts.faceCheckResult(r.token)) },
        "user/capital_password" to { r -> accounts.setCapitalPassword(r.token, r.field("capitalPwd"), r.field("smsAuthCode")); null },
        "user/nickname" to { r -> accounts.setNickName(r.token, r.field("nickname")); null },
        "user/mobile_bind" to { r ->
            accounts.bindMobile(r.token, r.field("countryCode"), r.field("mobile"), r.field("smsAuthCode"), r.field("oldSmsAuthCode"))
            null
        },
        "user/email_bind" to { r -> accounts.bindEmail(r.token, r.field("email"), r.field("emailAuthCode"), r.field("oldEmailAuthCode")); null },
        "user/password_update" to { r ->
            accounts.updateLoginPassword(r.token, r.field("loginPword"), r.field("newLoginPword"), r.field("verificationCode"))
            null
        },
        "common/feature" to { _ -> mapOf("baseCertification" to seed.security.baseCertification, "seniorCertification" to seed.security.seniorCertification) },
        "common/upload_image" to { r -> images.upload(r.field("imageBase")) },
        "common/public_info" to { _ -> markets.publicInfo() },
        "market/top_trades" to { _ -> markets.topTrades() },
        "market/coin_intro" to { r -> markets.coinIntro(r.field("coinSymbol")) },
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
        "otc/payments" to { r -> otc.paymentMethods(r.token) },
        "otc/add_payment" to { r ->
            otc.addPayment(r.token, r.field("payment"), r.field("userName"), r.field("account"), r.field("bankName"), r.field("bankOfDeposit"))
            null
        },
        "otc/update_payment" to { r -> otc.openPayment(r.token, r.field("id"), r.field("isOpen")); null },
        "otc/remove_payment" to { r -> otc.removePayment(r.token, r.field("payId"), r.field("smsAuthCode")); null },
        "market/rose" to { r -> funds.rose(r.field("symbol"), r.field("language")) },
        "common/rates" to { _ -> mapOf("rate" to funds.rates()) },
        "finance/coin_map" to { r ->
            accounts.user(r.token)
            funds.coins().groupBy { it.take(1) }.mapValues { (_, coins) ->
                coins.map { mapOf("coin" to it, "displayCode" to it, "iconUrl" to "", "weight" to 0, "withdrawFee" to funds.fee(it)) }
            }
        },
        // the spot account's total, counted in USDT
        "finance/account_info" to { r -> mapOf("totalBalance" to funds.total(accounts.user(r.token).id, Funds.NORMAL).toPlainString(), "totalBalanceSymbol" to "USDT") },
        "finance/account_coins" to { r ->
            val user = accounts.user(r.token)
            // the contract account ("contract", as MyAssetActivity names it) keeps the margin coin only
            if (r.field("tag") == "contract") contracts.accountCoins(user) else funds.coins().map { coinBalance(user.id, r.field("tag"), it) }
        },
        "finance/coin_balance" to { r -> coinBalance(accounts.user(r.token).id, r.field("tag"), r.field("symbol")) },
        "finance/charge_address" to { r -> funds.depositAddress(accounts.user(r.token).id, r.field("coinName")) },
        "finance/deposit_detail" to { r ->
            val user = accounts.user(r.token).id
            mapOf("depositList" to funds.records.filter { it.userId == user && it.scene == Funds.DEPOSIT && it.coin == r.field("symbol") }
                .reversed().map { funds.finance(it) })
        },
        "finance/withdraw" to { r ->
            val user = accounts.user(r.token)
            if (user.capitalPword.isEmpty() || user.capitalPword != r.field("capitalPassword")) {
                throw Accounts.Refused(FUNDS_PASSWORD_ERROR, "funds password is wrong")
            }
            val sent = funds.withdraw(user.id, r.field("symbol"), r.field("addrContent"), r.field("amount"))
            // the confirm screen's trust switch: the saved address withdrawn to is trusted from now on
            if (r.field("addressStatus") == "true") {
                funds.addresses(user.id, r.field("symbol")).filter { it.address == r.field("addrContent") }.forEach { it.trustType = 1 }
            }
            sent.id
        },
        "finance/cancel_withdraw" to { r -> funds.cancelWithdraw(accounts.user(r.token).id, r.field("id")); null },
        "finance/transfer" to { r ->
            funds.transfer(accounts.user(r.token).id, r.field("fromAccount"), r.field("toAccount"), r.field("symbol"), r.field("amount")).id
        },
        "finance/address_list" to { r ->
            funds.addresses(accounts.user(r.token).id, r.field("symbol").ifEmpty { throw Accounts.Refused(Accounts.PARAM_ERROR, "symbol is empty") })
                .map { mapOf("id" to it.id, "address" to it.address, "label" to it.label, "trustType" to it.trustType) }
        },
        "finance/payee_list" to { r -> funds.addresses(accounts.user(r.token).id, "").map { mapOf("id" to it.id) + it.fields } },
        // a trusted address sent with codes (the verification dialog's screen) needs the codes of the user's own checks;
        // the address book's add screen sends the trust flag without codes, as finance/update_address takes it
        "finance/add_address" to { r ->
            val user = accounts.user(r.token)
            if (r.field("isTrusty") == "1" && (r.field("pCode") + r.field("eCode")).isNotEmpty()) accounts.checkCodes(user, r.field("pCode"), r.field("eCode"))
            funds.addAddress(user.id, r.field("symbol"), r.field("address"), r.field("label"), r.field("isTrusty") == "1").id
        },
        "finance/update_address" to { r ->
            funds.address(accounts.user(r.token).id, r.field("id")).apply {
                address = r.field("address"); label = r.field("label"); trustType = if (r.field("isTrusty") == "1") 1 else 0
            }.id
        },
        "finance/add_payee" to { r -> funds.addAddress(accounts.user(r.token).id, "", "", "", false, r.fields - "id").id },
        "finance/update_payee" to { r -> funds.address(accounts.user(r.token).id, r.field("id")).apply { fields = r.fields - "id" }.id },
        "finance/delete_address" to { r -> funds.deleteAddress(accounts.user(r.token).id, r.field("id")); null },
        "finance/default_address" to { r -> funds.setDefault(accounts.user(r.token).id, r.field("id")); null },
        "record/deposit_list" to { r ->
            page(r, funds.recordsOf(accounts.user(r.token).id, r.field("symbol"), Funds.DEPOSIT).map { funds.finance(it) }, "list", "financeList")
        },
        "record/withdraw_list" to { r ->
            page(r, funds.recordsOf(accounts.user(r.token).id, r.field("symbol"), Funds.WITHDRAW).map { funds.movement(it) }, "list")
        },
        // type 1: between the user's own accounts; 2: with other users, which the stand-in has none of
        "record/transfer_list" to { r ->
            val own = if (r.field("type") == "1") funds.recordsOf(accounts.user(r.token).id, r.field("symbol"), Funds.TRANSFER) else emptyList()
            page(r, own.map { funds.movement(it) }, "list")
        },
        "record/inner_transfer_list" to { r -> accounts.user(r.token); mapOf("list" to emptyList<Any>()) },
        // the fund flow's rows show createTime as given, so it is the date as text; createdAt stays a number
        // (CashFlowDetailActivity reads it so), as do the times of the other record routes, whose screens read them so
        "record/cash_flow" to { r ->
            val found = funds.recordsOf(accounts.user(r.token).id, r.field("symbol"), r.field("transactionScene"), r.field("startTime"), r.field("endTime"))
            page(r, found.map { funds.finance(it) + ("createTime" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(it.createdAt))) }, "financeList")
        },
        "record/scenes" to { _ -> mapOf("sceneList" to funds.scenes()) },
        "record/types" to { _ -> mapOf("cenceList" to funds.scenes()) },
        "activity/center" to { r -> community.center(r.field("page").toInt(), r.field("pageSize").toInt()) },
        "activity/power_account" to { r -> community.account(accounts.user(r.token)) },
        "activity/power_records" to { r -> community.records(accounts.user(r.token), r.field("page").toInt(), r.field("pageSize").toInt()) },
        "activity/invite_info" to { r -> community.inviteInfo(accounts.user(r.token)) },
        "activity/invite_records" to { r -> community.inviteRecords(accounts.user(r.token), r.field("page").toInt(), r.field("pageSize").toInt()) },
        "redpacket/detail" to { r -> community.detail(r.token, r.field("packetSn")) },
        "user/messages" to { r -> community.messages(accounts.user(r.token), r.field("type").toInt()) },
        "user/read_messages" to { r -> community.read(accounts.user(r.token)); null },
        "common/notice_list" to { r -> community.notices(r.field("isNotice").toBoolean(), r.field("page").toInt(), r.field("pageSize").toInt()) },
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
        "contract/history_orders" to { r -> contracts.history(accounts.user(r.token), r) },
        "trade/current_orders" to { r -> orders.current(r.token, r.field("symbol")) },
        "trade/history_orders" to { r ->
            orders.history(r.token, r.field("symbol"), r.field("pageSize").toInt(), r.field("page").toInt(), r.field("isShowCanceled"),
                r.field("side"), r.field("type"), r.field("startTime"), r.field("endTime"))
        },
        "trade/cancel_order" to { r -> orders.cancel(r.token, r.field("orderId"), r.field("symbol")); null }
    )

    /** The request's page (page, pageSize; all when not asked for) of the rows, under the names given, with the number of pages. */
    private fun page(r: Request, rows: List<Any>, vararg names: String): Map<String, Any> {
        val size = r.field("pageSize").toIntOrNull() ?: rows.size.coerceAtLeast(1)
        val page = r.field("page").toIntOrNull() ?: 1
        val shown = rows.page(page, size)
        return names.associate { it to shown } + ("pageTotal" to (rows.size + size - 1) / size)
    }

    /** A coin of one of the user's accounts (tag), as AccountInfoNewinfoBean reads it. */
    private fun coinBalance(user: Long, tag: String, coin: String): Map<String, Any> {
        val (free, locked) = funds.balance(user, tag, coin)
        return mapOf("coinSymbol" to coin, "balance" to free.toDouble(), "freezeBalance" to locked.toDouble(), "balanceString" to (free + locked).toDouble())
    }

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
        sockets = MarketSocketServer(InetSocketAddress("127.0.0.1", ws.port), seed).apply {
            isReuseAddr = true
            start()
        }
        started = true
    }

    /**
     * Closes the market sockets open now, as a test ends: a screen stopped, not destroyed, keeps its own open. The
     * server's list is copied unlocked while sockets come and go, so the copy can hold a null.
     */
    @JvmStatic
    fun closeSockets() {
        sockets?.connections?.forEach { it?.close() }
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
