package com.belnotix.fine.bean.computing

/**
 * A page of the user's computing-power records and how many there are in all.
 */
class ComputingRecordBean {
    var list: ArrayList<Record> = ArrayList()
    /**
     * total counts every record, list one page: pages of 20, 20 and 5 reach a total of 45.
     */
    var total: Int = 0

    /** One record: what earned it, the power (rate) gained, its status, time and how long it lasts. */
    class Record {
        var title: String = ""
        var rate: String = ""
        var status: Int = 0
        var ctime: Long = 0
        var prescription: String = ""
    }
}
