/*
 * Shows the details of one payment method that arrives as an Intent extra. The companion's enter2
 * starts the screen with a PaymentBean stored under the PAYMENT key, and onCreate sets the layout
 * before initView reads that bean back. initView fills the icon and title, then picks which fields
 * to show from the bean's payment string. Bank transfer shows the bank name and deposit bank and
 * hides the QR block, while alipay shows the account and the QR block.
 */
package com.belnotix.fine.otc.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.bean.otc.PaymentBean
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.ImageLoader

class PaymentInfoActivity : NewBaseActivity() {
    var payment = ALIPAY
    var paymentBean: PaymentBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_info)
        setStatusBar()
        initView()
    }

    fun initView() {
        // If the extra is absent, paymentBean stays null and every field below gets null text.
        paymentBean = intent?.getParcelableExtra(PAYMENT)
        ImageLoader.load(context, paymentBean?.icon, findViewById(R.id.iv_pay_icon))
        // toString() is called on the nullable title, so a null title shows as the text "null".
        findViewById<TextView>(R.id.tv_payment).text = paymentBean?.title.toString()
        findViewById<ImageView>(R.id.iv_pay_qrcodeImg).setOnClickListener {
            // Tapping the QR image does nothing if the bean or its qrcodeImg is null.
            paymentBean?.qrcodeImg?.let { img -> ShowImageActivity.showImage(context, img) }
        }
        // Any other payment string, or a null bean, matches no branch, so the layout's default
        // texts and visibilities stay as inflated.
        when (paymentBean?.payment) {
            "otc.payment.domestic.bank.transfer" -> {
                findViewById<TextView>(R.id.tv_username).text = paymentBean?.userName
                findViewById<TextView>(R.id.tv_account_title).text = getString(R.string.otc_text_bankName)
                findViewById<TextView>(R.id.tv_pay_account).text = paymentBean?.bankName
                findViewById<LinearLayout>(R.id.ll_bank4deposit).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_bank4deposit).text = paymentBean?.bankOfDeposit
                findViewById<RelativeLayout>(R.id.rl_pay_qrcode).visibility = View.GONE
            }
            "otc.payment.alipay" -> {
                findViewById<TextView>(R.id.tv_username).text = paymentBean?.userName
                findViewById<TextView>(R.id.tv_account_title).text = getString(R.string.alipay_text_account)
                findViewById<TextView>(R.id.tv_pay_account).text = paymentBean?.account
                findViewById<LinearLayout>(R.id.ll_bank4deposit).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_pay_qrcode).visibility = View.VISIBLE
            }
        }
    }


    companion object {
        val BANKPAY: Int = 3
        val ALIPAY: Int = 1
        val PAYMENT = "payment"
        fun enter2(context: Context, payment: PaymentBean) {
            val intent = Intent(context, PaymentInfoActivity::class.java)
            // Stores the bean under the same PAYMENT key that initView reads with
            // getParcelableExtra.
            intent.putExtra(PAYMENT, payment)
            context.startActivity(intent)
        }
    }
}
