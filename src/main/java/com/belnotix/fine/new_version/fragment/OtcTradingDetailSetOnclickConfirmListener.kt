/*
 * Implements the dialog bottom listener with a confirm callback that has an empty body.
 */
package com.belnotix.fine.new_version.fragment

import com.belnotix.fine.new_version.dialog.NewDialogUtils

class OtcTradingDetailSetOnclickConfirmListener : NewDialogUtils.DialogBottomListener{
    override fun sendConfirm() {
    }
}
