package com.belnotix.fine.bean.computing

/**
 * The user's computing-power account: the power available, yesterday's gain and profit, and the
 * activities that earn power.
 */
class AccountBean {
    /**
     * Figures are text as sent; parse them before any sum.
     */
    var availableRate: String = ""
    var yesterdayGetRate: String = ""
    var yesterdayProfit: String = ""
    var activityList: ArrayList<Detail> = ArrayList()

    /** An activity that earns power: the page it opens. */
    class Detail {
        var home: String = ""
    }
}
