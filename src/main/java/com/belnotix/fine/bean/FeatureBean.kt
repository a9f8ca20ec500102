package com.belnotix.fine.bean

/**
 * What each level of identity check allows: the daily withdrawal limits in BTC after the basic and the
 * senior real-name certification.
 */
class FeatureBean {
    /**
     * Null until set, so check before showing a limit.
     */
    var baseCertification: String? = null
    var seniorCertification: String? = null
}
