/*
 * Shows the deposit address for one coin and lets the user copy it or switch coins. enter2 puts a
 * symbol and an icon code in the intent, and onCreate reads them into the symbol and icon fields,
 * shows the symbol and calls getChargeAddress. That request returns on the main thread and hands a
 * non-null address to initView, which loads the icon and sets the address text, the QR image and
 * both copy buttons. A coin picked on the selection screen comes back through onActivityResult,
 * which overwrites symbol and icon and runs the request again.
 */
package com.belnotix.fine.new_version.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.belnotix.fine.R
import com.belnotix.fine.bean.EvaluateBean
import com.belnotix.fine.bean.fund.CashFlowBean
import com.belnotix.fine.bean.fund.FundCoinInfoNEWbean
import com.belnotix.fine.manager.SymbolManager
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.new_version.view.PersonalCenterView
import com.belnotix.fine.ui.adapter.CashFlowAdapter
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.ClipboardUtils
import com.belnotix.fine.utils.QrCodeUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_recharge.*

class RechargeActivity : NewBaseActivity() {
    // Coin name sent to the address request and shown in tv_coin; onActivityResult replaces it
    // with the chosen coin.
    var symbol: String = ""
    // Display code passed to SymbolManager.iconUrl on every initView call, so a change only shows
    // on the next call.
    var icon: String = ""
    var rechargeAddress: String = ""

    var page = 1//分页
    var isScrollstatus: Boolean = true //是否是滑动状态
    //获取币种
    var coinlist = ArrayList<FundCoinInfoNEWbean>()
    private val mList: List<EvaluateBean> = ArrayList()
    var list = ArrayList<CashFlowBean.Finance>()
    val adapter: CashFlowAdapter? = null
    private var mRecyclerView: RecyclerView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)
        // An empty value shows the placeholder address and the failing copy actions until the
        // request answers.
        initView("")
        // Read after the first initView("") call, so the icon load there uses the empty default;
        // the load re-runs once the address arrives.
        symbol = getIntent()?.getStringExtra(RECHAEGE_SYMBOL) ?: ""
        icon = getIntent()?.getStringExtra(RECHAEGE_COIN) ?: ""

        // Swipes on the screen show and hide the title bar.
        listener = object : TitleShowListener {
            override fun topAndBottom(status: Boolean) {
                title_layout?.setTitleShow(status)
            }
        }

        tv_coin?.text = symbol
        title_layout?.setListener(object : PersonalCenterView.PersonalCenterListener {
            override fun onLeftClick() {
            }

            override fun onCenterClick() {
            }

            override fun onRightClick() {

            }

        })
        // Runs with an empty name when the intent carried no symbol extra.
        getChargeAddress(symbol)
        choose_coin?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //跳转到选择币种activity
                SelectCoinNewActivity.enter2(context, "recharge", "")
            }
        })


    }


    // Makes the network call on the io scheduler and delivers the answer on the main thread, since
    // initView touches views. A null answer and a failure both leave the views as they were, so
    // the previous coin's address and QR stay on screen. A failure only adds a snackbar with the
    // server message.
    private fun getChargeAddress(coinName: String) {
        ApiClient.instance.getChargeAddress(coinName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

            .subscribe(object : ResponseObserver<String?>() {
                override fun onSuccess(data: String?) {
                    handleResult(data)
                }

                protected fun handleResult(data: String?) {
                    if (data == null) {
                        return
                    }
                    Log.d(TAG, "====suc::===" + data.toString())
                    initView(data)

                }


                override fun onFailure(responseCode: Int, failMsg: String?) {
                    super.onFailure(responseCode, failMsg)
                    Log.d(TAG, "====err=" + failMsg)
                    DisplayUtil.showSnackBar(window?.decorView, failMsg, false)
                }
            })
    }

    // Called first with an empty string and later with each address. It reads data only through
    // toString and replaces both copy listeners on every call, so the buttons act on the latest
    // state. Example: "" gives "---", a hidden QR and failing copy buttons, while any other text
    // is shown, encoded and copied.
    private fun initView(data: Any?) {
        Glide.with(context)
            .load(SymbolManager.instance.iconUrl(icon))
            .apply(RequestOptions())
            .into(icon_coin_recharge)
        if(TextUtils.isEmpty(data.toString())){
            tv_recharge_address?.text = "---"
        }else {
            tv_recharge_address?.text = data.toString()
        }
        if(TextUtils.isEmpty(data.toString())){
            // INVISIBLE rather than GONE keeps the image's space, so the layout does not shift
            // when an address arrives.
            iv_address_qr_code?.visibility = View.INVISIBLE
            stv_copy_address?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    DisplayUtil.showSnackBar(
                        getWindow()?.getDecorView(),
                        getString(R.string.toast_copy_addr_failed),
                        false
                    )
                }
            })
            recharge_copy_address?.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    DisplayUtil.showSnackBar(
                        getWindow()?.getDecorView(),
                        getString(R.string.toast_copy_addr_failed),
                        false
                    )
                }

            })
        }else{
            iv_address_qr_code?.visibility = View.VISIBLE
            val qUrl: String = data.toString()
            Log.d(TAG, "=====GoogleImg:====" + qUrl)
            // Encodes the address text itself at a requested size of 300 by 300.
            val bitmap: Bitmap = QrCodeUtils.createQrCode(qUrl, 300, 300)
            iv_address_qr_code?.setImageBitmap(bitmap)
            stv_copy_address?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Copies what the TextView shows, which this branch has just set to the same
                    // address.
                    ClipboardUtils.copyText(tv_recharge_address)
                    DisplayUtil.showSnackBar(
                        getWindow()?.getDecorView(),
                        getString(R.string.toast_copy_addr_suc),
                        true
                    )
                }
            })
            recharge_copy_address?.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    ClipboardUtils.copyText(tv_recharge_address)
                    DisplayUtil.showSnackBar(
                        getWindow()?.getDecorView(),
                        getString(R.string.toast_copy_addr_suc),
                        true
                    )
                }

            })
        }


    }

    fun setOnClick() {

    }

    // Neither requestCode nor resultCode is checked, so any returned intent is read as a coin
    // choice. With no intent the old symbol stays and its address is fetched again.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(data != null) {
            val wbean = data.getParcelableExtra("selected_coin") as FundCoinInfoNEWbean

            symbol = wbean.coin
            icon = wbean.displayCode
        }
        tv_coin.text = symbol

        getChargeAddress(symbol)
    }


    companion object {
        const val RECHAEGE_SYMBOL = "RECHAEGE_SYMBOL"
        const val RECHAEGE_COIN = "RECHAEGE_COIN"
        const val RECHAEGE_COINBEAN = "RECHAEGE_COINBEAN"
        /**
         * Stores symbol and displayCode under the two keys that onCreate reads back into symbol
         * and icon.
         */
        fun enter2 (context: Context, symbol: String,displayCode:String) {
            var intent = Intent(context, RechargeActivity::class.java)
            intent.putExtra(RECHAEGE_SYMBOL, symbol)
            intent.putExtra(RECHAEGE_COIN, displayCode)
            context.startActivity(intent)
        }
    }
}
