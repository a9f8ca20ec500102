/*
 * Shows the seller's side of one over-the-counter order, whose id comes from the "orderId" intent
 * extra, and redraws the screen from each order-detail response. onCreate, and onResume when the
 * user is logged in, call getOrderDetail4OTC, which passes the result to initView. For status 1,
 * initView starts a poll once a minute through loopOrderState, which stops polling and redraws
 * once the status changes. For statuses 3, 8 and 9 it hands off to OTCOrderStateActivity after
 * three seconds. A one-second countdown on the shared handler runs from the order's limit time,
 * and the release and cancel-complaint requests both refetch the order when they succeed.
 */
package com.belnotix.fine.otc.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import com.belnotix.fine.R
import com.belnotix.fine.bean.otc.OTCOrderDetailBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.LanguageUtils
import com.belnotix.fine.utils.NumberUtils
import com.belnotix.fine.utils.ToastUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.meldebex.news.util.DateUtils
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogBindListener
import com.timmy.tdialog.listener.DialogViewClickListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_sell_place_order.*
import java.util.concurrent.TimeUnit

class SellPlaceOrderActivity : NewBaseActivity() {
    /**
     * True only while status 1 is drawn; when the countdown reaches zero in that state, the
     * activity finishes.
     */
    private var payType = false
    /**
     * Seconds left on the countdown; every initView resets it from limitTime, and the runnable
     * lowers it by one each tick.
     */
    var time = 0
    /**
     * Read again from the intent extra at the start of every request, so it always matches the id
     * the activity was started with.
     */
    var orderId = ""
    /**
     * Holds the polling subscriptions; it is disposed when polling sees a status other than 1, and
     * again in onDestroy.
     */
    private var disposables = CompositeDisposable()
    /**
     * Makes sure the countdown runnable is posted only once; later redraws only reset time, so one
     * tick chain keeps running.
     */
    private var firstTimed = true
    /**
     * The pending delayed hand-off to the state screen; initView removes it before it decides
     * whether to schedule a new one.
     */
    private var stateRunnable: Runnable? = null

