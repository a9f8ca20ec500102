package com.belnotix.fine.bean.otc

/**
 * The traders the user blocked.
 */
class BlackListData {
    /**
     * Starts empty rather than null, so it can be iterated before it is filled.
     */
    var relationshipList: ArrayList<Relationship> = ArrayList()

    /** A blocked trader: their id and nickname. */
    class Relationship {
        var userId: String? = null
        var otcNickName: String = ""
    }
}
