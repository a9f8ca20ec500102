package com.belnotix.fine.bean.otc

/**
 * A message of an OTC order's chat: its text, its sender's name and id, and when it was sent (milliseconds).
 */
class OTCIMMessageBean {
    var content: String? = null
    var fromName: String? = null
    var fromId: String? = null
    /**
     * Milliseconds held as text, which must be parsed before comparing or formatting.
     */
    var ctime: String? = null
}
