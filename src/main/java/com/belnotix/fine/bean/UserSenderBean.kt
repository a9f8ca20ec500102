package com.belnotix.fine.bean

import java.io.Serializable

/**
 * A payee of fiat withdrawals: name, account, phone, and the agent and receiving banks.
 */
class UserSenderBean : Serializable {
    /**
     * Serializable so it can travel in an Intent; every field must stay serializable.
     */
    var id: Int = 0
    var payeeFirstName: String = ""
    var payeeLastName: String = ""
    var accountNumber: String = ""
    var payeePhone: String = ""
    var agentBankName: String = ""
    var agentBankAddress: String = ""
    var agentSwiftCode: String = ""
    var dueBankName: String = ""
    var dueBankAddress: String = ""
    var dueSwiftCode: String = ""
}
