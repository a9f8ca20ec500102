package com.belnotix.fine.bean.otc

/**
 * A card of the user's accounts (MyAssetActivity): the account's name and its total, in the coin the total is
 * counted in.
 */
class OTCMyAssetBean(var title: String, var totalBalanceSymbol: String?, var totalBalance: String?)
