package com.belnotix.fine.new_version.view

import com.belnotix.fine.bean.otc.OTCCommdityBean

/**
 * The buy or sell button of an advert row was pressed.
 */
interface OTCAdvertisingListener {
    /**
     * Buy and sell share this one callback; item carries the row's advert.
     */
    fun onSubmitClick(item: OTCCommdityBean.AdvertListBean)
}
