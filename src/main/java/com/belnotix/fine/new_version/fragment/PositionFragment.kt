/*
 * Shows the user's open contract positions in a pull-to-refresh list and lets each row add margin,
 * close the position, or change its leverage. initView wires the list, the adapter and the per-row
 * button clicks. Both onFragmentResume and the swipe gesture call getPosition4Contract, which
 * fetches positions, moves those of the current contract to the front and gives the list to the
 * adapter. takeOrder and transferMargin4Contract send their requests on the io scheduler and
 * handle the reply on the main thread. On success, each of them reloads the positions so the list
 * matches the server.
 */
package com.belnotix.fine.new_version.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import com.belnotix.fine.R
import com.belnotix.fine.base.LazyLoadBaseFragment
import com.belnotix.fine.bean.treaty.UserPositionBean
import com.belnotix.fine.bean.treaty.UserPositionBean.Position
import com.belnotix.fine.manager.CoinManager
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.dialog.DialogHelper
import com.belnotix.fine.new_version.dialog.DialogHelper.OnPasswordListener
import com.belnotix.fine.new_version.utils.AdjustLeverUtil
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.treaty.adapter.PositionAdapter
import com.belnotix.fine.utils.StringUtils
import com.belnotix.fine.utils.ToastUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemChildClickListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_position.*

/**
 * 持仓Fragment
 *
 */
class PositionFragment : LazyLoadBaseFragment() {

    // param1 and param2 are filled from the fragment arguments in initData, and nothing else in
    // this class reads them.
    private var param1: String? = null
    private var param2: String? = null
    // The adapter starts with an empty list so it can be bound before any data arrives. Later data
    // replaces that list through setNewData.
    var adapter: PositionAdapter = PositionAdapter(ArrayList())
    // The same list instance is refilled on every fetch and passed to the adapter. Clearing it
    // therefore also changes what the adapter holds until setNewData runs.
    var userPositionList = ArrayList<Position?>()

    override fun initData() {
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    // Runs each time the lazily loaded fragment becomes visible, so the positions are fetched
    // again on every return.
    override fun onFragmentResume() {
        getPosition4Contract()
    }

    // The refresh listener is attached before the list is set up. bindToRecyclerView must come
    // before setEmptyView, because the empty layout is inflated against the bound RecyclerView.
    override fun initView() {
        onSelectClick()
        rv_position?.setHasFixedSize(true)
        rv_position?.layoutManager = LinearLayoutManager(context)
        adapter.bindToRecyclerView(rv_position)
        rv_position?.adapter = adapter
        adapter.setEmptyView(R.layout.item_new_empty)
        // position is the adapter index of the tapped row. The row item is cast to Position before
        // the clicked view's id is checked.
        adapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int ->
            adapter!!.data[position].let {
                val itemPosition = it as Position
                when (view?.id) {
                    // Whatever the password dialog returns is sent as the margin amount for this
                    // position and contract.
                    R.id.tv_deposit -> {
                        //追加保证金
                        DialogHelper.showPasswordDialog(context!!, itemPosition, object : OnPasswordListener {
                            override fun onPassword(content: String) {
                                transferMargin4Contract("${itemPosition.id}", "${itemPosition.contractId}", content)
                            }
                        })
                    }
                    // Closes the whole position at the index price, using takeOrder with an empty
                    // price.
                    R.id.btn_take_order -> {
                        takeOrder(itemPosition)
                    }
                    R.id.btn_adjust_lever -> {
                        // Contract mode opens the leverage adjuster. On success it updates the
                        // button text in place, then reloads so the rest of the row follows.
                        // Otherwise a confirm dialog collects a price and a volume.
                        if (CoinManager.isContractMode()) {
                            AdjustLeverUtil(context!!, itemPosition.contractId!!, "${itemPosition.leverageLevel}", object : AdjustLeverUtil.AdjustLeverListener {
                                override fun adjustSuccess(value: String) {
                                    // getViewByPosition returns null when the row is not laid out,
                                    // so the label is only changed if the row is on screen.
                                    if (adapter.getViewByPosition(position, R.id.btn_adjust_lever) != null) {
                                        val adjustLleverage = adapter.getViewByPosition(position, R.id.btn_adjust_lever) as TextView
                                        adjustLleverage.setText(StringUtils.getString(R.string.contract_action_editLever) + "(" + value + "x)")
                                    }
                                    Log.d(OnItemChildClickListener.TAG, "==当前杠杆==$value")
                                    getPosition4Contract()
                                }

                                override fun adjustFailed(msg: String) {
                                    DisplayUtil.showSnackBar(activity?.window?.decorView, msg, false)
                                }
                            })
                        } else {
                            DialogHelper.showConfirmDialog(context!!, itemPosition, object : OnPasswordListener {
                                override fun onPassword(content: String) {
                                    // The dialog result is read as "price/volume". For example,
                                    // "42000/3" gives price "42000" and volume "3".
                                    val split = content.split("/")
                                    takeOrder(itemPosition, split[0], split[1])
                                }

                            })
                        }
                    }
                }

            }

        }
    }

