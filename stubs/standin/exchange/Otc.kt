// Part of the stand-in for the exchange's servers (they can't be had here): OTC trading, held in memory.
// The dealers, their adverts and what OTC offers (payment methods, fiat currencies, countries) come from
// the "otc" part of seed.json; orders, complaints, follows, the block list and fund passwords are made by the
// requests; the balances they move (accounts "bibi" the exchange account, "fabi" the OTC account) are Funds'.
package standin.exchange

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

class Otc(private val accounts: Accounts, private val funds: Funds, private val data: Data) {
    class Payment(val key: String, val title: String, val icon: String)
    class Paycoin(val title: String, val symbol: String)
    class Country(val title: String, val numberCode: String)
    class Dealer(
        val uid: Int, val nickName: String, val countryCode: String, val mobileNumber: String, val registerTime: Long,
        val completeOrders: Int, val complainNum: Int, val sucComplainNum: Int, val avePaidTime: Long, val trustScore: Double
    )

    /** An advert; its side is the dealer's: a SELL advert is where users buy. */
    class Advert(
        val advertId: Int, val uid: Int, val side: String, val coin: String, val payCoin: String, val price: String,
        val minTrade: String, val maxTrade: String, var volume: BigDecimal, val limitTime: Int,
        val payments: List<String>, val numberCode: String
    )

    class Data(
        val payments: List<Payment>, val paycoins: List<Paycoin>, val countries: List<Country>, val defaultPaycoin: String,
        val defaultCoin: String, val dealers: List<Dealer>, val adverts: List<Advert>
    )

    /** An order: 1 waiting for payment, 2 paid, 3 done, 4 cancelled by the buyer, 5 under complaint, 9 not paid in time. */
    class Order(
        val sequence: String, val advert: Advert, val buyer: Int, val seller: Int, val volume: BigDecimal,
        val totalPrice: BigDecimal, val ctime: Long
    ) {
        var status = 1
        var payTime = 0L
        var complainUser = 0
        var complainCommand = ""
    }

    /** A payment method a user bound (payment: its kind's key); 1 when it is on. */
    class PaymentMethod(
        val id: Int, val payment: String, val userName: String, val account: String, val bankName: String, val bankOfDeposit: String
    ) {
        var isOpen = 1
    }

    /** A coin's free (normal) and locked balance in an account, kept by Funds. */
    class Balance(private val slot: Array<BigDecimal>) {
        var normal: BigDecimal
            get() = slot[0]
            set(value) { slot[0] = value }
        var lock: BigDecimal
            get() = slot[1]
            set(value) { slot[1] = value }
    }

    private val orders = CopyOnWriteArrayList<Order>()
    private val numbers = AtomicLong(20240000)
    private val follows = ConcurrentHashMap<Long, MutableSet<Int>>()
    private val blocks = ConcurrentHashMap<Long, MutableSet<Int>>()
    private val paymentMethods = ConcurrentHashMap<Long, CopyOnWriteArrayList<PaymentMethod>>()
    /** The complaints made (create_problem), by id: who made it and what it says. */
    private val problems = ConcurrentHashMap<String, Pair<Long, String>>()

    fun publicInfo() = mapOf(
        "payments" to data.payments, "paycoins" to data.paycoins,
        "countryNumberInfo" to data.countries, "otcDefaultPaycoin" to data.defaultPaycoin, "defaultCoin" to data.defaultCoin
    )

    fun balance(uid: Long, account: String, coin: String): Balance = Balance(funds.slot(uid, account, coin))

    /** Puts an amount of a coin in one of the user's accounts, as a deposit would. */
    fun deposit(uid: Long, account: String, coin: String, amount: String) {
        balance(uid, account, coin).normal += BigDecimal(amount)
    }


