/*
 * Shows the detail of one cash-flow record (a deposit, a withdrawal or another kind) from data
 * handed over through static LiveData in the companion object rather than through the Intent.
 * Values posted to liveData4Scene and liveData4CashFlowBean reach the activity, while enter2 only
 * starts it. In onCreate the scene observer sets type and the record observer runs initView.
 * initView first fills the common fields, then a branch picked by type overwrites some of them and
 * hides the rows that kind lacks. Because the LiveData are static they keep their last values, so
 * a newly opened screen shows the most recently posted record at once.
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
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.bean.fund.CashFlowBean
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

class CashFlowDetailActivity : NewBaseActivity() {
    override var TAG = CashFlowDetailActivity::class.java.simpleName
    /**
     * Assigned to the activity itself in onCreate; reading it before that throws, as with any
     * lateinit property.
     */
    override lateinit var context: Context
    /**
     * Set only by the scene observer and read by initView. "deposit" and "withdraw" pick their own
     * branches; any other value, including the empty default, takes the generic branch.
     */
    var type = ""
    private var sceneObserver: Observer<CashFlowSceneBean.Scene>? = null

    /**
     * getColor(int) on Context, used in initView, needs API 23, hence the annotation here and on
     * initView.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_cashflow_detail)
        StatusBarUtil.setLightMode(this)
        context = this
        // This observer is registered before the finance observer so that `type` is already set
        // when initView runs. observeForever delivers a value that is already set at once, while
        // observe(this) waits until the activity is started. This observer is not tied to the
        // activity lifecycle, so it is removed in onDestroy.
        liveData4Scene.observeForever(
                object : Observer<CashFlowSceneBean.Scene> {
                    override fun onChanged(scene: CashFlowSceneBean.Scene?) {
                        Log.e("CashFlowDetailActivity", "$scene")
                        // initView later overwrites this text in the deposit and withdraw
                        // branches, so keyText stays visible only for other types.
                        findViewById<TextView>(R.id.tv_type)?.text = scene?.keyText
                        // A null scene gives "", which sends initView to the generic branch.
                        this@CashFlowDetailActivity.type = scene?.key ?: ""
                    }
                }.also { sceneObserver = it })
        // Each record posted while the activity is started re-runs initView and re-binds the click
        // listeners. A later scene change alone does not re-run initView, so the new type only
        // applies to the next record delivered.
        liveData4CashFlowBean.observe(this,
                object : Observer<CashFlowBean.Finance> {
                    override fun onChanged(finance: CashFlowBean.Finance?) {
                        Log.e("CashFlowDetailActivity", "$finance")
                        initView(finance)
                    }
                })
    }

    override fun onDestroy() {
        // liveData4Scene is static, and this observer refers to the activity through
        // this@CashFlowDetailActivity, so it must be removed here or the activity would stay
        // reachable after it is destroyed.
        sceneObserver?.let { liveData4Scene.removeObserver(it) }
        sceneObserver = null
        super.onDestroy()
    }

    @SuppressLint("SetTextI18n")
    @RequiresApi(Build.VERSION_CODES.M)
    fun initView(bean: CashFlowBean.Finance?) {
        // Template strings print a null value as "null". For example, with type "withdraw", amount
        // 1.5 and symbol "USDT" this gives "-1.5 USDT", while a null bean gives "null null".
        when (type) {
            "deposit" -> {
                findViewById<TextView>(R.id.tv_amount)?.text =
                        "+${bean?.amount} ${bean?.symbol}"
            }
            "withdraw" -> {
                findViewById<TextView>(R.id.tv_amount)?.text =
                        "-${bean?.amount} ${bean?.symbol}"
            }
            else -> {
                findViewById<TextView>(R.id.tv_amount)?.text =
                        "${bean?.amount} ${bean?.coinSymbol}"
            }
        }
        findViewById<TextView>(R.id.tv_amount1)?.text = bean?.amount.toString()
        findViewById<TextView>(R.id.tv_coin_symbol)?.text = bean?.symbol.toString()
        findViewById<TextView>(R.id.tv_status)?.text = bean?.statusText
        // Only an exact match with this literal turns the status green_05; every other status
        // keeps the layout's colour.
        if (bean?.statusText == "已审核") {
            findViewById<TextView>(R.id.tv_status).setTextColor(getColor(R.color.green_05))
        }
        // Empty or null createdAt falls back to 0L, which is passed to DateUtils.longToString. A
        // non-numeric string makes toLong throw NumberFormatException.
        val createdAt = if (TextUtils.isEmpty(bean?.createdAt)) 0L else bean?.createdAt?.toLong() ?: 0L
        findViewById<TextView>(R.id.tv_date)?.text = DateUtils.longToString("yyyy-MM-dd HH:mm:ss", createdAt)
        findViewById<TextView>(R.id.tv_txid)?.text = bean?.txid
        findViewById<TextView>(R.id.tv_address)?.text = "${bean?.addressTo}"
        findViewById<TextView>(R.id.tv_address_title)?.text = getString(R.string.subtitle_name)
        // The deposit branch reads updatedAt for the processing time, while the withdraw and
        // generic branches read updateAtTime.
        if (type == "deposit") {
            val updatedAt = if (TextUtils.isEmpty(bean?.updatedAt)) 0L else bean?.updatedAt?.toLong() ?: 0L
            findViewById<TextView>(R.id.tv_date)?.text = DateUtils.longToString("yyyy-MM-dd HH:mm:ss", createdAt)
            findViewById<TextView>(R.id.tv_coin_symbol)?.text = bean?.symbol.toString()
            findViewById<TextView>(R.id.tv_amount)?.text =
                    "+${bean?.amount} ${bean?.symbol}"
            // Only the deposit branch leaves the confirmation rows visible; the other two branches
            // hide both the title and the value.
            findViewById<TextView>(R.id.tv_confirm_num).text = bean?.confirmDesc
            // Replaces the keyText set by the scene observer with a string resource.
            findViewById<TextView>(R.id.tv_type)?.text = getString(R.string.subtitle_detail_title_name)
            findViewById<TextView>(R.id.tv_txid)?.text = bean?.txid
            findViewById<TextView>(R.id.tv_wallet_process_time)?.text =
                    DateUtils.longToString("yyyy-MM-dd HH:mm:ss", updatedAt)
        } else if (type == "withdraw") {
            val updateAtTime = if (TextUtils.isEmpty(bean?.updateAtTime)) 0L else bean?.updateAtTime?.toLong() ?: 0L
            findViewById<TextView>(R.id.tv_amount)?.text =
                    "-${bean?.amount} ${bean?.symbol}"
            findViewById<TextView>(R.id.tv_date)?.text = DateUtils.longToString("yyyy-MM-dd HH:mm:ss", createdAt)
            findViewById<TextView>(R.id.tv_coin_symbol)?.text = bean?.symbol.toString()
            findViewById<TextView>(R.id.tv_txid)?.text = bean?.txid
            // Replaces the scene's keyText with this fixed literal for withdrawals.
            findViewById<TextView>(R.id.tv_type)?.text = "提币详情订单"
            findViewById<TextView>(R.id.tv_confirm_num_title).visibility = View.GONE
            findViewById<TextView>(R.id.tv_confirm_num).visibility = View.GONE
            findViewById<TextView>(R.id.tv_wallet_process_time)?.text =
                    DateUtils.longToString("yyyy-MM-dd HH:mm:ss", updateAtTime)
        } else {
            // In this branch the parsed time is set on tv_wallet_process_time, but that row is
            // hidden a few lines below.
            val updateAtTime = if (TextUtils.isEmpty(bean?.updateAtTime)) 0L else bean?.updateAtTime?.toLong() ?: 0L
            // Only this generic branch passes the amount through NumberUtils.scale. Deposit and
            // withdraw show the raw value.
            findViewById<TextView>(R.id.tv_amount1)?.text =
                    NumberUtils.scale(bean?.amount, 0).toString()
            findViewById<TextView>(R.id.tv_amount)?.text =
                    "${NumberUtils.scale(bean?.amount, 0)} ${bean?.coinSymbol}"
            findViewById<TextView>(R.id.tv_txid_title)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_confirm_num_title).visibility = View.GONE
            findViewById<TextView>(R.id.tv_confirm_num).visibility = View.GONE
            findViewById<TextView>(R.id.tv_confirm_num).text = bean?.confirmDesc
            findViewById<TextView>(R.id.tv_coin_symbol)?.text = bean?.coinSymbol.toString()
            findViewById<TextView>(R.id.tv_txid)?.text = bean?.txid
            findViewById<TextView>(R.id.tv_txid)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_wallet_process_time)?.text =
                    DateUtils.longToString("yyyy-MM-dd HH:mm:ss", updateAtTime)
            findViewById<TextView>(R.id.tv_wallet_process_time_title)?.visibility =
                    View.GONE
            findViewById<TextView>(R.id.tv_wallet_process_time)?.visibility =
                    View.GONE
            findViewById<TextView>(R.id.tv_address_title)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_address)?.visibility = View.GONE
        }

        // This runs after the branches, so for status 0 it empties the processing time whatever
        // branch set it.
        if (bean?.status == 0) {
            findViewById<TextView>(R.id.tv_wallet_process_time)?.text = ""
        }

        // Only an exact empty string hides the copy and check buttons. A null txid fails the
        // comparison and takes the else branch, so the buttons stay visible.
        if (bean?.txid == "") {
            findViewById<TextView>(R.id.copy_txid).visibility = View.GONE
            findViewById<TextView>(R.id.check_txid).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.copy_txid)?.setOnClickListener {
                ClipboardUtils.copyText(findViewById<TextView>(R.id.tv_txid)) // 复制交易id
                // The copy is confirmed with a snackbar on the window's decor view.
                DisplayUtil.showSnackBar(window?.decorView, "复制成功", true)
            }
            findViewById<TextView>(R.id.check_txid).setOnClickListener {
                // The transaction's page on the chain explorer.
                CheckTxidWebView.enter2(this, bean?.txid.toString())
            }
        }

        // The close icon finishes the activity without posting anything back.
        findViewById<ImageView>(R.id.tv_cancel)?.setOnClickListener { finish() }
    }

    /**
     * The request runs on the io scheduler and its result is delivered on the main thread. On
     * success it shows the cancelled message and finishes; on failure it runs the base handling
     * first, then shows the server message, or an empty string if there is none.
     */
    private fun cancelWithdraw(id: String) {
        ApiClient.instance.cancelWithdraw(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSuccess(any: Any?) {
                        DisplayUtil.showSnackBar(window?.decorView, getString(R.string.withdraw_tip_didCancelWithdraw))
                        finish()
                    }
                    override fun onFailure(code: Int, msg: String?) {
                        super.onFailure(code, msg)
                        DisplayUtil.showSnackBar(window?.decorView, msg ?: "", false)
                    }
                })
    }

    companion object {
        /**
         * These holders are companion-object fields, so they are shared by every instance and
         * outlive each activity. Any observer gets the last posted value as soon as it becomes
         * active.
         */
        var liveData4Scene = MutableLiveData<CashFlowSceneBean.Scene>()
        var liveData4CashFlowBean =
                MutableLiveData<CashFlowBean.Finance>()
        var liveData4CashFlowBeannew =
                MutableLiveData<CashFlowwithdraw.Finance>()

        /**
         * Passes no extras, so the screen shows whatever the static LiveData hold at that moment.
         */
        fun enter2(context: Context) {
            context.startActivity(Intent(context, CashFlowDetailActivity::class.java))
        }
    }
}
