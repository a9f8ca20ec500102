/*
 * Shows the detail page for one cash flow record, which is a deposit, a withdrawal or any other
 * entry. Data reaches the page through two static LiveData holders in the companion object, not
 * through the Intent. The scene observer sets `type` first, and the finance observer then calls
 * `initView`, which picks one of three layouts by `type`. A withdrawal can be cancelled here with
 * an API call, and the page closes when that call succeeds.
 */
package com.belnotix.fine.new_version.activity

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.bean.fund.CashFlowwithdraw
import com.belnotix.fine.bean.versionbean.CashFlowSceneBean
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.ui.newi.main1.CheckTxidWebView
import com.belnotix.fine.utils.ClipboardUtils
import com.belnotix.fine.utils.NumberUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.meldebex.news.util.DateUtils
import com.jaeger.library.StatusBarUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_cashflow_detail.*

class CashFlowDetailNewActivity : NewBaseActivity() {
    // Overrides the base activity's tag with this class's simple name.
    override var TAG: String = CashFlowDetailNewActivity::class.java.simpleName
    override lateinit var context: Context
    // Holds the key of the latest scene and picks the branch in initView; while it is still empty,
    // initView takes the else branch.
    var type: String = ""
    // Kept so that onDestroy can detach it, because observeForever is not bound to this activity's
    // lifecycle.
    private var sceneObserver: Observer<CashFlowSceneBean.Scene>? = null

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cashflow_detail)
        StatusBarUtil.setTranslucent(this)
        context = this
        val observer = object : Observer<CashFlowSceneBean.Scene> {
            override fun onChanged(scene: CashFlowSceneBean.Scene?) {
                Log.e("CashFlowDetailActivity", scene.toString())
                tv_type?.text = scene?.keyText
                type = scene?.key ?: ""
            }
        }
        sceneObserver = observer
        // observeForever hands over the current value at once if one was set, so type is set
        // before the lifecycle-bound finance observer fires.
        liveData4Scene.observeForever(observer)
        // This observer gets the latest finance only once the activity reaches STARTED, which is
        // after the scene observer above has run.
        liveData4CashFlowwithdraw.observe(this, object : Observer<CashFlowwithdraw.Finance> {
            override fun onChanged(finance: CashFlowwithdraw.Finance?) {
                Log.e("CashFlowDetailActivity", finance.toString())
                initView(finance)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    @RequiresApi(Build.VERSION_CODES.M)
    fun initView(bean: CashFlowwithdraw.Finance?) {
        // timeb is the processing time and time is the creation time, both in epoch values for
        // DateUtils; a missing field leaves 0 formatted.
        var timeb =0L
        var time = 0L
        if (!TextUtils.isEmpty(bean?.updateAtTime)){
            if (bean != null) {
                time = bean.createdAtTime.toLong()
            }
        }
        // Each branch fills a different set of views, and the else branch hides the txid, address
        // and processing time rows.
        when (type) {
            "deposit" -> {
                if (!TextUtils.isEmpty(bean?.updateAtTime)){
                    if (bean != null) {
                        bean.updateAtTime?.let { timeb = it.toLong() }
                    }
                }
                tv_date?.text = DateUtils.longToString("yyyy-MM-dd HH:mm:ss", time)
                tv_coin_symbol?.text = bean?.symbol.toString()
                // For example, amount 1.5 with symbol BTC shows "+1.5 BTC"; a null bean shows
                // "+null null".
                tv_amount?.text = "+" + "${bean?.amount}" + " " + "${bean?.symbol}"
                tv_confirm_num.text = bean?.confirmDesc
                tv_type?.text = getString(R.string.subtitle_detail_title_name)
                tv_txid?.text = bean?.txid
                tv_wallet_process_time?.text = DateUtils.longToString("yyyy-MM-dd HH:mm:ss", timeb)
            }

            "withdraw" -> {
                // Withdrawals read createdAt and updatedAt instead of the deposit fields, and a
                // blank value leaves that view's layout text in place.
                if (!TextUtils.isEmpty(bean?.createdAt)){
                    time = bean?.createdAt?.toLong() ?: 0L
                    tv_date?.text = DateUtils.longToString("yyyy-MM-dd HH:mm:ss", time)
                }
                if (!TextUtils.isEmpty(bean?.updatedAt)){
                    if (bean != null) {
                        bean.updatedAt?.let { timeb = it.toLong() }
                    }
                    tv_wallet_process_time?.text = DateUtils.longToString("yyyy-MM-dd HH:mm:ss", timeb)
                }


                // Withdrawals get a "-" prefix, the mirror of the deposit's "+".
                tv_amount?.text = "-" + "${bean?.amount}" + " " + "${bean?.symbol}"
                tv_coin_symbol?.text = bean?.symbol.toString()
                tv_txid?.text = bean?.txid
                tv_type?.text = getString(R.string.subtitle_title_name)
                tv_confirm_num_title.visibility = View.GONE
                tv_amount1?.text = "${bean?.amount}"
                // Status 2, 0 and 1 each map to a label and a colour; any other value leaves
                // tv_status as the layout defines it.
                when (bean?.status) {
                    2 -> {
                        tv_status?.text = getString(R.string.subtitle_bad_status)
                        tv_status.setTextColor(getColor(R.color.red_07))
                    }
                    0 -> {
                        tv_status?.text = getString(R.string.subtitle_nor_status)
                        tv_status.setTextColor(getColor(R.color.orange_05))
                    }

                    1 -> {
                        tv_status?.text = getString(R.string.subtitle_good_status)
                        tv_status.setTextColor(getColor(R.color.green_05))
                    }
                }
                tv_confirm_num.visibility = View.GONE
                tv_address?.text = bean?.addressTo.toString()
                tv_address_title?.text = getString(R.string.subtitle_name)
                // The cancel button sends this record's id; on success cancelWithdraw closes the
                // page.
                button_detal.setOnClickListener { cancelWithdraw(bean?.id.toString()) }
            }
            else -> {
                // The time starts from updateAtTime, but a non-blank createTime replaces it and is
                // the only case that writes tv_date.
                time = if (!TextUtils.isEmpty(bean?.updateAtTime)) bean?.updateAtTime?.toLong() ?: 0L else 0L
                if (!TextUtils.isEmpty(bean?.createTime)){
                    if (bean != null) {
                        bean.createTime?.let { timeb = it.toLong() }
                    }
                    time = timeb
                    tv_date?.text = DateUtils.longToString("yyyy-MM-dd HH:mm:ss", time)
                }

                button_detal.visibility = View.GONE
                // Amounts go through NumberUtils.scale with 4 digits, and the coin field is used
                // here where the other branches use symbol.
                tv_amount1?.text = NumberUtils.scale(bean?.amount, 4).toString()
                tv_amount?.text = "${NumberUtils.scale(bean?.amount, 4)}" + " " + "${bean?.coin}"
                tv_txid_title?.visibility = View.GONE
                tv_confirm_num_title.visibility = View.GONE
                tv_confirm_num.visibility = View.GONE
                tv_confirm_num.text = bean?.confirmDesc
                tv_coin_symbol?.text = bean?.coin.toString()
                tv_txid?.text = bean?.txid
                tv_txid?.visibility = View.GONE
                tv_wallet_process_time?.text = DateUtils.longToString("yyyy-MM-dd HH:mm:ss", time)
                tv_wallet_process_time_title?.visibility = View.GONE
                tv_wallet_process_time?.visibility = View.GONE
                tv_address_title?.visibility = View.GONE
                tv_address?.visibility = View.GONE
            }
        }

        // Runs after every branch, so status 0 blanks the processing time even when a branch has
        // just set it.
        if (bean != null){
                if (bean.status == 0){
                    tv_wallet_process_time?.text = ""
                }
        }
        // Only an empty string hides the copy and check buttons; any other txid, null included,
        // wires both.
        if (bean?.txid == "") {
            copy_txid.visibility = View.GONE
            check_txid.visibility = View.GONE
        } else {
            copy_txid?.setOnClickListener(View.OnClickListener {
                // Copies the text that the branch above put into tv_txid, not the bean field
                // itself.
                ClipboardUtils.copyText(tv_txid)
                DisplayUtil.showSnackBar(
                    window?.decorView,
                    "复制成功", true
                )
            })
            check_txid.setOnClickListener(View.OnClickListener {
                // The transaction's page on the chain explorer.
                CheckTxidWebView.enter2(this, bean?.txid.toString())
            })
        }

        // The cancel view only closes the page and sends no request.
        tv_cancel?.setOnClickListener(View.OnClickListener { this.finish() })
    }




    override fun onDestroy() {
        // Without this removal, the static LiveData would keep a reference to the observer, and
        // through it to this destroyed activity.
        sceneObserver?.let { liveData4Scene.removeObserver(it) }
        sceneObserver = null
        super.onDestroy()
    }

    companion object {

        /**
         * These are static and shared by all instances. Callers set the values before calling
         * enter2, and the values outlive the activity, so reopening the page shows the last posted
         * record.
         */
        var liveData4Scene = MutableLiveData<CashFlowSceneBean.Scene>()
        var liveData4CashFlowwithdraw = MutableLiveData<CashFlowwithdraw.Finance>()

        /**
         * Starts the page with an empty Intent; the record must already be in the LiveData above.
         */
        fun enter2(context: Context) {
            context.startActivity(Intent(context, CashFlowDetailNewActivity::class.java))
        }
    }


    //取消提现
    private fun cancelWithdraw(id: String) {
        // Sends the request on the io scheduler and handles the result on the main thread; a
        // failure shows the server message, or an empty one if that is null.
        ApiClient.instance.cancelWithdraw(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(`object`: Any?) {
                    DisplayUtil.showSnackBar(
                        window?.decorView,
                        getString(R.string.withdraw_tip_didCancelWithdraw)
                    )
                    finish()
                }

                override fun onFailure(code: Int, message: String?) {
                    super.onFailure(code, message)
                    DisplayUtil.showSnackBar(window?.decorView, message ?: "", false)
                }
            })
    }
}