    /** The OTC account: each coin the adverts trade, and the account's total counted in USDT. */
    fun otcAccount(token: String): Map<String, Any> {
        val user = accounts.user(token)
        val coins = data.adverts.map { it.coin }.distinct().map { coin ->
            val b = balance(user.id, "fabi", coin)
            mapOf("coinSymbol" to coin, "icon" to "", "normal" to b.normal.toPlainString(), "lock" to b.lock.toPlainString(), "btcValuation" to "0")
        }
        return mapOf("totalBalance" to funds.total(user.id, "fabi").toPlainString(), "totalBalanceSymbol" to "USDT", "allCoinMap" to coins)
    }

    fun transfer(token: String, from: String, to: String, amount: String, coin: String) {
        val user = accounts.user(token)
        if (setOf(from, to) != setOf("bibi", "fabi")) refuse("transfer is not valid")
        // recorded as the transfer screen's are, so the fund flow lists it with its direction
        funds.transfer(user.id, Funds.ALIASES.getValue(from), Funds.ALIASES.getValue(to), coin, amount)
    }

    /** A page of the adverts where the user can take the side asked (BUY: the dealers' SELL adverts). */
    fun search(token: String, side: String, coin: String, payCoin: String, payment: String, numberCode: String, pageSize: Int, page: Int): Map<String, Any> {
        val blocked = if (token.isEmpty()) emptySet() else blocks[accounts.user(token).id].orEmpty()
        val adverts = data.adverts.filter {
            it.side == opposite(side) && it.coin == coin && it.volume.signum() > 0 && it.uid !in blocked &&
                (payCoin.isEmpty() || it.payCoin == payCoin) && (payment.isEmpty() || payment in it.payments) &&
                (numberCode.isEmpty() || it.numberCode == numberCode)
        }.sortedBy { it.price.toBigDecimal() }.let { if (side == "SELL") it.reversed() else it }
        return mapOf("advertList" to adverts.page(page, pageSize).map { ad ->
            val dealer = dealer(ad.uid)
            mapOf(
                "advertId" to ad.advertId, "side" to ad.side, "sideText" to side.lowercase().replaceFirstChar { it.uppercase() },
                "userId" to ad.uid, "otcNickName" to dealer.nickName, "imageUrl" to "", "loginStatus" to 1,
                "completeOrders" to completed(dealer), "creditGrade" to dealer.trustScore, "volumeBalance" to ad.volume.toPlainString(),
                "minTrade" to ad.minTrade, "maxTrade" to ad.maxTrade, "price" to ad.price, "payCoin" to ad.payCoin,
                "paySymbol" to data.paycoins.first { it.title == ad.payCoin }.symbol, "payments" to payments(ad)
            )
        })
    }

    fun advertDetail(advertId: String): Map<String, Any> = advert(advertId).let {
        mapOf(
            "coin" to it.coin, "payCoin" to it.payCoin, "price" to it.price, "minTrade" to it.minTrade,
            "maxTrade" to it.maxTrade, "limitTime" to it.limitTime, "payments" to payments(it)
        )
    }

    /**
     * Takes an advert: the user buys from a SELL advert (buy) or sells to a BUY one (sell, with the fund
     * password; the coins sold are locked in the user's OTC account). The figure the user fixed (type "price":
     * the cash, "volume": the amount) gives the other one at the advert's price.
     */
    fun order(token: String, buying: Boolean, advertId: String, volume: String, totalPrice: String, type: String, fundPassword: String = ""): Map<String, String> {
        val user = accounts.user(token)
        val ad = advert(advertId)
        if (ad.side != if (buying) "SELL" else "BUY") refuse("the advert does not take this side")
        val price = ad.price.toBigDecimal()
        val amount: BigDecimal
        val cash: BigDecimal
        if (type == "price") {
            cash = totalPrice.toBigDecimalOrNull() ?: refuse("the cash amount is not a number")
            amount = cash.divide(price, 8, RoundingMode.DOWN).stripTrailingZeros()
        } else {
            amount = volume.toBigDecimalOrNull() ?: refuse("the amount is not a number")
            cash = amount.multiply(price).setScale(2, RoundingMode.DOWN)
        }
        if (cash < ad.minTrade.toBigDecimal() || cash > ad.maxTrade.toBigDecimal()) refuse("the cash amount is out of the advert's limits")
        if (amount.signum() <= 0 || amount > ad.volume) refuse("the advert has not that much left")
        if (!buying) {
            checkFundPassword(user, fundPassword)
            val own = balance(user.id, "fabi", ad.coin)
            if (own.normal < amount) refuse("balance is not enough")
            own.normal -= amount
            own.lock += amount
        }
        ad.volume -= amount
        val order = Order("${numbers.incrementAndGet()}", ad, if (buying) user.id.toInt() else ad.uid,
            if (buying) ad.uid else user.id.toInt(), amount, cash, System.currentTimeMillis())
        orders.add(order)
        return mapOf("sequence" to order.sequence)
    }

