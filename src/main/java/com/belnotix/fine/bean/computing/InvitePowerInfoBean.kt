package com.belnotix.fine.bean.computing

/**
 * The power the user's invitations earn: the power awarded so far, whether a note explains the last
 * level (isCreateNote 1) and each level's invitees.
 */
class InvitePowerInfoBean {
    var awarded: String = ""
    /**
     * Only 1 means a note explains the last level; 0 until filled.
     */
    var isCreateNote: Int = 0
    var list: ArrayList<Detail> = ArrayList()

    /** A level: its name, how many invitees it counts and how many of them are valid. */
    class Detail {
        var title: String = ""
        var total: Int = 0
        // A part of total: 5 valid out of 8.
        var validTotal: Int = 0
    }
}
