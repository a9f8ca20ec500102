/*
 * Shows one contract's past orders in a list, fetched from the server with filter values that the
 * user sets in a screening panel. The activity is opened with a contract id, and it looks that
 * contract up to seed the symbol and contract type. The screening listener overwrites the filter
 * fields and fetches again, and onResume fetches as well, so the first load happens on resume. A
 * non-empty result refills the shared orderBeanList and builds a new adapter, while an empty or
 * failed result clears that list and refreshes whatever adapter exists.
 */
package com.belnotix.fine.treaty

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.bean.treaty.ActiveOrderListBean
import com.belnotix.fine.bean.treaty.ContractBean
import com.belnotix.fine.manager.CoinManager
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.new_version.utils.ImmersiveUtil
import com.belnotix.fine.new_version.view.ScreeningPopupWindowView
import com.belnotix.fine.treaty.adapter.ContractHistoryEntrustAdapter
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_contract_history_entrust.*

class ContractHistoryEntrustActivity :NewBaseActivity(){

    companion object {
        /**
         * Puts the id under the "contractId" extra key, which onCreate reads back.
         */
        fun enter2(context: Context,contractId: String){
             val intent = Intent(context,ContractHistoryEntrustActivity::class.java)
            intent.putExtra("contractId",contractId)
            context.startActivity(intent)

        }
    }
    var contractBean: ContractBean? = null

    var adapter: ContractHistoryEntrustAdapter? = null

    var contractId: String = ""
    // Sent as the cancel filter; the panel sets "0" when isOpen is true, otherwise "1".
    var isShowCanceled = "0"
    // These filter fields start empty and are sent unchanged on every request until the screening
    // panel overwrites them.
    var side = ""
    var positionsMainType = ""
    var startTime = ""
    var endTime = ""
    var symbol = ""
    var contractType = ""
    var typeForSelect = ""
    // The adapter is built over this same list, so it is cleared and refilled in place rather than
    // replaced.
    var orderBeanList = ArrayList<ActiveOrderListBean.Order>()
    // Makes spw_layout.setMage() run only the first time the panel is shown.
    var isfrist = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contract_history_entrust)
        ImmersiveUtil.setImmersive(this)


        contractId = intent?.getStringExtra("contractId")?:""

        // The id is parsed to Int for the lookup; symbol joins base and quote, so base "BTC" with
        // quote "USDT" gives "BTCUSDT".
        contractBean = CoinManager.getContractBean(contractId.toInt())
        symbol = contractBean?.baseSymbol+contractBean?.quoteSymbol
        contractType = contractBean?.contractType.toString()


        iv_back?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        setSupportActionBar(anim_toolbar)
        ly_appbar?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // Swaps titles once the bar has scrolled 140 px: an offset of -150 gives 150,
                // which shows tv_title and hides tv_sub_title.
                if (Math.abs(verticalOffset) >= 140) {
                    tv_title?.visibility = View.VISIBLE
                    tv_sub_title?.visibility = View.GONE
                } else {
                    tv_title?.visibility = View.GONE
                    tv_sub_title?.visibility = View.VISIBLE
                }
            }
        })
        // Toggles the screening panel between shown and gone.
        right_icon.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                if (spw_layout.visibility == View.VISIBLE){
                    spw_layout.visibility = View.GONE
                }else{
                    spw_layout.visibility = View.VISIBLE
                    if (isfrist){
                        isfrist = false
                        spw_layout.setMage()
                    }
                }

            }

        })

        spw_layout.setContractScreeningListener(object : ScreeningPopupWindowView.ContractScreeningListener {
            override fun onScreeningChanged(isOpen: Boolean,
                                            series: String,
                                            contractTypeCode: Int,
                                            type: Int,
                                            time: Int,
                                            begin: String,
                                            end: String,
                                            listType: Int) {
                var direction = ""
                var mainType = ""
                // Type 1 maps to "BUY" and 2 to "SELL"; any other value leaves direction empty,
                // and time does the same for mainType.
                when (type) {
                    1 -> direction = "BUY"
                    2 -> direction = "SELL"
                }
                when (time) {
                    1 -> mainType = "1"
                    2 -> mainType = "2"

                }
                this@ContractHistoryEntrustActivity.isShowCanceled = if (isOpen) "0" else "1"
                this@ContractHistoryEntrustActivity.side = direction
                this@ContractHistoryEntrustActivity.positionsMainType = mainType
                this@ContractHistoryEntrustActivity.startTime = begin
                this@ContractHistoryEntrustActivity.endTime = end
                this@ContractHistoryEntrustActivity.typeForSelect = listType.toString()
                this@ContractHistoryEntrustActivity.contractType = contractTypeCode.toString()

                // An empty series restores the symbol built from the contract, so only a
                // chosen series replaces it.
                if (series.isNotEmpty()) {
                    // For example, a chosen series of "ETHUSDT" is sent as the symbol in place of
                    // the contract's own.
                    this@ContractHistoryEntrustActivity.symbol = series
                } else {
                    this@ContractHistoryEntrustActivity.symbol = contractBean?.baseSymbol+contractBean?.quoteSymbol
                }
               // Refetches at once so the list reflects the new filters.
               getHistoryEntrust4Contract()
            }

        })
    }

    // Copies the orders into orderBeanList, then builds and binds a fresh adapter on each call,
    // with item_new_empty as its empty view.
    fun initAdapterView(orderList: ArrayList<ActiveOrderListBean.Order>){
        orderBeanList.clear()
        orderBeanList.addAll(orderList)
        adapter  =  ContractHistoryEntrustAdapter(orderBeanList)

        rv_history_entrust?.setHasFixedSize(true)
        rv_history_entrust?.layoutManager = LinearLayoutManager(context)
        // If the RecyclerView is missing, the method returns here, so no adapter or empty view is
        // attached.
        adapter?.bindToRecyclerView(rv_history_entrust?:return)
        rv_history_entrust?.adapter = adapter
        adapter?.setEmptyView(R.layout.item_new_empty)
    }

    override fun onResume() {
        super.onResume()
        getHistoryEntrust4Contract()
    }
    private fun getHistoryEntrust4Contract(){
        // With no login, no request is made and the list is left as it was.
        if (!LoginManager.checkLogin(context,false)){
            return
        }
        // All filter fields are passed as strings; the two fixed values "1000" and "1" are sent
        // the same on every call.
        ApiClient.instance.historyEntrust(symbol,
                contractType,
                "1000",
                "1",
                isShowCanceled,
                side,
                positionsMainType,
                startTime,
                endTime,
                typeForSelect
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<ActiveOrderListBean>(){
                    override fun onSuccess(bean: ActiveOrderListBean?) {
                        Log.d(TAG,"==========="+bean)
                        bean?.run {
                            // A null or empty order list clears the shown rows; if no adapter has
                            // been built yet, only the list is cleared.
                            if (this.orderList == null ||  this.orderList?.isEmpty()!!){
                                orderBeanList.clear()
                                adapter?.notifyDataSetChanged()
                                return
                            }
                            initAdapterView(this.orderList?:return)
                        }
                    }

                    // On failure the server message appears in a snackbar, and the previous rows
                    // are cleared so stale results are not shown.
                    override fun onFailure(code: Int, msg: String?) {
                       DisplayUtil.showSnackBar(window?.decorView,msg,false)
                       orderBeanList.clear()
                       adapter?.notifyDataSetChanged()
                       Log.d(TAG, "====getHistoryEntrust4Contract:code = $code" + ",msg = $msg====")
                    }
                })
    }
}