    /** The user's orders of the statuses asked ("" all, else a comma list), the newest first. */
    fun orderList(token: String, status: String): Map<String, Any> {
        val uid = accounts.user(token).id.toInt()
        val statuses = status.split(",").filter { it.isNotBlank() }.map { it.trim().toInt() }
        return mapOf("orderList" to orders.filter { it.buyer == uid || it.seller == uid }.map { fresh(it) }
            .filter { statuses.isEmpty() || it.status in statuses }.reversed().map {
                mapOf(
                    "sequence" to it.sequence, "side" to if (it.buyer == uid) "BUY" else "SELL", "status" to it.status,
                    "coin" to it.advert.coin, "volume" to it.volume.toPlainString(),
                    "totalPrice" to it.totalPrice.toPlainString(), "payCoin" to it.advert.payCoin
                )
            })
    }

    fun orderDetail(token: String, sequence: String): Map<String, Any> {
        val uid = accounts.user(token).id.toInt()
        val order = fresh(party(uid, sequence))
        return mapOf(
            "sequence" to order.sequence, "buyer" to userInfo(token, order.buyer), "seller" to userInfo(token, order.seller),
            "coin" to order.advert.coin, "volume" to order.volume.toPlainString(), "price" to order.advert.price,
            "totalPrice" to order.totalPrice.toPlainString(), "paycoin" to order.advert.payCoin, "status" to order.status,
            "limitTime" to maxOf(0L, deadline(order) - System.currentTimeMillis()), "ctime" to order.ctime,
            "payTime" to order.payTime, "complainCommand" to order.complainCommand,
            "isComplainUser" to if (order.complainUser == uid) 1 else 0
        )
    }

    /** The buyer says the payment is made. */
    fun pay(token: String, sequence: String) {
        val order = fresh(party(accounts.user(token).id.toInt(), sequence))
        if (order.buyer != accounts.user(token).id.toInt() || order.status != 1) refuse("the order is not waiting for your payment")
        order.status = 2
        order.payTime = System.currentTimeMillis()
    }

    /** A dealer who bought from the user says the payment is made, minutesAgo (what the other side of a sale does). */
    fun dealerPays(sequence: String, minutesAgo: Int = 0) {
        orders.first { it.sequence == sequence }.apply {
            status = 2
            payTime = System.currentTimeMillis() - minutesAgo * 60_000L
        }
    }

    fun cancel(token: String, sequence: String) {
        val order = fresh(party(accounts.user(token).id.toInt(), sequence))
        if (order.buyer != accounts.user(token).id.toInt() || order.status != 1) refuse("the order can't be cancelled")
        end(order, 4)
    }

    /** The seller, with the fund password, confirms the payment came: the coins go to the buyer's OTC account. */
    fun confirm(token: String, sequence: String, fundPassword: String) {
        val user = accounts.user(token)
        val uid = user.id
        val order = fresh(party(uid.toInt(), sequence))
        if (order.seller != uid.toInt() || order.status != 2) refuse("the order is not waiting for your coins")
        checkFundPassword(user, fundPassword)
        balance(uid, "fabi", order.advert.coin).lock -= order.volume
        balance(order.buyer.toLong(), "fabi", order.advert.coin).normal += order.volume
        order.status = 3
    }

