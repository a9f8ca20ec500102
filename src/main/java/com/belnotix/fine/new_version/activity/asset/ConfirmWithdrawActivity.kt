/*
 * Shows the details of a withdrawal for confirmation and then submits it. The companion's enter
 * packs the address, coin, amount, fee and trust flag into intent extras. onCreate reads them back
 * into the fields, fills the layout and wires up the trust switch and the confirm button. The
 * confirm button opens a password dialog whose confirm callback calls doWithdraw, which sends the
 * fields and the password to the server and, on success, opens the success screen and finishes
 * this one. The trust switch writes addressStatus, so its state at the moment of confirming is
 * what gets sent.
 */
package com.belnotix.fine.new_version.activity.asset

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.bean.UserVerifiedStatus
import com.belnotix.fine.new_version.dialog.DialogHelper
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.NumberUtils
import com.belnotix.fine.utils.LogUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.dhh.rxlife2.bindToLifecycle
import com.jaeger.library.StatusBarUtil
import com.timmy.tdialog.TDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 提币 - 确认信息界面
 *
 */
class ConfirmWithdrawActivity : NewBaseActivity() {

    /**
     * Filled from the intent in getData and read by initView and doWithdraw, so they must be set
     * before either of those runs.
     */
    var addrContent: String = ""
    var addrTag: String = ""
    var addressId: String = ""
    var addressLabel: String = ""
    var symbol: String = ""
    var addressStatus: Boolean = false
    var amount: Double = 0.0
    var fee: String = ""
    /**
     * Holds the password dialog opened by the confirm button, so that the dialog's own cancel
     * callback can dismiss it.
     */
    var tDialog: TDialog? = null

    //用户认证状态
    private var userVerifiedStatus: UserVerifiedStatus? = null

