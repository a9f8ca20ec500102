package com.belnotix.fine.bean.otc

/**
 * Asks the OTC tab (through EventBus) to show the adverts of a coin: buyorsell true for the side where the user
 * buys, false where the user sells.
 */
class OTCEventBus4AssetBean(var buyorsell: Boolean, var coin: String)
