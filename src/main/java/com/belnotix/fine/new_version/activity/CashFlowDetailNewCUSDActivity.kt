/*
 * Hands the withdrawal over through two static LiveData fields rather than the Intent. Because
 * they keep their last value, the observers registered in onCreate receive whatever the caller set
 * before enter2, and any later post updates a screen that is already open.
 */
package com.belnotix.fine.new_version.activity

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.bean.fund.withdrawbean
import com.belnotix.fine.bean.versionbean.CashFlowSceneBean
import com.belnotix.fine.new_version.utils.TimeFormatter
import com.belnotix.fine.ui.newi.NewBaseActivity

/**
 * A CUSD withdrawal's detail: its kind, amount and time, as the list posted them (liveData4Scene,
 * liveData4CashFlowwithdraw) before starting the screen.
 */
class CashFlowDetailNewCUSDActivity : NewBaseActivity() {
    companion object {
        /**
         * This field belongs to the process, not to the screen, so a screen opened without a fresh
         * post shows the record set last.
         */
        var liveData4Scene = MutableLiveData<CashFlowSceneBean.Scene>()
        var liveData4CashFlowwithdraw = MutableLiveData<withdrawbean.Finance>()

        fun enter2(context: Context) {
            context.startActivity(Intent(context, CashFlowDetailNewCUSDActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cashflow_detail_cusd)
        // A null scene blanks the type text, because keyText is read through a safe call.
        liveData4Scene.observe(this, Observer { findViewById<TextView>(R.id.tv_type).text = it?.keyText })
        liveData4CashFlowwithdraw.observe(this, Observer { finance ->
            finance ?: return@Observer
            // The amount is shown as an outflow by putting a minus sign before its text.
            findViewById<TextView>(R.id.tv_amount).text = "-${finance.amount}"
            findViewById<TextView>(R.id.tv_date).text = TimeFormatter.formatDateTime(finance.createTime.toLong())
        })
        findViewById<View>(R.id.tv_cancel).setOnClickListener { finish() }
    }
}
