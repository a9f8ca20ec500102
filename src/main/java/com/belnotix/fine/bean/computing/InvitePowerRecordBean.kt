package com.belnotix.fine.bean.computing

/**
 * A page of the people the user invited and how many there are in all.
 */
class InvitePowerRecordBean {
    var list: ArrayList<Detail> = ArrayList()
    /**
     * Counts every invitee; list holds one page.
     */
    var total: Int = 0

    /** An invitee: whether they count yet (available 0: not yet), contact, invitation time and id. */
    class Detail(
        var available: Int = 0,
        var email: String = "",
        var invitationTime: Long = 0,
        var mobileNumber: String = "",
        var uid: Int = 0
    )
}
