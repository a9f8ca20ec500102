// Part of the stand-in for the exchange's servers (they can't be had here): the contracts' REST side, held in
// memory per user and computed from seed.json: the contract account of the margin coin (filled from the user's
// spot account in Funds, the wallet), positions,
// open and ended orders, the account's flow and the lever chosen per contract. Contracts are inverse: a volume's
// value in the margin coin is volume x face value / price. Market orders fill at once at the market price, limit
// orders when the market is at their price or better, else they wait (their margin held) until canceled.
package standin.exchange

import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class Contracts(private val seed: Seed, private val funds: Funds) {
    class Position(val id: Long, val contract: Seed.Contract, val side: String, var volume: Int, var lever: Int, var avgPrice: BigDecimal) {
        var hold: BigDecimal = BigDecimal.ZERO
        var realised: BigDecimal = BigDecimal.ZERO
    }

    class Order(
        val id: Long, val contract: Seed.Contract, val side: String, val action: String, val type: Int,
        val price: BigDecimal, val volume: Int, val lever: Int, val positionId: Long?, val time: Long
    ) {
        /** 0 waiting, 2 filled, 4 canceled. */
        var status = 0
        var avgPrice: BigDecimal = BigDecimal.ZERO
        var frozen: BigDecimal = BigDecimal.ZERO
    }

    class Flow(val scene: String, val amount: BigDecimal, val balance: BigDecimal, val address: String, val time: Long)

    private inner class State {
        /** The contract account's balance, what waiting orders hold of it included. */
        var balance: BigDecimal = BigDecimal.ZERO
        val positions = mutableListOf<Position>()
        val orders = mutableListOf<Order>()
        val flows = mutableListOf<Flow>()
        val levers = HashMap<Int, Int>()

        val frozen: BigDecimal get() = orders.filter { it.status == 0 }.fold(BigDecimal.ZERO) { sum, o -> sum + o.frozen }
        val canUse: BigDecimal get() = balance - frozen
        /** What the positions hold as margin. */
        val held: BigDecimal get() = positions.fold(BigDecimal.ZERO) { sum, p -> sum + p.hold }

        fun flow(scene: String, amount: BigDecimal, address: String) {
            flows.add(Flow(scene, amount, balance, address, System.currentTimeMillis()))
        }
    }

    private val states = ConcurrentHashMap<Long, State>()
    private val ids = AtomicLong(1000)

    private fun state(user: Accounts.User): State = states.getOrPut(user.id) { State() }

    /** The user's wallet of the margin coin: their spot account's free balance in Funds. */
    private fun wallet(user: Accounts.User): Array<BigDecimal> = funds.slot(user.id, Funds.NORMAL, BOND)

    private fun contract(id: String): Seed.Contract =
        seed.contracts.firstOrNull { it.id.toString() == id } ?: throw Accounts.Refused(Accounts.PARAM_ERROR, "no such contract: $id")

    private fun amount(text: String): BigDecimal =
        text.toBigDecimalOrNull()?.takeIf { it.signum() != 0 } ?: throw Accounts.Refused(Accounts.PARAM_ERROR, "amount is wrong: $text")

    private fun coin(value: BigDecimal) = value.setScale(8, RoundingMode.DOWN).toPlainString()

    /** The market price of the contract now. */
    private fun marketPrice(c: Seed.Contract): BigDecimal = BigDecimal(c.market().price(c.market().priceAt(System.currentTimeMillis())))

    /** The value in the margin coin of a volume at a price. */
    private fun value(c: Seed.Contract, volume: Int, price: BigDecimal): BigDecimal =
        BigDecimal(volume * c.faceValue).divide(price, MathContext.DECIMAL64)

    /** The margin a volume at a price asks for at a lever: its value over the lever. */
    private fun margin(c: Seed.Contract, volume: Int, price: BigDecimal, lever: Int): BigDecimal =
        value(c, volume, price).divide(BigDecimal(lever), MathContext.DECIMAL64)

    /** A long's profit from price a to price b (a short's is the opposite). */
    private fun profit(p: Position, to: BigDecimal, volume: Int = p.volume): BigDecimal {
        val long = value(p.contract, volume, p.avgPrice) - value(p.contract, volume, to)
        return if (p.side == "BUY") long else long.negate()
    }

    fun accounts(user: Accounts.User): List<Map<String, Any?>> {
        val s = state(user)
        return listOf(
            mapOf(
                "contractAccountType" to CONTRACT, "walletAccountType" to WALLET, "canUseBalance" to coin(s.canUse),
                "walletBalance" to coin(wallet(user)[0]), "margin" to coin(s.held),
                "quoteSymbol" to BOND
            )
        )
    }

    /** The contract account's coin as the assets' lists show a coin: what can be used, and what the positions hold. */
    fun accountCoins(user: Accounts.User): List<Map<String, Any>> {
        val s = state(user)
        val held = s.held
        return listOf(mapOf("coinSymbol" to BOND, "balance" to s.canUse.toDouble(), "freezeBalance" to held.toDouble(), "balanceString" to (s.canUse + held).toDouble()))
    }

    /** Moves an amount of the margin coin (bond) between the wallet and the contract account, if the source holds it. */
    @Synchronized
    fun transfer(user: Accounts.User, fromType: String, toType: String, amountText: String, bond: String) {
        if (bond != BOND) throw Accounts.Refused(Accounts.PARAM_ERROR, "no such coin: $bond")
        if (setOf(fromType, toType) != setOf(WALLET, CONTRACT)) throw Accounts.Refused(Accounts.PARAM_ERROR, "no such accounts: $fromType, $toType")
        val amount = amount(amountText)
        if (amount.signum() < 0) throw Accounts.Refused(Accounts.PARAM_ERROR, "amount is wrong: $amountText")
        val s = state(user)
        if (amount > (if (fromType == WALLET) wallet(user)[0] else s.canUse)) throw Accounts.Refused(NOT_ENOUGH, "balance is not enough")
        if (fromType == WALLET) {
            wallet(user)[0] -= amount
            s.balance += amount
            s.flow("Transfer in", amount, WALLET)
        } else {
            wallet(user)[0] += amount
            s.balance -= amount
            s.flow("Transfer out", amount.negate(), WALLET)
        }
    }

    /** The account's flow, newest first, by page. */
    fun cashFlow(user: Accounts.User, page: Int, pageSize: Int): Map<String, Any> =
        mapOf("transactionsList" to state(user).flows.reversed().page(page.coerceAtLeast(1), pageSize).map {
            mapOf("sceneStr" to it.scene, "amountStr" to coin(it.amount), "accountBalance" to coin(it.balance), "address" to it.address, "ctimeL" to it.time)
        })

    /** The open positions with their figures at the market price now. */
    @Synchronized
    fun positions(user: Accounts.User): Map<String, Any> {
        val s = state(user)
        return mapOf("positions" to s.positions.map { p ->
            val c = p.contract
            val mark = marketPrice(c)
            val pnl = profit(p, mark)
            // where the loss takes the whole margin: 1/liq = 1/avg +- hold / (volume x face value)
            val step = p.hold.divide(BigDecimal(p.volume * c.faceValue), MathContext.DECIMAL64)
            val inverse = BigDecimal.ONE.divide(p.avgPrice, MathContext.DECIMAL64) + if (p.side == "BUY") step else step.negate()
            mapOf(
                "id" to p.id, "contractId" to c.id, "side" to p.side, "volume" to p.volume, "leverageLevel" to p.lever,
                "avgPrice" to p.avgPrice.setScale(c.pricePrecision, RoundingMode.HALF_UP).toPlainString(),
                "indexPrice" to mark.toPlainString(),
                "liquidationPrice" to if (inverse.signum() > 0) BigDecimal.ONE.divide(inverse, c.pricePrecision, RoundingMode.HALF_UP).toPlainString() else "0",
                "priceValue" to coin(value(c, p.volume, mark)), "holdAmount" to coin(p.hold), "canUseMargin" to s.canUse.toDouble(),
                "unrealisedAmountIndex" to coin(pnl),
                "unrealisedRateIndex" to pnl.multiply(BigDecimal(100)).divide(p.hold, 2, RoundingMode.DOWN).toPlainString(),
                "realisedAmountHistory" to coin(p.realised), "baseSymbol" to c.base, "quoteSymbol" to c.quote,
                "pricePrecision" to c.pricePrecision, "valuePrecision" to c.valuePrecision
            )
        })
    }

    /**
     * Places an order: with a position id it closes that much of the position (the opposite side), else it opens
     * (or adds to) the position of its side at the lever chosen, its margin taken from the account.
     */
    @Synchronized
    fun placeOrder(user: Accounts.User, r: ExchangeServer.Request): Map<String, Any> {
        val s = state(user)
        val c = contract(r.field("contractId"))
        val volume = r.field("volume").toIntOrNull()?.takeIf { it > 0 } ?: throw Accounts.Refused(Accounts.PARAM_ERROR, "volume is wrong")
        val side = r.field("side").takeIf { it == "BUY" || it == "SELL" } ?: throw Accounts.Refused(Accounts.PARAM_ERROR, "side is wrong")
        val type = r.field("type").toIntOrNull() ?: 1
        val price = if (type == 2) marketPrice(c) else amount(r.field("price"))
        val position = r.field("positionId").takeIf { it.isNotEmpty() }?.let { id ->
            s.positions.firstOrNull { it.id.toString() == id && it.contract.id == c.id } ?: throw Accounts.Refused(Accounts.PARAM_ERROR, "no such position: $id")
        }
        val lever = s.levers[c.id] ?: r.field("leverageLevel").toIntOrNull() ?: c.levers.split(",").first().toInt()
        if (position != null) {
            if (position.side == side) throw Accounts.Refused(Accounts.PARAM_ERROR, "a close takes the other side")
            if (volume > position.volume) throw Accounts.Refused(Accounts.PARAM_ERROR, "the position holds ${position.volume}")
        }
        val order = Order(ids.incrementAndGet(), c, side, if (position != null) "CLOSE" else "OPEN", type, price, volume, position?.lever ?: lever,
            position?.id, System.currentTimeMillis())
        if (position == null) {
            order.frozen = margin(c, volume, price, lever)
            if (order.frozen > s.canUse) throw Accounts.Refused(NOT_ENOUGH, "balance is not enough")
        }
        s.orders.add(order)
        val market = marketPrice(c)
        if (type == 2 || (if (side == "BUY") market <= price else market >= price)) fill(s, order, price)
        return mapOf("orderId" to order.id.toString())
    }

    private fun fill(s: State, order: Order, price: BigDecimal) {
        val c = order.contract
        order.status = 2
        order.avgPrice = price
        order.frozen = BigDecimal.ZERO
        val closed = s.positions.firstOrNull { it.id == order.positionId }
        if (order.action == "CLOSE" && closed != null) {
            val volume = minOf(order.volume, closed.volume)
            val pnl = profit(closed, price, volume)
            val share = closed.hold.multiply(BigDecimal(volume)).divide(BigDecimal(closed.volume), MathContext.DECIMAL64)
            closed.hold -= share
            closed.volume -= volume
            closed.realised += pnl
            if (closed.volume == 0) s.positions.remove(closed)
            s.balance += share + pnl
            s.flow("Close position", share + pnl, c.symbol.uppercase())
            return
        }
        val margin = margin(c, order.volume, price, order.lever)
        val position = s.positions.firstOrNull { it.contract.id == c.id && it.side == order.side }
            ?: Position(ids.incrementAndGet(), c, order.side, 0, order.lever, price).also { s.positions.add(it) }
        // the average of an inverse contract: the volume over the sum of each part's volume / price
        val parts = value(c, position.volume, position.avgPrice) + value(c, order.volume, price)
        position.volume += order.volume
        position.avgPrice = BigDecimal(position.volume * c.faceValue).divide(parts, MathContext.DECIMAL64)
        position.hold += margin
        s.balance -= margin
        s.flow("Open position", margin.negate(), c.symbol.uppercase())
    }

    /** Adds margin to a position (a negative amount takes some out, down to the margin its lever asks for). */
    @Synchronized
    fun transferMargin(user: Accounts.User, positionId: String, contractId: String, amountText: String) {
        val s = state(user)
        val p = s.positions.firstOrNull { it.id.toString() == positionId && it.contract.id.toString() == contractId }
            ?: throw Accounts.Refused(Accounts.PARAM_ERROR, "no such position: $positionId")
        val amount = amount(amountText)
        if (amount > s.canUse) throw Accounts.Refused(NOT_ENOUGH, "balance is not enough")
        if (p.hold + amount < margin(p.contract, p.volume, p.avgPrice, p.lever)) {
            throw Accounts.Refused(NOT_ENOUGH, "the margin can not go below what the lever asks for")
        }
        p.hold += amount
        s.balance -= amount
        s.flow(if (amount.signum() > 0) "Add margin" else "Reduce margin", amount.negate(), p.contract.symbol.uppercase())
    }

    /** Sets the lever of a contract's new orders and positions; its positions' margins follow by the difference. */
    @Synchronized
    fun adjustLever(user: Accounts.User, contractId: String, newLever: String) {
        val s = state(user)
        val c = contract(contractId)
        val lever = newLever.takeIf { it in c.levers.split(",") }?.toInt() ?: throw Accounts.Refused(Accounts.PARAM_ERROR, "no such lever: $newLever")
        val changes = s.positions.filter { it.contract.id == c.id }.associateWith { p ->
            margin(c, p.volume, p.avgPrice, lever) - margin(c, p.volume, p.avgPrice, p.lever)
        }
        if (changes.values.fold(BigDecimal.ZERO) { sum, d -> sum + d } > s.canUse) throw Accounts.Refused(NOT_ENOUGH, "balance is not enough")
        changes.forEach { (p, difference) ->
            p.lever = lever
            p.hold += difference
            s.balance -= difference
        }
        s.levers[c.id] = lever
    }

    /** The waiting orders of a contract ("" for all), newest first. */
    fun currentOrders(user: Accounts.User, contractId: String): Map<String, Any> =
        mapOf("orderList" to state(user).orders.filter { it.status == 0 && (contractId.isEmpty() || it.contract.id.toString() == contractId) }
            .reversed().map { json(it) })

    @Synchronized
    fun cancel(user: Accounts.User, orderId: String, contractId: String) {
        val order = state(user).orders.firstOrNull { it.id.toString() == orderId && it.contract.id.toString() == contractId && it.status == 0 }
            ?: throw Accounts.Refused(Accounts.PARAM_ERROR, "no such order: $orderId")
        order.status = 4
        order.frozen = BigDecimal.ZERO
    }

    /**
     * The orders that ended, newest first, by page, filtered as the fields ask (each left empty for all): the pair
     * (symbol "BTCUSD"), contractType, isShowCanceled ("1" shows canceled ones), side, positionsMainType (the order
     * type: "1" limit, "2" market), startTime and endTime (days, "yyyy-MM-dd") and typeForSelect (the action: "1"
     * open, "2" close).
     */
    fun history(user: Accounts.User, r: ExchangeServer.Request): Map<String, Any> {
        val orders = state(user).orders.filter { o ->
            o.status != 0 &&
                (r.field("symbol").isEmpty() || r.field("symbol").equals(o.contract.base + o.contract.quote, ignoreCase = true)) &&
                (r.field("contractType").toIntOrNull()?.let { it == o.contract.contractType } ?: true) &&
                (o.status != 4 || r.field("isShowCanceled") == "1") &&
                (r.field("side").isEmpty() || r.field("side") == o.side) &&
                (r.field("positionsMainType").toIntOrNull()?.let { it == o.type } ?: true) &&
                dayWithin(o.time, r.field("startTime"), r.field("endTime")) &&
                (when (r.field("typeForSelect")) { "1" -> o.action == "OPEN"; "2" -> o.action == "CLOSE"; else -> true })
        }
        val size = r.field("pageSize").toIntOrNull() ?: 20
        val page = r.field("page").toIntOrNull() ?: 1
        return mapOf("orderList" to orders.reversed().page(page.coerceAtLeast(1), size).map { json(it) })
    }

    private fun json(o: Order): Map<String, Any> {
        val c = o.contract
        val dealt = if (o.status == 2) o.volume else 0
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(o.time))
        return mapOf(
            "orderId" to o.id.toString(), "contractId" to c.id, "baseSymbol" to c.base, "quoteSymbol" to c.quote,
            "side" to o.side, "action" to o.action, "type" to o.type, "status" to o.status,
            "statusText" to when (o.status) { 2 -> "Filled"; 4 -> "Canceled"; else -> "Unfilled" },
            "price" to o.price.toPlainString(), "avgPrice" to o.avgPrice.setScale(c.pricePrecision, RoundingMode.HALF_UP).toPlainString(),
            "volume" to o.volume.toString(), "dealVolume" to dealt.toString(), "undealVolume" to (o.volume - dealt).toString(),
            "orderPriceValue" to coin(value(c, o.volume, if (o.status == 2) o.avgPrice else o.price)),
            "ctime" to time, "ctimeStr" to time, "pricePrecision" to c.pricePrecision, "valuePrecision" to c.valuePrecision
        )
    }

    companion object {
        const val WALLET = "WALLET"
        const val CONTRACT = "CONTRACT"
        /** The contracts' margin coin. */
        const val BOND = "BTC"
        const val NOT_ENOUGH = "20001"
    }
}
