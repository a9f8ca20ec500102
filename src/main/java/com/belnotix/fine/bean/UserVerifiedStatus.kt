package com.belnotix.fine.bean

/**
 * Where the user's identity check stands: its level (0 none, 1 basic, 2 senior) and status (0 not
 * sent, 1 pending, 2 passed, 3 refused), the document type (1: identity card), and what was sent.
 */
class UserVerifiedStatus {
    var certifiedLevel: Int = 0
    /**
     * Read with the level: level 2 with status 1 is a senior check pending.
     */
    var status: Int = 0
    var certifiedType: Int = 0
    var name: String = ""
    var idCardNumber: String = ""
    var idCardFrontImgUrl: String = ""
    var idCardBackImgUrl: String = ""
    var passportImg: String = ""
}
