/*
 * A filter screen for cash-flow records: the user picks a coin, a flow type and a begin/end date,
 * and the picks go back to the caller as an activity result. onCreate reads the launch extras,
 * wires the click handlers, loads the type list on an io thread and fills in the default date
 * range. The types arrive later through initView, the coin comes back from CoinActivity through
 * onActivityResult, and submit packs selectedCoin, beginTime, endTime and the chosen type key into
 * the result. The companion newIntent overloads choose between free mode and fixed mode, where one
 * coin and one type key are locked in.
 */
package com.belnotix.fine.ui.newi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.belnotix.fine.R
import com.belnotix.fine.bean.CashFlowTypeBean
import com.belnotix.fine.ui.newi.main1.CoinActivity
import com.belnotix.fine.utils.ToastUtils
import com.belnotix.fine.utils.Utils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.belnotix.fine.wedegit.DataPickView.Builder
import com.belnotix.fine.wedegit.DataPickView.DateType
import com.belnotix.fine.wedegit.DataPickView.OnDateSelectedListener
import com.belnotix.fine.wedegit.LineAdaptiveLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 资金流水页面
 */
class NewCashFlowActivity : NewBaseActivity() {
    //选择的币的key
    var selectKey = ""

    //初次进入时候带进来的币种
    var selectCoin = ""

    //选择的币种
    var selectedCoin: String = ""

    /**
     * Passed to CoinActivity and replaced by its selected_id result; reset puts it back to 0.
     */
    var selectionPosition: Int = 0
    /**
     * True in free mode. newIntent(context, key, coin) sets it false, which hides show-more, locks
     * the coin and filters the types down to selectKey.
     */
    var isShowType = true

    /**
     * Only flips the show-more arrow and text; nothing else in this class reads it.
     */
    var typeChecked = false