    /**
     * Built with no Looper argument, so it posts to the thread that creates the activity; it runs
     * both the countdown and the hand-off runnables.
     */
    var handler: Handler = Handler()
    /**
     * Each tick lowers time, clamps it at 0 and shows it as minutes and seconds, so 125 becomes
     * 124 and shows "02" and "04" with the unit strings.
     */
    var runnable: Runnable = object : Runnable {
        override fun run() {
            time -= 1
            if (time == -1) {
                time = 0
            }
            // formatLongToTimeStr returns "" once the activity is finishing; the split then has
            // one element, and the try below catches the failed index.
            val timeStr = formatLongToTimeStr(time.toLong()).split(":")
            try {
                tv_count_down.text =
                    timeStr[0].toString() + getString(R.string.otc_minutes) + timeStr[1] + getString(R.string.otc_second)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Reposts only while time is positive; a tick from 1 to 0 shows 00:00 and stops the
            // chain.
            if (time > 0) {
                handler.postDelayed(this, 1000)
            } else {
                if (payType) {
                    finish()
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sell_place_order)
        setStatusBar()
        // Fetches at once; on first launch onResume follows and, if logged in, requests the same
        // detail a second time.
        getOrderDetail4OTC()
    }

    override fun onResume() {
        super.onResume()

        // Each return to the screen refetches, so changes made elsewhere show up, but only for a
        // logged-in user.
        val loginManager = LoginManager.getInstance()
        if (loginManager.isLogin) {
            getOrderDetail4OTC()
        }
    }

    /**
     * Ignores a null bean and leaves the screen as it was; otherwise it redraws every field and
     * replaces every click listener with one that captures this bean.
     */
    fun initView(bean: OTCOrderDetailBean?) {
        if (bean == null) return
        tv_buyer.text = bean.buyer.otcNickName
        ly_buyer.setOnClickListener { DealerInfoActivity.enter2(context, bean.buyer.uid) }
        tv_total_price.text = NumberUtils.format(bean.totalPrice.toString()) + " " + bean.paycoin
        tv_unit_price.text = NumberUtils.format(bean.price.toString()) + " " + bean.paycoin
        tv_volume.text = NumberUtils.format(bean.volume.toString()) + " " + bean.coin
        ly_pay_1st.setOnClickListener { }
        val sequence = bean.sequence
        // reference number: the last six characters of the sequence
        tv_ref_no.text = sequence.substring(sequence.length - 6..sequence.length - 1)
        tv_sequence.text = sequence
        // Cleared here, so only the status-1 branch below turns it back on.
        payType = false
        stateRunnable?.let { handler.removeCallbacks(it) }
        // Statuses 2 and 6 both show the waiting-for-coin state, but only 2 enables
        // btn_confirm_4_sell. Status 5 shows the complaint command. Statuses not listed keep
        // whatever visibility an earlier draw left.
        when (bean.status) {
            1 -> {
                btn_sell.visibility = View.VISIBLE
                btn_sell.background = getDrawable(R.drawable.otc_bg_confirm_unable)
                btn_sell.isEnabled = false
                ll_ready_coin.visibility = View.GONE
                ll_wait_complain.visibility = View.GONE
                payType = true
                tv_count_down.visibility = View.VISIBLE
                tv_state.text = getString(R.string.otc_waiting_payment)
                tv_state.setTextColor(ContextCompat.getColor(context, R.color.green))
                ll_complain_command.visibility = View.GONE
                // The interval has no initial delay, so one poll starts right away and then one
                // follows each minute.
                getOrderStateEachMin()
            }
            2 -> {
                btn_sell.visibility = View.GONE
                btn_sell.background = getDrawable(R.drawable.otc_bg_confirm_able)
                btn_confirm_4_sell.isEnabled = true
                ll_ready_coin.visibility = View.VISIBLE
                ll_wait_complain.visibility = View.GONE
                tv_count_down.visibility = View.GONE
                tv_state.text = getString(R.string.otc_wait_coin)
                tv_state.setTextColor(ContextCompat.getColor(context, R.color.white))
                ll_complain_command.visibility = View.GONE
            }
            3 -> {
                // Statuses 3 and 8 open the state screen with both flags true, and status 9 with
                // both false; the rest of initView still runs during the three-second wait.
                stateRunnable = Runnable {
                    OTCOrderStateActivity.enter2(context, true, true, orderId)
                    finish()
                }
                handler.postDelayed(stateRunnable, 3000)
            }

            5 -> {
                btn_sell.visibility = View.GONE
                ll_ready_coin.visibility = View.GONE
                ll_wait_complain.visibility = View.VISIBLE
                tv_count_down.visibility = View.GONE
                tv_state.text = getString(R.string.otc_complaint_processing)
                tv_state.setTextColor(ContextCompat.getColor(context, R.color.white))
                ll_complain_command.visibility = View.VISIBLE
                tv_complainCommand.text = bean.complainCommand
            }

            6 -> {
                btn_sell.visibility = View.GONE
                ll_ready_coin.visibility = View.VISIBLE
                ll_wait_complain.visibility = View.GONE
                tv_count_down.visibility = View.GONE
                tv_state.text = getString(R.string.otc_wait_coin)
                tv_state.setTextColor(ContextCompat.getColor(context, R.color.white))
                ll_complain_command.visibility = View.GONE
            }
            8 -> {
                stateRunnable = Runnable {
                    OTCOrderStateActivity.enter2(context, true, true, orderId)
                    finish()
                }
                handler.postDelayed(stateRunnable, 3000)
            }
            9 -> {
                stateRunnable = Runnable {
                    OTCOrderStateActivity.enter2(context, false, false, orderId)
                    finish()
                }
                handler.postDelayed(stateRunnable, 3000)
            }
            else -> {
            }
        }
        // limitTime is in milliseconds, and integer division drops the remainder, so 900500
        // becomes 900 seconds, shown as 15:00.
        time = bean.limitTime / 1000
        if (firstTimed) {
            firstTimed = false
            handler.postDelayed(runnable, 1000)
        }

        tv_ctime.text = DateUtils.longToString("yyyy-MM-dd HH:mm:ss", bean.ctime)
        btn_sell.text = "放币" + bean.coin
        btn_sell.setOnClickListener {
            showPayCoinDialog()

        }
        btn_confirm_4_sell.setOnClickListener {
            showPayCoinDialog()
        }
        // Worked case: payTime 1,000,000 and now 1,200,000 give -100,000, so the button stays off;
        // it turns on only more than 300,000 ms after payTime. The check runs only when the screen
        // is drawn.
        val currentTimeMillis = System.currentTimeMillis()
        if (bean.payTime.toLong() != 0L) {
            // a complaint is possible only five minutes after payment
            if (currentTimeMillis - 300_000L - bean.payTime.toLong() <= 0) {
                btn_complain.isEnabled = false
                btn_complain.setBackgroundResource(R.drawable.otc_bg_confirm_unable)
            } else {
                btn_complain.isEnabled = true
                btn_complain.setBackgroundResource(R.drawable.otc_bg_confirm_able)

            }
            // The listener is set only when payTime is non-zero; a zero payTime means the button
            // stays disabled.
            btn_complain.setOnClickListener { OTCComplaintActivity.netIntent(context, orderId) }
        } else {
            btn_complain.isEnabled = false
            btn_complain.setBackgroundResource(R.drawable.otc_bg_confirm_unable)
        }
        iv_chat.setOnClickListener({ })
        // The number dialled is the country code and the mobile number joined with no separator.
        iv_call_phone1.setOnClickListener { LanguageUtils.callPhone(context, bean.buyer.countryCode + bean.buyer.mobileNumber) }
        iv_call_phone.setOnClickListener { LanguageUtils.callPhone(context, bean.buyer.countryCode + bean.buyer.mobileNumber) }
        // Only the user who made the complaint can cancel it or contact service; for everyone else
        // both buttons are shown disabled.
        if (bean.isComplainUser == 1) {
            btn_cancel_complain.isEnabled = true
            btn_cancel_complain.background = getDrawable(R.drawable.otc_bg_confirm_able)
            btn_contact_service.isEnabled = true
            btn_contact_service.background = getDrawable(R.drawable.otc_bg_confirm_able)
        } else {
            btn_cancel_complain.isEnabled = false
            btn_cancel_complain.background = getDrawable(R.drawable.otc_bg_confirm_unable)
            btn_contact_service.isEnabled = false
            btn_contact_service.background = getDrawable(R.drawable.otc_bg_confirm_unable)
        }
        btn_contact_service.setOnClickListener { }
        btn_cancel_complain.setOnClickListener { cancelComplain4OTC() }
    }

    /**
     * Turns seconds into "MM:SS" with zero padding and no hour field, so 59 gives "00:59" and 6000
     * gives "100:00". It returns "" once the activity is finishing.
     */
    fun formatLongToTimeStr(l: Long): String {
        if (isFinishing || isDestroyed) return ""
        var minute = 0
        var second = l.toInt()
        if (second >= 60) {
            minute = second / 60         //取整
            second %= 60         //取余
        }

        var result = ""
        result = if (minute < 10) {
            "0$minute:"
        } else {
            "$minute:"
        }
        result += if (second < 10) {
            "0" + second.toString()
        } else {
            second.toString()
        }
        return result
    }

    @SuppressLint("CheckResult")
    private fun getOrderDetail4OTC() {
        // The !! throws if the extra is missing; enter2 always puts it under ORDERID, which is the
        // same key.
        orderId = intent?.getStringExtra("orderId")!!
        showProgressDialog()
        ApiClient.instance.getOrderDetail(orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<OTCOrderDetailBean?>() {
                override fun onSuccess(bean: OTCOrderDetailBean?) {
                    cancelProgressDialog()
                    // A null body reaches initView, which ignores it.
                    initView(bean)
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    cancelProgressDialog()
                    ToastUtils.show(msg)
                }
            })
    }

    @SuppressLint("CheckResult")
    private fun confirmOrder2Seller4OTC(capitalPword: String) {
        orderId = intent?.getStringExtra("orderId")!!
        showProgressDialog()
        ApiClient.instance.confirmOrder(orderId, capitalPword)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<Any?>() {
                override fun onSuccess(data: Any?) {
                    cancelProgressDialog()
                    getOrderDetail4OTC()
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    cancelProgressDialog()
                    ToastUtils.show(msg)
                }
            })
    }

    private fun showPayCoinDialog() {
        // Set true by the bind listener when the dialog's view is bound; until then, confirm shows
        // a toast instead of submitting.
        var isPwd = false
        TDialog.Builder((context as AppCompatActivity).supportFragmentManager)
            .setLayoutRes(R.layout.dialog_confirm_pay_coin_otc)
            .setScreenWidthAspect(context, 0.8F)
            .setGravity(Gravity.CENTER)
            .setDimAmount(0.8f)
            .setCancelableOutside(false)
            .setOnBindViewListener(DialogBindListener { viewHolder: BindViewHolder ->
                isPwd = true
            })
            .addOnClickListener(R.id.btn_cancel, R.id.btn_confirm)
            .setOnViewClickListener(DialogViewClickListener { viewHolder: BindViewHolder, view: View, tDialog: TDialog ->

                when (view.id) {
                    R.id.btn_cancel -> {
                        tDialog.dismiss()
                    }
                    // Returns before dismiss when the field is missing or the password is blank,
                    // so the dialog stays open for another try.
                    R.id.btn_confirm -> {
                        if (isFinishing || isDestroyed) {
                            return@DialogViewClickListener
                        }
                        if (isPwd) {
                            if (viewHolder.getView<EditText>(R.id.et_asset_pwd) == null) {
                                return@DialogViewClickListener
                            }
                            val et = viewHolder.getView<EditText>(R.id.et_asset_pwd)
                            val pwd = et.text.toString()

                            if (TextUtils.isEmpty(pwd.trim())) {
                                ToastUtils.show(getString(R.string.hint_assets_pass_dialog))
                                return@DialogViewClickListener
                            }
                            val et1 = viewHolder.getView<EditText>(R.id.et_asset_pwd)
                            val pwd1 = et1.text.toString()
                            confirmOrder2Seller4OTC(pwd1.trim())
                        } else {
                            ToastUtils.show(getString(R.string.otc_confirm_receipt_payment))
                        }
                        // Dismisses right after the request is started; the result arrives later
                        // in confirmOrder2Seller4OTC's observer.
                        tDialog.dismiss()
                    }
                }
            })
            .create()
            .show()
    }

    @SuppressLint("CheckResult")
    private fun cancelComplain4OTC() {
        orderId = intent?.getStringExtra("orderId")!!

        showProgressDialog()
        ApiClient.instance.cancelComplain(orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<Any?>() {
                override fun onSuccess(data: Any?) {
                    cancelProgressDialog()
                    getOrderDetail4OTC()
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    cancelProgressDialog()
                    ToastUtils.show(msg)
                }
            })
    }

    private fun getOrderStateEachMin() {
        // Ticks are produced on the io scheduler and delivered on the main thread, where
        // loopOrderState starts its own request.
        this.disposables.add(Observable.interval(0, 1, TimeUnit.MINUTES)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer))
    }

    /**
     * The getter builds a new observer on each access, so each subscribeWith gets a fresh one;
     * errors and completion are ignored.
     */
    val observer: DisposableObserver<Long>
        get() = object : DisposableObserver<Long>() {
            override fun onNext(aLong: Long) {
                loopOrderState()
            }

            override fun onError(e: Throwable) {}
            override fun onComplete() {}
        }

    /**
     * Polling watches for the order leaving status 1. When it does, the screen is redrawn from the
     * data it receives.
     */
    fun loopOrderState() {
        orderId = intent?.getStringExtra("orderId")!!

        // Shows no progress dialog, so polling is silent except for the failure toast.
        ApiClient.instance.getOrderDetail(orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<OTCOrderDetailBean?>() {
                override fun onSuccess(data: OTCOrderDetailBean?) {
                    // stop polling once the order is no longer waiting for payment
                    if (data?.status != 1) {
                        disposables.dispose()
                        payType = false
                        initView(data)
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    ToastUtils.show(msg)
                }
            })
    }

    companion object {
        /**
         * Starts this activity for one order; the id is stored under ORDERID, which every request
         * reads back.
         */
        fun enter2(context: Context, orderId: String) {
            val intent = Intent(context, SellPlaceOrderActivity::class.java)
            intent.putExtra(ORDERID, orderId)
            context.startActivity(intent)
        }

        val ORDERID = "orderId"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops polling and removes any pending countdown tick once the activity is gone.
        disposables.dispose()
        handler.removeCallbacks(runnable)
    }

}
