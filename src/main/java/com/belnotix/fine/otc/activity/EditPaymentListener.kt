/*
 * Implements PersonalCenterView.PersonalCenterListener with all three click callbacks left empty,
 * so clicks do nothing.
 */
package com.belnotix.fine.otc.activity

import com.belnotix.fine.new_version.view.PersonalCenterView

class EditPaymentListener () :PersonalCenterView.PersonalCenterListener{
    override fun onLeftClick() {

    }

    override fun onCenterClick() {

    }

    override fun onRightClick() {

    }
}