    /**
     * These hold the range that submit returns. onCreate, reset and the date picker keep them in
     * step with tv_begin_time and tv_end_time.
     */
    var beginTime: String = ""
    var endTime: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_cash_flow)
        // Runs after setContentView because getData uses findViewById. It also sets isShowType and
        // selectKey before the type request can finish and call initView.
        getData()
        setClickListener()
        getChooseTitle()
        findViewById<TextView>(R.id.tv_begin_time)?.text = Utils.getPastDate()
        findViewById<TextView>(R.id.tv_end_time)?.text = Utils.getTodayDate()
        beginTime = Utils.getPastDate()
        endTime = Utils.getTodayDate()
    }

    fun getData() {
        // The !! throws if an extra is missing; both newIntent overloads always put them, as empty
        // strings in free mode.
        selectKey = intent.getStringExtra(CASHFLOWKEY)!!
        selectCoin = intent.getStringExtra(CASHFLOW_SELECT_COIN)!!
        isShowType = intent.getBooleanExtra(CASHFLOWKEYISCLICKED, true)
        if (!isShowType) {
            val showMore = findViewById<TextView>(R.id.tv_show_more)
            showMore.visibility = View.GONE
            val showMore2 = findViewById<ImageView>(R.id.iv_show_more)
            showMore2.visibility = View.GONE
            val changeSymbol = findViewById<TextView>(R.id.tv_change_symbol)
            changeSymbol.text = selectCoin
            selectedCoin = selectCoin
            val setUpCoin = findViewById<RelativeLayout>(R.id.activity_new_cash_flow_choose_symbol_layout)
            // A disabled view does not fire its click listener, so in fixed mode the handler set
            // later never opens CoinActivity.
            setUpCoin.isEnabled = false
        }
    }

    var options1Items: ArrayList<CashFlowTypeBean.CenceList> = ArrayList()
    fun initView(data: ArrayList<CashFlowTypeBean.CenceList>) {
        // initView is called from the network callback, which can arrive after the screen has
        // closed.
        if (isFinishing || isDestroyed) {
            return
        }
        val numOptions7 = data.size

        // Free mode copies every entry. With selectKey "a", fixed mode keeps only entries whose
        // key is "a"; if none match, the layout gets an empty list.
        if (isShowType) {
            for (i in 0 until numOptions7) {
                options1Items.add(data[i])
            }
        } else {
            for (i in 0 until numOptions7) {
                if (data[i].key == selectKey) {
                    options1Items.add(data[i])
                }
            }
        }
        findViewById<LineAdaptiveLayout>(R.id.ll_total_title).setSceneBeanData(options1Items, true)

    }
    
    fun setClickListener() {

        val beginTimeLayout = findViewById<LinearLayout>(R.id.ll_begin_time_layout)
        beginTimeLayout.setOnClickListener {
            // The first click preselects seven days ago; later clicks parse the date shown. The
            // flag is set when the picker opens, even if it is then cancelled.
            if (beginTimeStatus){
                val tvBeginTime = findViewById<TextView>(R.id.tv_begin_time)
                showDatePickDialog(0, Utils.stringToDate(tvBeginTime.text.toString()))
            }else{
                val calendar = Calendar.getInstance()
                // Calendar is lenient by default: on Jan 3 the day becomes -4, which rolls back to
                // late December of the previous year.
                calendar[Calendar.DAY_OF_YEAR] = calendar[Calendar.DAY_OF_YEAR] - 7
                val sevenAgo: Date = calendar.time
                showDatePickDialog(0, sevenAgo)
                beginTimeStatus = true
            }
        }
        val endTimeLayout = findViewById<LinearLayout>(R.id.ll_end_time_layout)
        endTimeLayout.setOnClickListener {
            if (endTimeStatus){
                val tvBeginTime = findViewById<TextView>(R.id.tv_end_time)
                showDatePickDialog(1, Utils.stringToDate(tvBeginTime.text.toString()))
            }else{
                // The first end-time click preselects the current moment.
                val calendar = Calendar.getInstance()
                val sevenAgo = calendar.time
                showDatePickDialog(1, sevenAgo)
                endTimeStatus = true
            }

        }
        val showMore = findViewById<TextView>(R.id.tv_show_more)
        showMore.setOnClickListener {
            typeChecked = !typeChecked
            if (typeChecked) {
                val image = findViewById<ImageView>(R.id.iv_show_more)
                image.setImageDrawable(getDrawable(R.mipmap.ic_arrow_take_up))
                val tvShowMore = findViewById<TextView>(R.id.tv_show_more)
                tvShowMore.text = getString(R.string.new_cash_flow_pack_up)

            } else {
                val image = findViewById<ImageView>(R.id.iv_show_more)
                image.setImageDrawable(getDrawable(R.mipmap.ic_arrow_open))
                val tvShowMore = findViewById<TextView>(R.id.tv_show_more)
                tvShowMore.text = getString(R.string.new_cash_flow_show_more)
            }
        }
        val setUpCoin = findViewById<RelativeLayout>(R.id.activity_new_cash_flow_choose_symbol_layout)
        setUpCoin.setOnClickListener {

            // The coin it sends back under selected_coin and selected_id is read in
            // onActivityResult.
            CoinActivity.start(this, selectedCoin, true, "", selectionPosition, true)


        }
        val reset = findViewById<Button>(R.id.btn_reset)
        reset.setOnClickListener {
            // Restores the defaults: no type selected, the default dates and the show-more arrow.
            // The coin label is reset only when the coin isn't locked.
            val layout = findViewById<LineAdaptiveLayout>(R.id.ll_total_title)
            layout.clearSelection()
            if (isShowType) {
                val setUpCoin = findViewById<TextView>(R.id.tv_change_symbol)
                setUpCoin.text = getString(R.string.charge_action_selectCoin)
            }
            findViewById<TextView>(R.id.tv_begin_time).text = Utils.getPastDate()
            findViewById<TextView>(R.id.tv_end_time).text = Utils.getTodayDate()
            beginTime = Utils.getPastDate()
            endTime = Utils.getTodayDate()
            findViewById<ImageView>(R.id.iv_show_more).setImageDrawable(getDrawable(R.mipmap.ic_arrow_open))
            findViewById<TextView>(R.id.tv_show_more).text = getString(R.string.new_cash_flow_show_more)
            // Clearing selectedCoin makes the submitted result mean all coins; a fixed coin is kept.
            selectedCoin = if (isShowType) "" else selectCoin
            selectionPosition = 0
        }
        val ok = findViewById<Button>(R.id.btn_submit)
        ok.setOnClickListener {
            val intent = Intent()
            // The caller reads these keys from the result. The type is the key of the label
            // selected in LineAdaptiveLayout.
            intent.putExtra("selected_coin", selectedCoin)
            intent.putExtra("cash_flow_begin_time", beginTime)
            intent.putExtra("cash_flow_end_time", endTime)
            val layout = findViewById<LineAdaptiveLayout>(R.id.ll_total_title)
            intent.putExtra("cash_flow_choose_type", layout.getLables().key)

            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Become true after the first click on each date field; see the click handlers above.
     */
    var beginTimeStatus = false
    var endTimeStatus = false

    /**
     * index 0 writes the begin date and 1 the end date; any other index is ignored by the when. A
     * null date leaves the builder's own default.
     */
    private fun showDatePickDialog(index: Int, date: Date? = null) {

        val builder = Builder(this)
        builder.setTextSize(10)
        if (date != null) {
            builder.setSelectedDate(date)
        }
        builder.setType(DateType.TYPE_YMD)
        builder.setFormat("yyyy-MM-dd")
        builder.setOnDateSelectedListener(object : OnDateSelectedListener {
            override fun onDateSelected(selectedDate: Date?) {
                var time = ""
                // If selectedDate is null, format throws, time stays empty, and that empty value
                // is still stored and shown.
                try {
                    val format = SimpleDateFormat("yyyy-MM-dd")
                    time = format.format(selectedDate)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Posts the field and TextView update to the main thread, whatever thread the
                // listener is called on.
                runOnUiThread {
                    when (index) {
                        0 -> {
                            beginTime = time
                            findViewById<TextView>(R.id.tv_begin_time).text = time
                        }
                        1 -> {
                            endTime = time
                            findViewById<TextView>(R.id.tv_end_time).text = time
                        }
                    }
                }
            }
        })
        builder.setOnCancelListener(null)
        builder.show()
    }

    /**
     * 获得选择的信息
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Runs for every request and result code. A null data keeps the previous coin. A missing
        // selected_coin extra stores the "select coin" prompt text, which submit would then return
        // as the coin.
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            val selectPosition = data.getIntExtra("selected_id", 0)
            selectedCoin = data.getStringExtra("selected_coin") ?: getString(R.string.charge_action_selectCoin)
            selectionPosition = selectPosition
        }

        val setUpCoin = findViewById<TextView>(R.id.tv_change_symbol)
        // An empty selectedCoin means all coins, so the label shows the all-coins text instead.
        setUpCoin.text = if (TextUtils.isEmpty(selectedCoin)) getString(R.string.select_all_coin) else selectedCoin

    }

    /**
     * 获取资金流水类型
     */
    fun getChooseTitle(){
        // Both callbacks dismiss the dialog, including the early return on a null list.
        showProgressDialog()
        ApiClient.instance.cashFlowType().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<CashFlowTypeBean>() {
                override fun onSuccess(bean: CashFlowTypeBean?) {
                    cancelProgressDialog()
                    // When the bean or its list is null, initView is never called and the type
                    // layout stays empty.
                    if (bean?.cenceList == null) {
                        return
                    }
                    initView(bean.cenceList)
                }

                override fun onFailure(code: Int, s: String?) {
                    super.onFailure(code, s)
                    cancelProgressDialog()
                    ToastUtils.show(s)
                }
            })
    }

    companion object {
        const val CASHFLOWKEY = "cashflowkey"
        const val CASHFLOW_SELECT_COIN = "cashflow_select_coin"
        const val CASHFLOWKEYISCLICKED = "cash_flow_key_is_click"

        /**
         * Free mode: empty key and coin, picker enabled. context must be an Activity or the cast
         * throws. The request code 9527 + 50 = 9577 is what callers match in their
         * onActivityResult.
         */
        fun newIntent(context: Context) {
            val intent = Intent(context, NewCashFlowActivity::class.java)
            intent.putExtra(CASHFLOWKEY, "")
            intent.putExtra(CASHFLOW_SELECT_COIN, "")
            intent.putExtra(CASHFLOWKEYISCLICKED, true)
            (context as Activity).startActivityForResult(intent, 9527 + 50)
        }
        /**
         * Fixed mode: the coin is preset and locked, and only the type whose key equals key is
         * offered.
         */
        fun newIntent(context: Context, key: String, coin: String) {
            val intent = Intent(context, NewCashFlowActivity::class.java)
            intent.putExtra(CASHFLOWKEY, key)
            intent.putExtra(CASHFLOW_SELECT_COIN, coin)
            intent.putExtra(CASHFLOWKEYISCLICKED, false)
            (context as Activity).startActivityForResult(intent, 9527 + 50)
        }
    }

}
