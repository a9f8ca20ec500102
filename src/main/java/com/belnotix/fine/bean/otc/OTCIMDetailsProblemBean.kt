package com.belnotix.fine.bean.otc

/**
 * An OTC problem's details.
 */
class OTCIMDetailsProblemBean {
    /** A reply to the problem: text ("1") or a picture's address, when (milliseconds), and from whom ("2" the user). */
    class RqReplyList {
        /**
         * "1" marks a text reply, any other value a picture's address; null until set.
         */
        var contentType: String? = null
        var replayContent: String? = null
        var ctime: Long = 0
        var userType: String? = null
    }
}