    /**
     * Extra keys shared by enter, which writes them, and getData, which reads them back.
     */
    companion object {
        const val ADDRESS_LABEL = "addressLabel"//地址标签
        const val ADDR_TAG = "addrTag"//标签
        const val ADDR_CONTENT = "addrContent"//地址内容
        const val SYMBOL = "symbol"//币种
        const val ADDRESS_ID = "addressId"//地址ID
        /**
         * Unlike the other keys this is a Double, and the extra is stored under its string form,
         * "0.0". enter and getData both call toString on it, so the writer and the reader use the
         * same key.
         */
        const val AMOUNT_KEY = 0.0 //数量
        const val FEE = "fee"//手续费
        const val ADDRESS_STATUS = "addressStatus"//设置为信任地址 状态

        /**
         * Starts the screen with every extra that getData requires.
         */
        fun enter(
            context: Context,
            addressId: String,
            addressLabel: String,
            addrTag: String,
            addrContent: String,
            symbol: String,
            amount: Double,
            fee: String,
            trust: Boolean
        ) {
            val intent = Intent()
            intent.setClass(context, ConfirmWithdrawActivity::class.java)
            intent.putExtra(ADDRESS_LABEL, addressLabel)
            intent.putExtra(ADDR_TAG, addrTag)
            intent.putExtra(ADDR_CONTENT, addrContent)
            intent.putExtra(SYMBOL, symbol)
            intent.putExtra(ADDRESS_ID, addressId)
            intent.putExtra(AMOUNT_KEY.toString(), amount)
            intent.putExtra(FEE, fee)
            intent.putExtra(ADDRESS_STATUS, trust)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setLightMode(this)
        // The layout must be set before initView and setOnClick look up their views, and getData
        // runs first because initView reads the fields it fills.
        setContentView(R.layout.activity_confirm_withdraw)
        getData()
        initView()
        setOnClick()
    }

    /**
     * 获取传递数据
     */
    fun getData() {
        // Each string extra is asserted non-null, so starting this screen without all of them
        // (other than through enter) throws here.
        if (intent != null) {
            addressStatus = intent.getBooleanExtra(ADDRESS_STATUS, false)
            addressLabel = intent.getStringExtra(ADDRESS_LABEL)!!
            addrContent = intent.getStringExtra(ADDR_CONTENT)!!
            addressId = intent.getStringExtra(ADDRESS_ID)!!
            addrTag = intent.getStringExtra(ADDR_TAG)!!
            symbol = intent.getStringExtra(SYMBOL)!!
            amount = intent.getDoubleExtra(AMOUNT_KEY.toString(), 0.0)
            fee = intent.getStringExtra(FEE)!!
            //获取当前用户的实名认证是否已经实名
            getUserVerifiedStatus()
            // The amount goes through NumberUtils.subZeroAndDot as text and is parsed back. If
            // parsing fails, the exception is printed and the amount keeps the value read from the
            // intent.
            try {
                val suff = NumberUtils.subZeroAndDot(amount.toString())
                amount = suff.toDouble()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun initView() {
        findViewById<TextView>(R.id.tv_adr_label)?.text = addressLabel
        // An empty tag hides its row instead of showing a blank value.
        if (addrTag.isEmpty()) {
            findViewById<TextView>(R.id.tv_adr_tag)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_adr_tag)?.text = addrTag
        }
        findViewById<TextView>(R.id.tv_adr_content)?.text = addrContent
        findViewById<TextView>(R.id.tv_symbol_content)?.text = symbol
        findViewById<TextView>(R.id.tv_amount_content)?.text = NumberUtils.subZeroAndDot(amount.toString())
        findViewById<TextView>(R.id.tv_fee_content)?.text = fee
        // An address that is already trusted hides the switch and gets a different title.
        // addressStatus then stays true, because only the switch can change it. Both branches set
        // the same explanatory text.
        if (addressStatus) {
            findViewById<Switch>(R.id.switch_trust_adr)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_trust_title)?.text =
                getString(R.string.withdraw_text_trustAddress)
            findViewById<TextView>(R.id.tv_trust_content)?.text =
                getString(R.string.withdraw_text_trustaddressNoMoreAuth)
        } else {
            findViewById<TextView>(R.id.tv_trust_content)?.text =
                getString(R.string.withdraw_text_trustaddressNoMoreAuth)
        }
        findViewById<CommonlyUsedButton>(R.id.cbtn_confirm)?.setEnable(true)
    }

    /**
     * 获取当前用户的实名认证是否已经实名
     */
    private fun getUserVerifiedStatus() {
        // Runs on the IO scheduler and delivers the result on the main thread, and the
        // subscription is bound to this activity's lifecycle. A null result leaves
        // userVerifiedStatus unchanged.
        ApiClient.instance.getUserVerifiedStatus().bindToLifecycle(this)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<UserVerifiedStatus>() {
                override fun onSuccess(t: UserVerifiedStatus?) {
                    LogUtils.d("用户认证状态为+++", t.toString())
                    t?.let {
                        userVerifiedStatus = it
                    }
                }
            })
    }


    /**
     * 接口-提币
     */
    fun doWithdraw(capitalPassword: String) {
        // The amount is sent in plain digits, together with the password typed into the dialog and
        // whether the address is to be trusted from now on.
        ApiClient.instance.withdraw(addrContent, NumberUtils.subZeroAndDot(amount.toString()), capitalPassword, symbol, addressStatus)
            .bindToLifecycle(this)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(t: Any?) {
                    DisplayUtil.showSnackBar(
                        window?.decorView,
                        getString(R.string.toast_withdraw_suc),
                        true
                    )
                    // The success dialog is opened just before finish(). onDestroy then calls
                    // closeSuccessDialog, so the dialog does not outlive the activity; the success
                    // screen follows.
                    showSuccessDialog()
                    // The success screen is opened before finish() so that the user moves straight
                    // to it.
                    startActivity(Intent(this@ConfirmWithdrawActivity, NewVersionSuccessarriveActivity::class.java))
                    finish()
                }

                // The server's message is shown after the base observer's own failure handling
                // runs, and the screen stays open so the user can try again.
                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    DisplayUtil.showSnackBar(window?.decorView, msg, false)
                }
            })
    }

    /**
     * The success dialog is closed before the base class tears the activity down.
     */
    override fun onDestroy() {
        closeSuccessDialog()
        super.onDestroy()
    }

    fun setOnClick() {
        // The checked state becomes the trust flag sent by doWithdraw, and the switch background
        // is swapped to match it.
        findViewById<Switch>(R.id.switch_trust_adr)?.setOnCheckedChangeListener { _, isChecked ->
            this@ConfirmWithdrawActivity.addressStatus = isChecked
            if (isChecked) {
                findViewById<Switch>(R.id.switch_trust_adr)?.setBackgroundResource(R.mipmap.open)
            } else {
                findViewById<Switch>(R.id.switch_trust_adr)?.setBackgroundResource(R.mipmap.shut_down)
            }
        }

        findViewById<CommonlyUsedButton>(R.id.cbtn_confirm)?.setListener(object :
            CommonlyUsedButton.ButtonListener {
            override fun onClick() {
                // The returned dialog is stored so that onCancel can dismiss it. On confirm, the
                // typed text is passed to doWithdraw as the capital password.
                tDialog =
                    DialogHelper.showInputDialog(
                        this@ConfirmWithdrawActivity,
                        getString(R.string.login_action_fogetpwdSafety),
                        object : DialogHelper.OnPasswordConfirmListener {
                            override fun onConfirm(content: String) {
                                //点击确定调取提币接口
                                doWithdraw(content)
                            }

                            override fun onCancel() {
                                tDialog?.dismiss()
                            }
                        },
                        hint = getString(R.string.otc_input_pwd)
                    )
            }
        })

    }
}