    fun createProblem(token: String, describe: String): Map<String, String> {
        val id = "${numbers.incrementAndGet()}"
        problems[id] = accounts.user(token).id to describe
        return mapOf("complainId" to id)
    }

    fun complain(token: String, sequence: String, complainId: String) {
        val uid = accounts.user(token).id
        val order = fresh(party(uid.toInt(), sequence))
        if (problems[complainId]?.first != uid) refuse("no such complaint")
        if (order.status != 2) refuse("only a paid order can be complained about")
        order.status = 5
        order.complainUser = uid.toInt()
        order.complainCommand = "C$complainId"
    }

    /** Withdraws the user's complaint: the order is paid (2) again, the one status a complaint is made from. */
    fun cancelComplaint(token: String, sequence: String) {
        val uid = accounts.user(token).id.toInt()
        val order = party(uid, sequence)
        if (order.status != 5 || order.complainUser != uid) refuse("no complaint of yours on this order")
        order.status = 2
        order.complainUser = 0
        order.complainCommand = ""
    }

    /** An OTC trader as the user sees them (identity 1: followed by the user, 2: not). */
    fun userInfo(token: String, userId: Int): Map<String, Any> {
        val viewer = accounts.user(token).id
        val dealer = data.dealers.firstOrNull { it.uid == userId }
        val user = if (dealer == null) accounts.user(token).takeIf { it.id.toInt() == userId } ?: refuse("no such user") else null
        return mapOf(
            "uid" to userId, "otcNickName" to (dealer?.nickName ?: user!!.nickName),
            "countryCode" to (dealer?.countryCode ?: user!!.countryCode), "mobileNumber" to (dealer?.mobileNumber ?: user!!.mobileNumber),
            "identity" to if (userId in follows[viewer].orEmpty()) 1 else 2, "registerTime" to (dealer?.registerTime ?: 0L),
            "completeOrders" to (dealer?.let { completed(it) } ?: 0), "complainNum" to (dealer?.complainNum ?: 0),
            "sucComplainNum" to (dealer?.sucComplainNum ?: 0), "otcOrderAvePaidTime" to (dealer?.avePaidTime ?: 0L),
            "trustScore" to (dealer?.trustScore ?: 0.0), "mobileAuthStatus" to 1, "authLevel" to (dealer?.let { 1 } ?: user!!.authLevel)
        )
    }

    fun follow(token: String, otherUid: String, on: Boolean) {
        val others = follows.getOrPut(accounts.user(token).id) { ConcurrentHashMap.newKeySet() }
        val uid = dealer(otherUid.toIntOrNull() ?: refuse("no such user")).uid
        if (on) others.add(uid) else others.remove(uid)
    }

    /** Blocks a dealer for the user: their adverts no longer show in the user's searches. */
    fun block(uid: Long, dealer: Int) {
        blocks.getOrPut(uid) { ConcurrentHashMap.newKeySet() }.add(dealer(dealer).uid)
    }

    fun blackList(token: String): Map<String, Any> = mapOf("relationshipList" to blocks[accounts.user(token).id].orEmpty().map {
        mapOf("userId" to it.toString(), "otcNickName" to dealer(it).nickName)
    })

    fun removeBlack(token: String, userId: String) {
        if (blocks[accounts.user(token).id]?.remove(userId.toIntOrNull()) != true) refuse("the user is not blocked")
    }

    /** The user's payment methods, in the order bound, with their kind's name and icon. */
    fun paymentMethods(token: String): List<Map<String, Any>> = methods(accounts.user(token).id).map { m ->
        val kind = data.payments.first { it.key == m.payment }
        mapOf(
            "id" to m.id, "payment" to m.payment, "title" to kind.title, "icon" to kind.icon, "isOpen" to m.isOpen,
            "userName" to m.userName, "account" to m.account, "bankName" to m.bankName, "bankOfDeposit" to m.bankOfDeposit, "qrcodeImg" to ""
        )
    }

