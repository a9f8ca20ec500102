/*
 * Implements NewDialogUtils.DialogBottomListener, and its internal constructor limits creation to
 * this module.
 */
package com.belnotix.fine.new_version.activity.otcTrading

import com.belnotix.fine.new_version.dialog.NewDialogUtils

class SellOrderConfirmListener internal constructor() : NewDialogUtils.DialogBottomListener{
    override fun sendConfirm() {
        // Confirming does nothing here.
    }

}
