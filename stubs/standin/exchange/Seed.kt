// Part of the stand-in for the exchange's servers (they can't be had here): the seed data of coins,
// markets and contracts, and the market prices computed from it; the OTC and community parts of seed.json, read
// here with the rest, are Otc's and Community's.
package standin.exchange

import com.google.gson.Gson
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.PI
import kotlin.math.sin

class Seed(
    val coins: List<Coin>,
    val markets: List<Market>,
    val security: Security,
    /** 1: the lever is set per contract; else each position keeps its own. */
    val contractMode: Int,
    val contracts: List<Contract>,
    val otc: Otc.Data,
    val community: Community.Data
) {
    /**
     * The exchange's security rules: the hours withdrawals stay locked after a security change, whether users have a
     * funds password, whether setting it asks first for a nickname, the real name and the Google check, and the daily
     * withdrawal limits (BTC) after the basic and the senior identity check.
     */
    class Security(
        val lockHour: Int,
        val fundPwdVisible: Boolean,
        val nicknameCheck: Boolean,
        val baseCertification: String,
        val seniorCertification: String
    )

    /** A coin, with what its introduction tells. */
    class Coin(
        val name: String,
        val showPrecision: Int,
        val publishTimeStr: String,
        val publishAmount: String,
        val currencyAmount: String,
        val officialUrl: String,
        val blockchainUrl: String,
        val introduction: String
    )

    class Market(
        val symbol: String,
        val base: String,
        val quote: String,
        val price: Double,
        val pricePrecision: Int,
        val volumePrecision: Int
    ) {
        /** The market's price at a time (ms): the seed price moving on a slow and a quick wave. */
        fun priceAt(millis: Long): Double {
            val seconds = millis / 1000.0 + phase
            return price * (1 + 0.02 * sin(2 * PI * seconds / 3600) + 0.004 * sin(2 * PI * seconds / 97))
        }

        /** Where in its waves the market is (s): each market its own, so their changes differ. */
        private val phase: Int
            get() = Math.floorMod(symbol.hashCode(), 3600)

        /** A traded volume for a moment, between 0.01 and 1.01 base units, the same for the same moment. */
        fun volumeAt(millis: Long): Double = 0.01 + ((millis / 1000 * 7919) % 1000) / 1000.0

        /** The 24h ticker at a time: the prices of the day before it and the volume traded in it. */
        fun ticker(now: Long): Map<String, Any> {
            val open = priceAt(now - 24 * HOUR)
            val close = priceAt(now)
            val samples = (0..24).map { priceAt(now - it * HOUR) }
            val vol = (0 until 24).sumOf { volumeAt(now - it * HOUR) } * 100
            return mapOf(
                "amount" to price(vol * close), "low" to price(samples.minOrNull()!!), "vol" to volume(vol),
                "high" to price(samples.maxOrNull()!!), "open" to price(open), "rose" to (close - open) / open,
                "close" to price(close)
            )
        }

        fun price(value: Double): String = format(value, pricePrecision)

        fun volume(value: Double): String = format(value, volumePrecision)
    }

    /**
     * A contract: its market (symbol, coins, seed price), type (0 perpetual, 1 this week, 2 next week, 3 month,
     * 4 quarter) and settle time, a contract's face value in the quote coin, the levers offered and the margin coin
     * (bond). Inverse: a position's value in the margin coin is its volume times the face value over the price.
     */
    class Contract(
        val id: Int,
        val symbol: String,
        val base: String,
        val quote: String,
        val contractType: Int,
        val settleTime: String,
        val price: Double,
        val pricePrecision: Int,
        val volumePrecision: Int,
        val valuePrecision: Int,
        val faceValue: Int,
        val levers: String,
        val bond: String
    ) {
        fun market() = Market(symbol, base, quote, price, pricePrecision, volumePrecision)
    }

    fun market(symbol: String): Market? =
        markets.firstOrNull { it.symbol == symbol } ?: contracts.firstOrNull { it.symbol == symbol }?.market()

    companion object {
        const val HOUR = 3_600_000L

        fun load(): Seed = Seed::class.java.getResourceAsStream("seed.json")!!.reader().use {
            Gson().fromJson(it, Seed::class.java)
        }

        fun format(value: Double, scale: Int): String =
            BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).toPlainString()
    }
}
