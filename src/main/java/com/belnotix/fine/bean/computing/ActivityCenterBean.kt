package com.belnotix.fine.bean.computing

/**
 * A page of the activity centre: the activities and how many there are in all.
 */
class ActivityCenterBean {
    var list: ArrayList<Detail> = ArrayList()
    /**
     * Counts all pages; list holds only this page, so compare the running count against it.
     */
    var total: Int = 0

    /** An activity: its titles and image, its status, and the web or in-app page it opens. */
    class Detail {
        var title: String = ""
        var subTitle: String = ""
        var image: String = ""
        var status: Int = 0
        /**
         * httpUrl opens a web page, nativeUrl a page in the app.
         */
        var httpUrl: String = ""
        var nativeUrl: String = ""
    }
}
