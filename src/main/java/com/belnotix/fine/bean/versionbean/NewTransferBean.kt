package com.belnotix.fine.bean.versionbean

/**
 * Transfers into the OTC account.
 */
class NewTransferBean {
    /** One transfer: its kind, when it was made and the amount. */
    class OTCTransferList {
        var transactionType: String = ""
        /**
         * The time and the amount are both held as text.
         */
        var createTime: String = ""
        var amount: String = ""
    }
}
