// Part of the stand-in for the exchange's servers (they can't be had here): the users' funds, held in
// memory: balances per account (NORMAL the spot account, OTC) and coin, deposit addresses, saved
// withdrawal addresses and payees, and the records of deposits, withdrawals and transfers that the
// cash flow is read from; the rate table is computed from seed.json's markets.
package standin.exchange

import java.math.BigDecimal
import java.math.RoundingMode
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class Funds(private val seed: Seed) {
    /** A saved withdrawal address (symbol set) or fiat payee (fields set). */
    class Address(val id: Long, val symbol: String, var address: String, var label: String, var trustType: Int) {
        var isDefault = false
        var fields: Map<String, String> = emptyMap()
    }

    /** A movement of funds: a deposit, a withdrawal or a transfer between the user's accounts (scene). */
    class Record(
        val id: Long, val userId: Long, val scene: String, val coin: String, val amount: BigDecimal,
        val fee: BigDecimal = BigDecimal.ZERO, val address: String = "", val txid: String = "",
        val fromAccount: String = "", val toAccount: String = ""
    ) {
        /** 0 waiting, 1 done, 2 cancelled. */
        var status = 1
        var createdAt = System.currentTimeMillis()
        var updatedAt = createdAt
    }

    private val ids = AtomicLong(100)
    /** user -> account -> coin -> [free, locked] */
    private val balances = ConcurrentHashMap<Long, MutableMap<String, MutableMap<String, Array<BigDecimal>>>>()
    private val addresses = ConcurrentHashMap<Long, MutableList<Address>>()
    val records: MutableList<Record> = java.util.Collections.synchronizedList(ArrayList())

    fun coins() = seed.coins.map { it.name }

    private fun coin(symbol: String) =
        seed.coins.firstOrNull { it.name.equals(symbol, true) } ?: throw Accounts.Refused(Accounts.PARAM_ERROR, "no such coin: $symbol")

    /** A coin's [free, locked] balance in an account; the OTC screens name the accounts "bibi" (spot) and "fabi" (OTC). */
    fun slot(user: Long, account: String, coin: String): Array<BigDecimal> {
        val name = ALIASES[account] ?: account
        if (name !in ACCOUNTS) throw Accounts.Refused(Accounts.PARAM_ERROR, "no such account: $account")
        return balances.getOrPut(user) { ConcurrentHashMap() }.getOrPut(name) { ConcurrentHashMap() }
            .getOrPut(coin(coin).name) { arrayOf(BigDecimal.ZERO, BigDecimal.ZERO) }
    }

    /** The free and locked balance of a coin in an account. */
    fun balance(user: Long, account: String, coin: String): Pair<BigDecimal, BigDecimal> =
        slot(user, account, coin).let { it[0] to it[1] }

    /** The coin's address for deposits to the user: the same for the same user and coin. */
    fun depositAddress(user: Long, coin: String): String {
        val hash = MessageDigest.getInstance("SHA-1").digest("$user/${coin(coin).name}".toByteArray())
            .joinToString("") { "%02x".format(it) }
        return if (coin(coin).name == "BTC") "bc1q${hash.take(38)}" else "0x${hash.take(40)}"
    }

    /** The chain delivers amount to a deposit address: the owner's spot account is credited and the deposit recorded. */
    fun receive(user: Long, coin: String, amount: String): Record {
        val symbol = coin(coin).name
        val record = Record(ids.incrementAndGet(), user, DEPOSIT, symbol, BigDecimal(amount), address = depositAddress(user, symbol), txid = txid())
        synchronized(this) { slot(user, NORMAL, symbol)[0] += record.amount }
        records.add(record)
        return record
    }

    /** Sends amount out to an address: amount and the coin's fee leave the free balance, waiting to be sent. */
    fun withdraw(user: Long, coin: String, address: String, amount: String): Record {
        val symbol = coin(coin).name
        val value = amount.toBigDecimalOrNull()
        if (address.isBlank() || value == null || value.signum() <= 0) throw Accounts.Refused(Accounts.PARAM_ERROR, "address or amount is wrong")
        val fee = BigDecimal(fee(symbol))
        synchronized(this) {
            val slot = slot(user, NORMAL, symbol)
            if (slot[0] < value + fee) throw Accounts.Refused(BALANCE_LOW, "balance is not enough")
            slot[0] -= value + fee
        }
        return Record(ids.incrementAndGet(), user, WITHDRAW, symbol, value, fee, address, txid()).also {
            it.status = 0
            records.add(it)
        }
    }

    /** Cancels a withdrawal still waiting: amount and fee go back to the free balance. */
    fun cancelWithdraw(user: Long, id: String) {
        val record = records.firstOrNull { it.id.toString() == id && it.userId == user && it.scene == WITHDRAW }
            ?: throw Accounts.Refused(Accounts.PARAM_ERROR, "no such withdrawal")
        if (record.status != 0) throw Accounts.Refused(Accounts.PARAM_ERROR, "the withdrawal is not waiting")
        synchronized(this) { slot(user, NORMAL, record.coin)[0] += record.amount + record.fee }
        record.status = 2
        record.updatedAt = System.currentTimeMillis()
    }

    /** Moves amount of a coin from one of the user's accounts to another. */
    fun transfer(user: Long, from: String, to: String, coin: String, amount: String): Record {
        val symbol = coin(coin).name
        val value = amount.toBigDecimalOrNull()
        if (from == to || value == null || value.signum() <= 0) throw Accounts.Refused(Accounts.PARAM_ERROR, "accounts or amount is wrong")
        synchronized(this) {
            val source = slot(user, from, symbol)
            val target = slot(user, to, symbol)
            if (source[0] < value) throw Accounts.Refused(BALANCE_LOW, "balance is not enough")
            source[0] -= value
            target[0] += value
        }
        return Record(ids.incrementAndGet(), user, TRANSFER, symbol, value, fromAccount = from, toAccount = to).also { records.add(it) }
    }

    fun fee(coin: String): String = when (coin(coin).name) {
        "BTC" -> "0.0005"
        "ETH" -> "0.005"
        else -> "1"
    }

    /** The user's withdrawal addresses of a coin, or the payees ("" symbol), the default first. */
    fun addresses(user: Long, symbol: String): List<Address> =
        addresses[user].orEmpty().filter { it.symbol == symbol }.sortedByDescending { it.isDefault }

    fun addAddress(user: Long, symbol: String, address: String, label: String, trusted: Boolean, fields: Map<String, String> = emptyMap()): Address {
        if (symbol.isNotEmpty()) coin(symbol)
        if (symbol.isNotEmpty() && address.isBlank()) throw Accounts.Refused(Accounts.PARAM_ERROR, "address is empty")
        val saved = Address(ids.incrementAndGet(), symbol, address, label, if (trusted) 1 else 0).also { it.fields = fields }
        addresses.getOrPut(user) { java.util.Collections.synchronizedList(ArrayList()) }.add(saved)
        return saved
    }

    fun address(user: Long, id: String): Address =
        addresses[user].orEmpty().firstOrNull { it.id.toString() == id } ?: throw Accounts.Refused(Accounts.PARAM_ERROR, "no such address")

    fun deleteAddress(user: Long, id: String) {
        addresses[user]?.remove(address(user, id))
    }

    /** Makes the address the default one among those of its coin (or among the payees). */
    fun setDefault(user: Long, id: String) {
        val chosen = address(user, id)
        addresses[user].orEmpty().filter { it.symbol == chosen.symbol }.forEach { it.isDefault = it === chosen }
    }

    /** Each coin's USDT market, null for USDT itself. */
    private fun usdtMarket(coin: String) = seed.markets.firstOrNull { it.base == coin && it.quote == "USDT" }

    /** For each language, each coin's price in its currency, from the markets' prices now. */
    fun rates(now: Long = System.currentTimeMillis()): Map<String, Map<String, String>> {
        val usdt = seed.coins.associate { c -> c.name to (usdtMarket(c.name)?.priceAt(now) ?: 1.0) }
        fun table(sign: String, name: String, rate: Double) = usdt.mapValues { (_, p) ->
            BigDecimal(p * rate).setScale(4, RoundingMode.HALF_UP).toPlainString()
        } + mapOf("lang_logo" to sign, "lang_coin" to name, "coin_precision" to "2")
        return mapOf("en_US" to table("$", "USD", 1.0), "zh_CN" to table("¥", "CNY", 7.2))
    }

    /** A coin's price in the currency of a language's rate table now, and its change over the last hour (percent). */
    fun rose(symbol: String, language: String, now: Long = System.currentTimeMillis()): Map<String, String> {
        val name = coin(symbol).name
        val change = usdtMarket(name)?.let { (it.priceAt(now) / it.priceAt(now - Seed.HOUR) - 1) * 100 } ?: 0.0
        val table = rates(now).let { it[language] ?: it.getValue("en_US") }
        return mapOf("price" to table.getValue(name), "changOneHour" to Seed.format(change, 2))
    }

    /** The worth in USDT of all the coins of one of the user's accounts, free and locked, at the prices now. */
    fun total(user: Long, account: String, now: Long = System.currentTimeMillis()): BigDecimal =
        coins().fold(BigDecimal.ZERO) { sum, coin ->
            val (free, locked) = balance(user, account, coin)
            sum + (free + locked) * BigDecimal(usdtMarket(coin)?.priceAt(now) ?: 1.0)
        }.setScale(4, RoundingMode.DOWN)

    /**
     * A record as CashFlowBean.Finance reads it: times in epoch milliseconds as text; transactionType a transfer's
     * direction (1 spot to OTC, 2 OTC to spot), 0 for deposits and withdrawals.
     */
    fun finance(r: Record): Map<String, Any> = mapOf(
        "id" to r.id.toString(), "symbol" to r.coin, "coinSymbol" to r.coin, "amount" to r.amount.toPlainString(),
        "addressTo" to r.address, "txid" to r.txid, "status" to r.status,
        "transactionType" to listOf(NORMAL to OTC, OTC to NORMAL).indexOf(r.fromAccount to r.toAccount) + 1,
        "createdAt" to r.createdAt.toString(), "createTime" to r.createdAt.toString(),
        "updatedAt" to r.updatedAt.toString(), "updateAtTime" to r.updatedAt.toString()
    )

    /** A record as CashFlowwithdraw.Finance reads it: the accounts a transfer went between. */
    fun movement(r: Record): Map<String, Any> = finance(r) + mapOf(
        "coin" to r.coin, "createdAtTime" to r.createdAt.toString(), "inWalletType" to r.toAccount,
        "outWalletType" to r.fromAccount, "inUserId" to r.userId
    )

    /** The user's records of a coin ("" all) and scene ("" all), newest first, made between two days ("yyyy-MM-dd", "" open). */
    fun recordsOf(user: Long, coin: String, scene: String, from: String = "", to: String = ""): List<Record> {
        return records.filter { r ->
            r.userId == user && (coin.isEmpty() || r.coin.equals(coin, true)) && (scene.isEmpty() || r.scene == scene) &&
                dayWithin(r.createdAt, from, to)
        }.sortedByDescending { it.id }
    }

    /** The scenes the fund flow is filtered by, as CashFlowSceneBean.Scene reads them. */
    fun scenes() = listOf(DEPOSIT to "Deposit", WITHDRAW to "Withdrawal", TRANSFER to "Transfer").map { (key, text) -> mapOf("key" to key, "keyText" to text) }

    private fun txid() = "0x" + MessageDigest.getInstance("SHA-256").digest(ids.incrementAndGet().toString().toByteArray())
        .joinToString("") { "%02x".format(it) }

    companion object {
        const val NORMAL = "NORMAL"
        const val OTC = "OTC"
        val ACCOUNTS = listOf(NORMAL, OTC)
        val ALIASES = mapOf("bibi" to NORMAL, "fabi" to OTC)
        const val DEPOSIT = "deposit"
        const val WITHDRAW = "withdraw"
        const val TRANSFER = "transfer"
        const val BALANCE_LOW = "10030"
    }
}
