package com.belnotix.fine.bean

/**
 * What OTC trading offers: the payment methods, the fiat currencies to pay in, the countries, and
 * the default fiat currency and coin.
 */
class OTCInitInfoBean {
    /**
     * Lists start empty, so a missing section offers no choices rather than null.
     */
    var payments: ArrayList<PaymentBean> = ArrayList()
    var paycoins: ArrayList<Paycoins> = ArrayList()
    var countryNumberInfo: ArrayList<CountryNumberInfo> = ArrayList()
    var otcDefaultPaycoin: String = ""
    var defaultCoin: String = ""

    /** A payment method: its key (e.g. "otc.payment.alipay"), name and icon. */
    class PaymentBean {
        var key: String = ""
        var title: String = ""
        var icon: String = ""
    }

    /** A fiat currency to pay in. */
    class Paycoins {
        var title: String = ""
    }

    /** A country and its calling code, the key the adverts' search filters by. */
    class CountryNumberInfo {
        var title: String = ""
        /**
         * Filter adverts by numberCode; title is only what is shown.
         */
        var numberCode: String = ""
    }
}
