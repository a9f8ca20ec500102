/*
 * Sets up a coin-symbol wheel picker inside a dialog. It stores the wheel in wheelViewRef, gives
 * it an adapter, the Holo skin, the symbol list and colours, and records each selection in
 * selectedPosition. Both are Ref holders, so a confirm handler built with the same holders, such
 * as WheelConfirmListener, can read the wheel and the chosen index.
 */
package com.belnotix.fine.new_version.dialog

import android.content.Context
import android.support.v4.content.ContextCompat
import com.belnotix.fine.R
import com.belnotix.fine.bean.redpackage.RedPackageInitInfo
import com.belnotix.fine.redpackage.adapter.RedPackageWheelAdapter
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogBindListener
import com.wx.wheelview.widget.WheelView
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.backgroundColorResource

internal class WheelBindListener(private val wheelViewRef: Ref.ObjectRef<WheelView<RedPackageInitInfo.Symbol>?>, private val context: Context, private val symbols: ArrayList<RedPackageInitInfo.Symbol>, private val selectedPosition: Ref.IntRef) : DialogBindListener {

    override fun bindView(viewHolder: BindViewHolder?) {
        // If the dialog has no wheel view, element stays null and every later call below is
        // skipped through ?.
        wheelViewRef.element = viewHolder?.getView<WheelView<RedPackageInitInfo.Symbol>>(R.id.wheelview)
        wheelViewRef.element?.backgroundColorResource = R.color.bg_card_color
        wheelViewRef.element?.setWheelAdapter(RedPackageWheelAdapter(context))
        //皮肤
        val style = WheelView.WheelViewStyle()
        style.selectedTextColor = ContextCompat.getColor(context, R.color.text_color)
        style.textColor = ContextCompat.getColor(context, R.color.normal_text_color)
        style.holoBorderColor = ContextCompat.getColor(context, R.color.line_color)
        style.backgroundColor = ContextCompat.getColor(context, R.color.bg_card_color)
        wheelViewRef.element?.setSkin(WheelView.Skin.Holo)
        wheelViewRef.element?.setWheelData(symbols)
        wheelViewRef.element?.setStyle(style)
        wheelViewRef.element?.invalidate()

        wheelViewRef.element?.setOnWheelItemSelectedListener(object : WheelView.OnWheelItemSelectedListener<RedPackageInitInfo.Symbol> {
            override fun onItemSelected(position: Int, t: RedPackageInitInfo.Symbol?) {
                // The position changes only when a selection fires. Until then it keeps its
                // initial value, and WheelConfirmListener maps a negative value to 0.
                selectedPosition.element = position
            }
        })
    }
}
