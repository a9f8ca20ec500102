// Part of the stand-in for the exchange's servers (they can't be had here): the markets' REST side,
// computed from seed.json: the public information with the pairs of each market and the contracts of
// each pair, the recommended pairs, and the coins' introductions.
package standin.exchange

class Markets(private val seed: Seed) {
    /**
     * The markets by quote coin, each with its pairs by name, as the app keeps them (CoinMapBean); the contracts by
     * pair ("BTC/USD", ContractBean) and the contract mode; the security rules the app shows (the lock after a
     * security change, the funds password); and the accounts kept.
     */
    fun publicInfo(): Map<String, Any> = mapOf(
        "lockInfo" to mapOf("hour" to seed.security.lockHour),
        "fundPwdVisible" to seed.security.fundPwdVisible,
        "nicknameCheck" to seed.security.nicknameCheck,
        // the accounts kept besides the spot one (Funds): OTC and, with contracts, the contract account; no savings
        "otcOpen" to (Funds.OTC in Funds.ACCOUNTS), "depositOpen" to false, "contractOpen" to seed.contracts.isNotEmpty(),
        "market" to seed.markets.groupBy { it.quote }.mapValues { (_, pairs) ->
            pairs.associate { m ->
                "${m.base}/${m.quote}" to mapOf(
                    "symbol" to m.symbol, "name" to "${m.base}/${m.quote}", "market" to m.quote, "coinName" to m.base,
                    "price" to m.pricePrecision, "volume" to m.volumePrecision, "isShow" to 1,
                    "sort" to seed.markets.indexOf(m), "newcoinFlag" to 0
                )
            }
        },
        "contract" to seed.contracts.groupBy { "${it.base}/${it.quote}" }.mapValues { (_, contracts) ->
            contracts.map { c ->
                mapOf(
                    "id" to c.id, "symbol" to c.symbol, "baseSymbol" to c.base, "quoteSymbol" to c.quote,
                    "contractType" to c.contractType, "settleTime" to c.settleTime, "pricePrecision" to c.pricePrecision,
                    "volumePrecision" to c.volumePrecision, "levers" to c.levers
                )
            }
        },
        "contractMode" to seed.contractMode
    )

    /** The pairs with the most traded (in their quote coin) over the last day first, with their tickers. */
    fun topTrades(now: Long = System.currentTimeMillis()): List<Map<String, Any?>> =
        seed.markets.map { it to it.ticker(now) }
            .sortedByDescending { (_, ticker) -> (ticker["amount"] as String).toDouble() }
            .map { (m, ticker) ->
                mapOf(
                    "symbol" to m.symbol, "name" to "${m.base}/${m.quote}", "close" to ticker["close"],
                    "rose" to (ticker["rose"] as Double).toString(), "vol" to ticker["vol"], "volume" to ticker["amount"]
                )
            }

    fun coinIntro(coinSymbol: String): Map<String, String> =
        seed.coins.firstOrNull { it.name.equals(coinSymbol, ignoreCase = true) }?.let {
            mapOf(
                "coinSymbol" to it.name, "publishTimeStr" to it.publishTimeStr, "publishAmount" to it.publishAmount,
                "currencyAmount" to it.currencyAmount, "officialUrl" to it.officialUrl,
                "blockchainUrl" to it.blockchainUrl, "introduction" to it.introduction
            )
        } ?: throw Accounts.Refused(Accounts.PARAM_ERROR, "no such coin: $coinSymbol")
}
