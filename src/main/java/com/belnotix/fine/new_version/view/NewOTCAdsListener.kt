package com.belnotix.fine.new_version.view

import com.belnotix.fine.bean.PersonAdsBean

/**
 * The button of one of a dealer's adverts was pressed.
 */
interface NewOTCAdsListener {
    /**
     * item is the pressed advert's entry from PersonAdsBean's advert list.
     */
    fun onAdSelected(item: PersonAdsBean.AdList)
}
