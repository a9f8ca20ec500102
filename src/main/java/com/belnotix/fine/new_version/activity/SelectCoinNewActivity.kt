/*
 * Lets the user pick a coin from the fund coin map loaded from the server. onCreate reads the
 * launch extras, then requests the map; on success every coin is cached in SymbolManager and the
 * map goes to setClickListener, which flattens and sorts it and wires the list, side bar, sticky
 * headers and search. selectList mirrors what the adapter shows and is used for click positions
 * and headers, while rechargeList keeps the full sorted list. A tap either opens the recharge or
 * withdraw screen directly or returns the chosen coin to the caller, depending on COIN_FROM.
 */
package com.belnotix.fine.new_version.activity

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.ArraySet
import android.view.View
import android.widget.EditText

import com.belnotix.fine.R
import com.belnotix.fine.bean.fund.AccountInfoNew
import com.belnotix.fine.bean.fund.FundCoinInfoNEWbean
import com.belnotix.fine.manager.SymbolManager
import com.belnotix.fine.new_version.activity.asset.NewVersionWithdrawNewActivity
import com.belnotix.fine.new_version.adapter.SelectCoinAdapter
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.new_version.utils.ImmersiveUtil
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.ToastUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.belnotix.fine.wedegit.SideBar
import com.belnotix.fine.wedegit.StickyHeaderDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaeger.library.StatusBarUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * android.util.ArraySet, used for mSideList, exists only from API 23, which matches this target.
 */
@TargetApi(Build.VERSION_CODES.M)
class SelectCoinNewActivity : NewBaseActivity() {


    /**
     * Extra keys read back in getData; both launchers always set all three.
     */
    companion object {
        const val COIN_FROM = "COIN_FROM"
        const val COIN_TYPE = "COIN_TYPE"
        const val TYPE = "TYPE"

        /**
         * The context must be an Activity because it is cast for startActivityForResult with
         * request code 321. COIN_FROM is false, so a tap returns the coin as a result.
         */
        fun enter2(context: Context, status: String, type: String) {
            val intent = Intent(context, SelectCoinNewActivity::class.java)
            intent.putExtra(COIN_TYPE, status)
            intent.putExtra(TYPE, type)
            intent.putExtra(COIN_FROM, false)
            (context as Activity).startActivityForResult(intent, 321)
        }

        /**
         * Starts without a result. COIN_FROM is true, so a tap opens the recharge or withdraw
         * screen itself.
         */
        fun enter2SelectCoin4WithdrawOrRecharge(context: Context, status: String, type: String) {
            val intent = Intent(context, SelectCoinNewActivity::class.java)
            intent.putExtra(COIN_TYPE, status)
            intent.putExtra(TYPE, type)
            intent.putExtra(COIN_FROM, true)
            context.startActivity(intent)
        }
    }

