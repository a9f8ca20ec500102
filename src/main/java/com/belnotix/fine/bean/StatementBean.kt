package com.belnotix.fine.bean

/**
 * A level of identity check in the statement of what each allows: its code ("0" none, "1" basic, "2"
 * senior), the withdrawal limit and what OTC trading it opens ("" when none).
 */
class StatementBean {
    var code: String = ""
    var withdrawalLimit: String = ""
    var ccTrading: String = ""
}
