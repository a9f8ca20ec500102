package com.belnotix.fine.bean.redpackage

/**
 * What the red packet's share poster shows: its background image, coin, the sender's nickname and the
 * link that the poster's QR code opens.
 */
class CreatePackageBean(
    var background: String? = null,
    var coinSymbol: String? = null,
    var nickName: String? = null,
    var url: String? = null
)