    private var fromAsset = false
    /**
     * Built from the fetched map in onSuccess and saved through SymbolManager.
     */
    var newbean: AccountInfoNew? = null
    /**
     * 可选择的币种
     */
    var coinList: ArrayList<FundCoinInfoNEWbean> = arrayListOf()
    /**
     * 充提可选择的币
     */
    private var rechargeList: ArrayList<FundCoinInfoNEWbean> = arrayListOf()
    /**
     * 显示给用户的rechargelist searchList
     */
    var selectList: ArrayList<FundCoinInfoNEWbean> = ArrayList()
    /**
     * Only "recharge" or "withdraw" fill rechargeList. Any other value leaves the list empty, so
     * the empty view is shown.
     */
    private var coinType = ""
    /**
     * Holds the distinct uppercase first letters of the shown coins. A set keeps each letter once,
     * so "BTC" and "BCH" give a single "B".
     */
    private var mSideList = ArraySet<String>()
    /**
     * Passed to getOtcAssets in getBiCoininfo.
     */
    private var Type = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.activity_search_coin)
        val mWindow = window
        // Lets the layout draw behind the status bar; the light mode below keeps the status bar
        // icons readable.
        mWindow.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        StatusBarUtil.setLightMode(this@SelectCoinNewActivity)
        // getData must run before getAccountBalance because setClickListener reads coinType when
        // the response arrives.
        getData()
        getAccountBalance()
    }

    fun getData() {
        if (intent != null) {

            // The !! throws if an extra is missing, so launch only through the companion methods.
            coinType = intent.getStringExtra(COIN_TYPE)!!
            Type = intent.getStringExtra(TYPE)!!
            fromAsset = intent.getBooleanExtra(COIN_FROM, false)
        }
    }

    /**
     * Runs once per successful fetch. Calling it again would append duplicates to coinList and
     * rechargeList, since neither is cleared.
     */
    fun setClickListener(allCoinMap: LinkedHashMap<String, ArrayList<FundCoinInfoNEWbean>>) {
        val set = allCoinMap.keys
        // Flattens the grouped map into one list in the map's insertion order, skipping null or
        // empty groups.
        for (key in set) {
            val accountInfoList = allCoinMap[key]
            if (accountInfoList == null || accountInfoList.isEmpty()) {
                continue
            }
            for (accountInfo in accountInfoList) {
                coinList.add(accountInfo)
            }
        }

        when (coinType) {
            "recharge", "withdraw" -> {
                for (bean in coinList) {
                    rechargeList.add(bean)
                }
            }
        }


        // Sorting before the copy keeps selectList, the side bar letters and the adapter data in
        // the same order.
        if (rechargeList.size > 1) {
            rechargeList.sortWith(StickComparator())
        }

        selectList.clear()
        selectList.addAll(rechargeList)

        addHeaderList(selectList)

        val sb_coin = findViewById<SideBar>(R.id.sb_coin)
                sb_coin?.setOnTouchingLetterChangedListener(object : SideBar.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(s: String) {
                // Scrolls to the first coin whose stick item equals the touched letter, ignoring
                // case, and stops at that first hit.
                for (position in 0 until rechargeList.size) {
                    if (rechargeList[position].getStickItem().equals(s, true)) {
                        val rv_coin = findViewById<RecyclerView>(R.id.rv_coin)
                        rv_coin?.scrollToPosition(position)

                        break
                    }
                }
            }
        })

        val rv_coin = findViewById<RecyclerView>(R.id.rv_coin)
        if (rv_coin != null) {
            rv_coin.layoutManager = LinearLayoutManager(context)
        }
        // The adapter starts with the full rechargeList. Search later swaps its data through
        // getFilterData.
        val adapter = SelectCoinAdapter(rechargeList)
        val rv_coin2 = findViewById<RecyclerView>(R.id.rv_coin)
        if (rv_coin2 != null) {
            adapter.bindToRecyclerView(rv_coin2)
            adapter.setEmptyView(R.layout.ly_empty_withdraw_address)

            val rv_coin = findViewById<RecyclerView>(R.id.rv_coin)
            rv_coin.adapter = adapter
            adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                    // fromAsset branches to the recharge or withdraw screen and closes this
                    // picker, so it is not left on the back stack.
                    if (fromAsset) {
                        when (coinType) {
                            "recharge" -> {
                                // CUSD cannot be recharged, so the user gets a warning and the
                                // picker closes instead of opening RechargeActivity.
                                if (selectList[position].displayCode == "CUSD") {
                                    ToastUtils.show(getString(R.string.warn_no_support_recharge))
                                    finish()
                                } else {
                                    RechargeActivity.enter2(context, selectList[position].coin, selectList[position].displayCode)
                                }
                            }
                            "withdraw" -> {
                                NewVersionWithdrawNewActivity.enter(context, selectList[position])
                            }
                        }
                        finish()
                    } else {
                        // Delivers the selection to the activity that called enter2, under the key
                        // "selected_coin" with RESULT_OK.
                        val intent = Intent()
                        intent.putExtra("selected_coin", selectList[position])
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }


                }
            })
            // Copies the filtered list into selectList, so click positions and sticky headers
            // index the rows actually shown, and rebuilds the side bar letters for them.
            adapter.listener = object : SelectCoinAdapter.FilterListener {
                override fun getFilterData(list: ArrayList<FundCoinInfoNEWbean>) {
                    selectList.clear()
                    selectList.addAll(list)

                    addHeaderList(selectList)
                    adapter.setNewData(list)
                }

            }
            val rv_coin2 = findViewById<RecyclerView>(R.id.rv_coin)
            if (rv_coin2 != null) {
                rv_coin2.addItemDecoration(StickyHeaderDecoration(this, object : StickyHeaderDecoration.OnStickyHeaderListener {
                    // Highlights the side bar letter that matches the current sticky header.
                    override fun onStickyHeaderChange(s: String?) {
                        val sb_coin = findViewById<SideBar>(R.id.sb_coin)
                        val value = s?.toUpperCase()
                        sb_coin.setChoose(value)
                    }

                    // Returns the lowercase first character of the stick item as header text, or
                    // "" when the position lies past selectList.
                    override fun getHeaderForPosition(position: Int): String {
                        if (selectList.size <= position) {
                            return ""
                        }
                        val value: String
                        val stickItem = selectList[position].getStickItem()
                        value = stickItem.substring(0, 1).toLowerCase()
                        return value
                    }

                    // Rows with the same first letter share one id and therefore one header; for
                    // example 'b' becomes 'B', id 66. Out-of-range positions get 0.
                    override fun getHeaderId(position: Int): Long {
                        if (selectList.size == 0 || selectList.size <= position) {
                            return 0
                        }
                        return Character.toUpperCase(selectList[position].getStickItem()[0]).toLong()
                    }
                }))
            }
            val sb_coin2 = findViewById<SideBar>(R.id.sb_coin)
            if (sb_coin2 != null) {
                sb_coin2.visibility = View.VISIBLE
            }
            val et_search = findViewById<EditText>(R.id.et_search)
            if (et_search != null) {

                // The watcher gets the adapter so that typed text can drive its filtering.
                et_search.addTextChangedListener(SearchTextWatcher(adapter))
            }

            findViewById<RecyclerView>(R.id.rv_coin).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(view: RecyclerView?, newState: Int) {
                    super.onScrollStateChanged(view, newState)

                    // Re-applies immersive mode on each scroll state change.
                    ImmersiveUtil.setImmersive(this@SelectCoinNewActivity)
                }
            })

        }
    }

    /**
     * Shows the side bar with one letter per distinct first character, or hides it when the list
     * is empty, for example after a search with no matches.
     */
    private fun addHeaderList(mList: ArrayList<FundCoinInfoNEWbean>) {
        if (mList.size > 0) {

            val sb_coin = findViewById<SideBar>(R.id.sb_coin)
            sb_coin.visibility = View.VISIBLE
            mSideList.clear()
            for (accountInfo in mList) {
                // substring(0, 1) needs a stick item with at least one character.
                mSideList.add(accountInfo.getStickItem().substring(0, 1).toUpperCase())
            }
            findViewById<SideBar>(R.id.sb_coin).setLetters(mSideList)
        } else {
            val sb_coin = findViewById<SideBar>(R.id.sb_coin)
            sb_coin.visibility = View.GONE
        }
    }


    @SuppressLint("SetTextI18n")
    private fun getBiCoininfo() {
        // Requests OTC assets for Type on the io thread and hands the result to CoinTypeConsumer
        // on the main thread.
        ApiClient.instance.getOtcAssets(Type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CoinTypeConsumer())
    }

    private fun getAccountBalance() {
        // The dialog is cancelled in both onSuccess and onFailure.
        showProgressDialog()
        ApiClient.instance.getFundCoinMap()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<LinkedHashMap<String, ArrayList<FundCoinInfoNEWbean>>>() {
                    override fun onSuccess(linkedHashMap: LinkedHashMap<String, ArrayList<FundCoinInfoNEWbean>>?) {
                        cancelProgressDialog()
                        // A null body only dismisses the dialog. The list is never built, so the
                        // screen stays without items.
                        if(linkedHashMap!=null){
                            var keys = linkedHashMap.keys
                            newbean = AccountInfoNew(linkedHashMap)
                            for (key in keys) {
                                val ainList = linkedHashMap[key]
                                if (ainList == null || ainList.isEmpty()) {
                                    continue
                                }
                                for (ain in ainList) {
                                    // Caches each coin under its coin key before the list is
                                    // built, so later lookups through SymbolManager can find it.
                                    SymbolManager.instance.saveCoinbtcsinfo(ain.coin, ain)
                                }
                            }
                            SymbolManager.instance.saveFundCoinsnew(newbean!!)
                            // Builds the UI only after the cache and newbean are saved.
                            setClickListener(linkedHashMap)
                        }
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        super.onFailure(code, msg)
                        cancelProgressDialog()
                        // Shows the server message in a snackbar. The list stays unbuilt, so the
                        // user has to reopen the screen to retry.
                        DisplayUtil.showSnackBar(this@SelectCoinNewActivity.window?.decorView, msg, false)
                    }
                })
    }

}
