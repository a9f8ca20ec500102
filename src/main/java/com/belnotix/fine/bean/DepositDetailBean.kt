package com.belnotix.fine.bean

import com.belnotix.fine.bean.fund.CashFlowBean

/**
 * A coin's deposit records.
 */
class DepositDetailBean {
    /**
     * Reuses the fund-flow record type; starts as an empty list.
     */
    var depositList: ArrayList<CashFlowBean.Finance> = ArrayList()
}
