package com.belnotix.fine.bean.redpackage

/**
 * An amount of a red packet and its coin.
 */
class TempBean(var money: String?, var coin: String?)
