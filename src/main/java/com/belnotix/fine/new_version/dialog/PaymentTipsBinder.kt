/*
 * Fills a payment reminder dialog for either side of an order. The caller's title, subtitle,
 * account name and amount are written as given. The explanatory text, three row labels and button
 * label come from string resources and are chosen by isBuyer. The Context is used only to resolve
 * those strings.
 */
package com.belnotix.fine.new_version.dialog

import android.content.Context
import com.belnotix.fine.R
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogBindListener

/**
 * 付款提示弹窗
 */
internal class PaymentTipsBinder (private val confirmText:String,private val titleText: String, private val subtitleText: String, val accountName: String, val paymentAmount: String, val isBuyer: Boolean, val context: Context) :
        DialogBindListener {
    override fun bindView(viewHolder: BindViewHolder?) {
        if (confirmText.isNotEmpty())
            viewHolder?.setText(R.id.tv_confirm, confirmText)
        viewHolder?.setText(R.id.tv_title, titleText)
        viewHolder?.setText(R.id.tv_order_no_detail, subtitleText)
        viewHolder?.setText(R.id.tv_account_name,accountName)
        viewHolder?.setText(R.id.tv_payment_amount,paymentAmount)
        // isBuyer picks one of two resource sets for the content text, the three row labels and
        // the button. Only the second row label, otc_text_payee, is the same in both sets.
        if(isBuyer) {
            viewHolder?.setText(R.id.tv_content,context.getString(R.string.otc_tip_remindBuyerClickDidPay))
            viewHolder?.setText(R.id.tv_1_content,context.getString(R.string.noun_order_paymentTerm))
            viewHolder?.setText(R.id.tv_2_content,context.getString(R.string.otc_text_payee))
            viewHolder?.setText(R.id.tv_3_content,context.getString(R.string.otc_text_paymentAmount))
            viewHolder?.setText(R.id.tv_confirm,context.getString(R.string.common_text_btnConfirm))
        }else {
            viewHolder?.setText(R.id.tv_content,context.getString(R.string.otc_tip_remindSellerSendCoin))
            viewHolder?.setText(R.id.tv_1_content,context.getString(R.string.common_text_paymentTypeBuyer))
            viewHolder?.setText(R.id.tv_2_content,context.getString(R.string.otc_text_payee))
            viewHolder?.setText(R.id.tv_3_content,context.getString(R.string.journalAccount_text_amount))
            viewHolder?.setText(R.id.tv_confirm,context.getString(R.string.otc_action_confirmSendCoin))
        }
    }

}
