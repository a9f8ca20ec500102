/*
 * Binds a close-position dialog that has a price field and an amount field. Watchers on both
 * fields enable the close button only when both inputs pass DialogHelper.checkInput. When they
 * pass, the watchers copy the price text and the parsed integer amount into the shared refs, so
 * the caller can read the last valid pair. The price field is limited by the quote coin's display
 * precision.
 */
package com.belnotix.fine.new_version.dialog

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.bean.treaty.UserPositionBean
import com.belnotix.fine.manager.CoinManager
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.otc.DecimalInputFilter
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogBindListener
import kotlin.jvm.internal.Ref

class PositionInputBinder(private val position: UserPositionBean.Position?, private val priceRef: Ref.ObjectRef<String>, private val countRef: Ref.IntRef) : DialogBindListener {
    override fun bindView(viewHolder: BindViewHolder?) {

        // Needs a non-null position whenever the price-unit view is found, because its quote
        // symbol labels the price.
        viewHolder?.getView<TextView>(R.id.tv_price_unit)?.setText(position!!.getQuoteSymbol())

        val button = viewHolder?.getView<CommonlyUsedButton>(R.id.btn_close_position)
        val priceEditText = viewHolder?.getView<EditText>(R.id.sell_limit_price)
        // Precision falls back to 8 when the coin lookup fails or the coin has no showPrecision,
        // and the result is passed to DecimalInputFilter for the price field.
        var precision = 8
        if (priceEditText != null) {
            var mCoinIndex = position?.getQuoteSymbol() ?: "BTC"
            val coinBean = CoinManager.getCoinBean(mCoinIndex)
            precision = coinBean?.showPrecision ?: 8
            priceEditText?.filters = arrayOf<InputFilter>(DecimalInputFilter(precision))
        }
        val amountEditText = viewHolder?.getView<EditText>(R.id.sell_limit_amount)
        priceEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // Each watcher checks both fields, because a change to either one can make the
                // pair valid or invalid. An invalid pair disables the button but keeps the values
                // stored last.
                if (DialogHelper.checkInput(priceEditText) && DialogHelper.checkInput(amountEditText)) {
                    button?.setEnable(true)
                    // Both the price and the current amount are stored here.
                    priceRef.element = editable.toString()
                    countRef.element = Integer.parseInt(amountEditText?.text.toString())
                } else {
                    button?.setEnable(false)
                }
            }
        })
        amountEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (DialogHelper.checkInput(priceEditText) && DialogHelper.checkInput(amountEditText)) {
                    button?.setEnable(true)
                    countRef.element = Integer.parseInt(s.toString())
                    priceRef.element = priceEditText?.text.toString()
                } else {
                    button?.setEnable(false)
                }
            }
        })
    }
}
