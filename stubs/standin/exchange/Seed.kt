// Part of the stand-in for the exchange's servers (they can't be had here): the seed data of coins
// and markets, and the market prices computed from it.
package standin.exchange

import com.google.gson.Gson
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.PI
import kotlin.math.sin

class Seed(val coins: List<Coin>, val markets: List<Market>) {
    class Coin(val name: String, val showPrecision: Int)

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
            val seconds = millis / 1000.0
            return price * (1 + 0.02 * sin(2 * PI * seconds / 3600) + 0.004 * sin(2 * PI * seconds / 97))
        }

        /** A traded volume for a moment, between 0.01 and 1.01 base units, the same for the same moment. */
        fun volumeAt(millis: Long): Double = 0.01 + ((millis / 1000 * 7919) % 1000) / 1000.0

        fun price(value: Double): String = format(value, pricePrecision)

        fun volume(value: Double): String = format(value, volumePrecision)
    }

    fun market(symbol: String): Market? = markets.firstOrNull { it.symbol == symbol }

    companion object {
        fun load(): Seed = Seed::class.java.getResourceAsStream("seed.json")!!.reader().use {
            Gson().fromJson(it, Seed::class.java)
        }

        fun format(value: Double, scale: Int): String =
            BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).toPlainString()
    }
}