    fun onSelectClick() {
        swipe_refresh?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getPosition4Contract()
            }

        })
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_position
    }

    /**
     * 获取持仓，当前合约的持仓排在最前
     */
    private fun getPosition4Contract() {
        // When the user is not logged in, the list is emptied and the spinner is stopped, so old
        // positions do not stay on screen.
        if (!LoginManager.checkLogin(context, false)) {
            adapter.setNewData(ArrayList())
            swipe_refresh?.isRefreshing = false
            return
        }
        ApiClient.instance.fetchPositions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<UserPositionBean?>() {
                    override fun onSuccess(bean: UserPositionBean?) {
                        Log.d(TAG, "===========$bean")
                        swipe_refresh?.isRefreshing = false
                        // A null reply or a null positions field is treated as an empty list.
                        val position = bean?.positions ?: ArrayList<Position>()
                        userPositionList.clear()
                        userPositionList!!.addAll(position)
                        val currentCoinId = CoinManager.getCurrentContractId()
                        // Moves rows of the current contract to the front and keeps their order.
                        // For example, ids [5, 7, 5] with current id 5 give a filter of [5, 5],
                        // leaving [7], and the final list is [5, 5, 7]. A null contractId counts
                        // as -1.
                        val filterList =
                                userPositionList.filter {
                                    return@filter (it?.contractId
                                            ?: -1) == currentCoinId
                                }
                        userPositionList.removeAll(filterList)
                        userPositionList.addAll(0, filterList)
                        adapter.setNewData(userPositionList)
                    }

                    // The spinner is stopped on failure too, or it would keep turning.
                    override fun onFailure(code: Int, msg: String?) {
                        swipe_refresh?.isRefreshing = false
                        ToastUtils.show(msg)
                        Log.d(TAG, "====Contract:code = $code,msg = $msg====")
                    }
                })
    }

    /**
     * 下单
     */
    private fun takeOrder(item: Position?, price: String = "", volume: String = "") {
        Log.d(TAG, "======市价下单====" + item?.leverageLevel + "===")
        ApiClient.instance.placeOrder(
                "${item?.contractId}",
                if (TextUtils.isEmpty(price)) "${item?.volume}" else volume, if (TextUtils.isEmpty(price)) "${item?.indexPrice}" else price, 2, null,
                if (item?.side == "BUY") "SELL" else "BUY", "1", "${item?.leverageLevel}", "${item?.id}")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<Any?>() {
                    // Reloads after the order is accepted so the closed or reduced position shows
                    // its new state.
                    override fun onSuccess(any: Any?) {
                        DisplayUtil.showSnackBar(activity?.window?.decorView, StringUtils.getString(R.string.contract_tip_submitSuccess))
                        Log.d(TAG, "===========" + any.toString())
                        getPosition4Contract()
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        DisplayUtil.showSnackBar(activity?.window?.decorView, msg, false)
                        Log.d(TAG, "====takeOrder:code = " + code + ",msg = " + msg + "====")
                    }
                })
    }

    /**
     * 追加保证金
     */
    private fun transferMargin4Contract(positionId: String, contractId: String, amount: String) {
        // Unlike the fetch, this returns quietly without clearing the list or showing a message.
        if (!LoginManager.checkLogin(context, false)) {
            return
        }
        ApiClient.instance.transferMargin(positionId, contractId, amount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<Any?>() {
                    // Reloads first, so the margin shown on the row catches up with the change.
                    override fun onSuccess(o: Any?) {
                        getPosition4Contract()
                        DisplayUtil.showSnackBar(activity?.window?.decorView, StringUtils.getString(R.string.contract_modify_the_success))
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        Log.d(TAG, "=======transferMargin4Contract()=" + code + "," + msg + "=======")
                        DisplayUtil.showSnackBar(activity?.window?.decorView, msg, false)
                    }
                })
    }



    // Only delegates to the base class.
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * These Bundle keys are written by newInstance and read back in initData.
         */
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"


        /**
         * 使用此辅助方法创建此片段的新实例
         * 使用提供的参数。
         *
         * @param param1 参数1.
         * @param param2 参数2.
         * @return 片段的A实例。
         */
        @JvmStatic
        fun newInstance(param1: String = "", param2: String = ""): PositionFragment {
            // Both params default to empty strings, so the arguments always contain both keys.
            val fragment = PositionFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}
