/*
 * Shows a scrolling list of cash-flow records for one transaction scene, loaded from the API, and
 * reloads it when a filter screen returns a result. newInstance stores the scene in the arguments,
 * and initView reads it, wires the adapter to the shared list, publishes the scene and starts the
 * first request. getCashFlowList replaces the list contents on each success. onActivityResult
 * updates the time, scene and symbol filters before requesting again. A tapped item is handed to
 * CashFlowDetailActivity through its live data before that screen opens.
 */
package com.belnotix.fine.new_version.activity.asset

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.belnotix.fine.R
import com.belnotix.fine.base.LazyLoadBaseFragment
import com.belnotix.fine.bean.fund.CashFlowBean
import com.belnotix.fine.bean.versionbean.CashFlowSceneBean
import com.belnotix.fine.new_version.activity.CashFlowDetailActivity
import com.belnotix.fine.ui.adapter.CashFlowAdapter
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_cash_flow_detail.*

class CashFlowDetailFragment : LazyLoadBaseFragment() {

    private var adapter: CashFlowAdapter? = null

    var sceneBean: CashFlowSceneBean.Scene? = null

    // The adapter wraps this list and it is only changed in place, so each notifyDataSetChanged
    // shows its current contents.
    var list = arrayListOf<CashFlowBean.Finance>()

    var transactionScene = ""

    var startTime = ""

    var endTime = ""

    // Converted with toInt for every request, so it must stay numeric; nothing here changes it
    // from "1".
    var page = "1"


    // Empty until a filter result supplies a symbol.
    private var symbolForSelect = ""

    companion object {
        /**
         * Request code matched in onActivityResult; the string constants below are bundle and
         * extra keys, except the two scene values.
         */
        const val TYPE_FILTER = 1

        const val TYPE_DEPOSIT = "deposit"

        const val TYPE_OTC_TRANSFER = "otc_transfer"

        const val TRANSACTIONSCENE = "TRANSACTIONSCENE"

        const val SYMBOL = "BTC"

        const val START_TIME = "start_time"

        const val END_TIME = "end_time"

        const val STATUS = "status"

        fun newInstance(transactionScene: String): CashFlowDetailFragment {
            val fragment = CashFlowDetailFragment()
            val data = Bundle()
            data.putString(TRANSACTIONSCENE, transactionScene)
            fragment.arguments = data
            return fragment
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_cash_flow_detail
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The published scene is always the deposit one, whatever transactionScene the arguments
        // hold.
        sceneBean = CashFlowSceneBean.Scene(TYPE_DEPOSIT, getString(R.string.assets_action_chargeCoin)) //充币

        arguments?.let {
            // The non-null assertion throws if the arguments bundle lacks this key.
            transactionScene = it.getString(TRANSACTIONSCENE)!!
        }

        adapter = CashFlowAdapter(list)
        rv_cash_flow?.layoutManager = LinearLayoutManager(context)

        CashFlowDetailActivity.liveData4Scene.postValue(sceneBean)

        rv_cash_flow?.adapter = adapter
        // If the view is not found, initView returns here and skips the empty view, click listener
        // and first load.
        adapter?.bindToRecyclerView(rv_cash_flow ?: return)
        adapter?.setEmptyView(R.layout.item_new_empty)
        adapter?.setOnItemClickListener { adapter, _, position ->
            CashFlowDetailActivity.liveData4Scene.postValue(sceneBean)
            // position indexes the same list the adapter displays.
            CashFlowDetailActivity.liveData4CashFlowBean.postValue(list[position])
            CashFlowDetailActivity.enter2(context!!)
        }

        // The first load sends an empty symbol and empty times.
        getCashFlowList(symbolForSelect, transactionScene, page, startTime, endTime)
    }

    private fun getCashFlowList(symbol: String, transactionScene: String, page: String, begTime: String, endTime: String) {
        ApiClient.instance
                .getCashFlow(symbol, transactionScene, begTime, endTime, 100, page.toInt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<CashFlowBean>() {
                    override fun onSuccess(result: CashFlowBean?) {
                        // Cleared before the null check, so a response without financeList empties
                        // the list and shows the empty view.
                        list.clear()
                        result?.financeList ?: let {
                            adapter?.notifyDataSetChanged()
                            return
                        }
                        list.addAll(result.financeList)
                        adapter?.notifyDataSetChanged()
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        super.onFailure(code, msg)
                        DisplayUtil.showSnackBar(activity?.window?.decorView, msg, false)
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == TYPE_FILTER && data != null) {
            // Each extra is asserted non-null, so a result missing any of them throws.
            startTime = data.getStringExtra(START_TIME)!!
            this.endTime = data.getStringExtra(END_TIME)!!
            // An otc_transfer scene stays fixed; any other scene is replaced by the returned
            // status.
            if (transactionScene != TYPE_OTC_TRANSFER) {
                transactionScene = data.getStringExtra(STATUS)!!
            }
            symbolForSelect = data.getStringExtra(SYMBOL)!!

            // Reloads the same page with the new filters.
            getCashFlowList(symbolForSelect, transactionScene, page, startTime, endTime)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initData() {
    }
}