    /** Binds a payment method of a kind OTC offers and the user has not bound, with its holder and account (and bank). */
    fun addPayment(token: String, payment: String, userName: String, account: String, bankName: String, bankOfDeposit: String) {
        val methods = methods(accounts.user(token).id)
        if (data.payments.none { it.key == payment }) refuse("no such payment method")
        if (methods.any { it.payment == payment }) refuse("this payment method is bound already")
        if (userName.isBlank() || account.isBlank()) refuse("the holder and the account are needed")
        if (payment == BANK_TRANSFER && (bankName.isBlank() || bankOfDeposit.isBlank())) refuse("the bank and the branch are needed")
        methods.add(PaymentMethod(numbers.incrementAndGet().toInt(), payment, userName, account, bankName, bankOfDeposit))
    }

    /** Turns one of the user's payment methods on ("1") or off ("0"). */
    fun openPayment(token: String, id: String, isOpen: String) {
        if (isOpen !in setOf("0", "1")) refuse("isOpen is 0 or 1")
        method(token, id).isOpen = isOpen.toInt()
    }

    /** Unbinds one of the user's payment methods, with the SMS code sent to the user's phone. */
    fun removePayment(token: String, id: String, smsCode: String) {
        val method = method(token, id)
        accounts.checkMobileCode(accounts.user(token), smsCode)
        methods(accounts.user(token).id).remove(method)
    }

    private fun methods(uid: Long) = paymentMethods.getOrPut(uid) { CopyOnWriteArrayList() }

    private fun method(token: String, id: String) =
        methods(accounts.user(token).id).firstOrNull { it.id.toString() == id } ?: refuse("no such payment method")

    /** Sets the fund password (the user's funds password); a user with a phone confirms with the SMS code last sent to it. */
    fun setFundPassword(token: String, password: String, smsCode: String) = accounts.setCapitalPassword(token, password, smsCode)

    private fun checkFundPassword(user: Accounts.User, password: String) {
        if (user.capitalPword.isEmpty()) throw Accounts.Refused(FUND_PASSWORD_ERROR, "please set the fund password")
        if (user.capitalPword != password) throw Accounts.Refused(FUND_PASSWORD_ERROR, "the fund password is wrong")
    }

    /** An order waiting for payment past its time is cancelled (status 9) when it is next read. */
    private fun fresh(order: Order): Order {
        if (order.status == 1 && System.currentTimeMillis() > deadline(order)) end(order, 9)
        return order
    }

    private fun end(order: Order, status: Int) {
        order.status = status
        order.advert.volume += order.volume
        balance(order.seller.toLong(), "fabi", order.advert.coin).apply {
            if (lock >= order.volume) {
                lock -= order.volume
                normal += order.volume
            }
        }
    }

    private fun deadline(order: Order) = order.ctime + order.advert.limitTime * 60_000L

    private fun party(uid: Int, sequence: String): Order =
        orders.firstOrNull { it.sequence == sequence && (it.buyer == uid || it.seller == uid) } ?: refuse("no such order")

    private fun completed(dealer: Dealer) = dealer.completeOrders + orders.count { it.status == 3 && dealer.uid in setOf(it.buyer, it.seller) }

    private fun payments(ad: Advert) = ad.payments.map { key -> data.payments.first { it.key == key } }

    private fun advert(advertId: String) = data.adverts.firstOrNull { it.advertId.toString() == advertId } ?: refuse("no such advert")

    private fun dealer(uid: Int) = data.dealers.firstOrNull { it.uid == uid } ?: refuse("no such user")

    private fun opposite(side: String) = if (side == "BUY") "SELL" else "BUY"

    private fun refuse(message: String): Nothing = throw Accounts.Refused(Accounts.PARAM_ERROR, message)

    companion object {
        const val FUND_PASSWORD_ERROR = "10020"
        const val BANK_TRANSFER = "otc.payment.domestic.bank.transfer"
    }
}
