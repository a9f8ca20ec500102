package com.belnotix.fine.bean.otc

/**
 * An entry of the OTC options menu: its label and its icon's drawable.
 */
class OTCPopBean(var menu: String?, var icon: Int?)
