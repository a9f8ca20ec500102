/*
 * Maps each key to a list of coin entries, with keys kept in insertion order.
 */
package com.belnotix.fine.bean.fund

class AccountInfoNew(var allCoinMap: LinkedHashMap<String, ArrayList<FundCoinInfoNEWbean>> = LinkedHashMap())
