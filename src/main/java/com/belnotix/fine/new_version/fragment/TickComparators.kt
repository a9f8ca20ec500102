package com.belnotix.fine.new_version.fragment

import com.belnotix.fine.bean.QuotesData.Tick
import com.belnotix.fine.bean.coin.CoinMapBean
import com.belnotix.fine.utils.NumberUtils
import java.util.Locale

/** The orders of a market list: by name, by last price or by change, each up or down; ties go by the other column. */
private val byName = compareBy<Tick> { it.name.toLowerCase(Locale.ROOT) }
/**
 * Closes are compared through NumberUtils.compare, not by compareBy.
 */
private val byPrice = Comparator<Tick> { o1, o2 -> NumberUtils.compare(o1.close, o2.close) }
private val byRose = compareBy<Tick> { it.rose }

/** The default order: the pairs zone by zone. */
class MainTickComparator : Comparator<Tick> by compareBy({ it.type })
/**
 * Pairs sort by their sort field, smallest first.
 */
class MainListComparator : Comparator<CoinMapBean> by compareBy({ it.sort })
/**
 * Names are lower-cased with Locale.ROOT, so case is ignored and the device language can't change
 * the order.
 */
class NameAscComparator : Comparator<Tick> by byName
/**
 * Ties only: pairs with the same name go by price, lowest first.
 */
class NameAscTieComparator : Comparator<Tick> by byName.then(byPrice)
class NameDescComparator : Comparator<Tick> by byName.reversed()
/**
 * Only the name is reversed; equal names still go by price, lowest first.
 */
class NameDescTieComparator : Comparator<Tick> by byName.reversed().then(byPrice)
class PriceAscComparator : Comparator<Tick> by byPrice
class PriceAscTieComparator : Comparator<Tick> by byPrice.then(byName)
class PriceDescComparator : Comparator<Tick> by byPrice.reversed()
class PriceDescTieComparator : Comparator<Tick> by byPrice.reversed().then(byName)
/**
 * The "Limit" orders sort by the change (rose).
 */
class LimitAscComparator : Comparator<Tick> by byRose
class LimitAscTieComparator : Comparator<Tick> by byRose.then(byName)
class LimitDescComparator : Comparator<Tick> by byRose.reversed()
class LimitDescTieComparator : Comparator<Tick> by byRose.reversed().then(byName)
