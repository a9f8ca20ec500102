package com.belnotix.fine.bean

/**
 * An OTC trader as other users see them: id, nickname, contact, whether the viewer follows them
 * (identity 1 followed, 2 not), registration time, orders, complaints, average payment time
 * (milliseconds), trust score and the checks they passed (1 passed).
 */
class UserInfo4OTC {
    var uid: Int = 0
    var otcNickName: String = ""
    var countryCode: String = ""
    var mobileNumber: String = ""
    /**
     * 1 followed, 2 not; 0 until filled.
     */
    var identity: Int = 0
    var registerTime: Long = 0
    var completeOrders: Int = 0
    var complainNum: Int = 0
    var sucComplainNum: Int = 0
    /**
     * Milliseconds: 90000 is one and a half minutes.
     */
    var otcOrderAvePaidTime: Long = 0
    var trustScore: Double = 0.0
    var mobileAuthStatus: Int = 0
    var authLevel: Int = 0
}
