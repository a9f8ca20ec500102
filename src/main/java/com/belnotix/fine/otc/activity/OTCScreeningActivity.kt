/*
 * Collects three OTC filter choices (payment method, currency and region), each picked in
 * OTCChangePaymentActivity and returned here as a display label plus a key. onActivityResult
 * stores them in fields, and onResume repaints the labels through setdata, so a freshly returned
 * choice shows once the screen resumes. The done button hands the three keys back to the activity
 * that started this one with request code 9527. Reset restores the defaults.
 */
package com.belnotix.fine.otc.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import com.belnotix.fine.R
import com.belnotix.fine.ui.newi.NewBaseActivity
import kotlinx.android.synthetic.main.activity_otc_screening.*

class OTCScreeningActivity : NewBaseActivity() {

    // Holds which picker answered last: 0 payment, 1 currency, 2 region.
    private var chooseItem: Int = 0
    // Display label for the payment method; empty means nothing chosen, so setdata shows the
    // placeholder in gray.
    private var payment: String = ""
    // 支付方式
    private var paymentKey: String = ""
    private var numberCode: String = ""
    // Defaults to "CNY", and resetData restores it, so a result normally carries a currency key.
    private var payCoinKey: String = "CNY"

    private var payCoin: String = ""
    // 要过滤的地区
    private var numberCodeKey: String = ""
    // Echoed from the picker's "symbol_open" extra and passed into every later picker launch.
    private var symbolOpen = 0

    companion object {

        /**
         * The context must be an Activity or the cast throws; the result reaches that activity's
         * onActivityResult with code 9527.
         */
        fun newIntent(context: Context) {
            val intent = Intent(context, OTCScreeningActivity::class.java)
            (context as Activity).startActivityForResult(intent, 9527)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otc_screening)
        // Seeded here so the first onResume paints the CNY label.
        payCoin = getString(R.string.otc_CNY)
        onSelectClick()
    }

    override fun onResume() {
        super.onResume()
        setdata()
    }

    fun onSelectClick() {
        activity_otc_screening_reset_btn.setOnClickListener {
            resetData()
        }

        activity_otc_screening_done_btn.setOnClickListener {
            val intent = Intent()
            // The region key leaves under the extra name "isBlockTrade", not a region-named key.
            intent.putExtra("isBlockTrade", numberCodeKey)
            intent.putExtra("payCoin", payCoinKey)
            intent.putExtra("payment", paymentKey)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        activity_otc_screening_pay_type_layout.setOnClickListener {
            // The second argument, 0, 1 or 2, matches the choose_item cases handled in
            // onActivityResult.
            OTCChangePaymentActivity.open(this, 0, symbolOpen)
        }

        activity_otc_screening_currency_type_layout.setOnClickListener {
            OTCChangePaymentActivity.open(this, 1, symbolOpen)
        }

        activity_otc_screening_region_type_layout.setOnClickListener {
            OTCChangePaymentActivity.open(this, 2, symbolOpen)
        }

    }

    // Sets labels directly without touching text colors, so a previously chosen label keeps its
    // highlight color until the next setdata.
    fun resetData() {
        // 重置
        activity_otc_screening_edittext.setText("")
        activity_otc_screening_pay_type.setText(getString(R.string.otc_choose_pay_way))
        activity_otc_screening_currency_type.setText(getString(R.string.otc_CNY))
        activity_otc_screening_region_type.setText(getString(R.string.otc_choose_contry))
        payment = ""
        payCoin = getString(R.string.otc_CNY)
        numberCode = ""
        payCoinKey = "CNY"
        paymentKey = ""
        numberCodeKey = ""
    }

    fun setdata() {
        // An empty field falls back to its placeholder; the emptiness checks below then color
        // chosen labels with otc_screening_text and placeholders gray, while currency keeps its
        // color.
        activity_otc_screening_pay_type.text = if (payment == "") getString(R.string.otc_choose_pay_way) else payment
        activity_otc_screening_currency_type.text = if (payCoin == "") getString(R.string.otc_CNY) else {
            payCoin
        }
        activity_otc_screening_region_type.text = if (numberCode == "") getString(R.string.otc_choose_contry) else numberCode
        if (!TextUtils.isEmpty(payment)) {
            activity_otc_screening_pay_type.setTextColor(ContextCompat.getColor(this, R.color.otc_screening_text))
        } else {
            activity_otc_screening_pay_type.setTextColor(ContextCompat.getColor(this, R.color.gray))
        }
        if (!TextUtils.isEmpty(numberCode)) {
            activity_otc_screening_region_type.setTextColor(ContextCompat.getColor(this, R.color.otc_screening_text))
        } else {
            activity_otc_screening_region_type.setTextColor(ContextCompat.getColor(this, R.color.gray))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only successful answers to request 9528 are handled; anything else leaves the filters
        // untouched.
        if (requestCode == 9528 && resultCode == Activity.RESULT_OK) {
            chooseItem = data?.getIntExtra("choose_item", 0) ?: throw NullPointerException()

            when (chooseItem) {
                // 支付方式
                0 -> {
                    payment =  data?.getStringExtra("choose_payment") ?: ""
                    paymentKey =  data?.getStringExtra("choose_payment_key") ?: ""
                    // Choosing the "all" entry, detected by its label matching
                    // common_action_sendall, clears both label and key, so no payment filter is
                    // returned.
                    if (payment == getString(R.string.common_action_sendall)){
                        payment = ""
                        paymentKey = ""
                    }
                }
                // 币种
                1 -> {
                    // Currency has no "all" check; whatever label and key arrive are kept.
                    payCoin =  data?.getStringExtra("choose_payment") ?: ""
                    payCoinKey =  data?.getStringExtra("choose_payment_key") ?: ""
                }
                // 要过滤的地区
                2 -> {
                    numberCode =  data?.getStringExtra("choose_payment") ?: ""
                    numberCodeKey =  data?.getStringExtra("choose_payment_key") ?: ""
                    if (numberCode == getString(R.string.common_action_sendall)){
                        numberCode = ""
                        numberCodeKey = ""
                    }
                }
            }
            // Refreshed on every accepted result whatever the choice; a missing extra gives 0.
            symbolOpen =  data?.getIntExtra("symbol_open", 0) ?: 0
        }
    }
}
