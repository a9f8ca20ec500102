/*
 * Hosts the contract trading screen: it shows the current contract's name, swaps the child area
 * between a trade page and a position page, and opens the contract drawer from the title. The two
 * companion LiveData objects are static, so every instance of this fragment and any other class
 * can post to them. The contract observer rewrites the title and resets the price, and the
 * close-price observer fills in the price and its color. The isHoldPosition flag connects the
 * position tab's login check to onFragmentResume, so the tab can switch once a login has
 * succeeded.
 */
package com.belnotix.fine.new_version.fragment

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.DrawerLayout
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.base.LazyLoadBaseFragment
import com.belnotix.fine.bean.treaty.ContractBean
import com.belnotix.fine.manager.CoinManager
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.activity.ContractMarketDetailActivity
import com.belnotix.fine.new_version.utils.ColorUtil
import com.belnotix.fine.ui.newi.main1.NewMainActivity
import com.jaeger.library.StatusBarUtil
import org.jetbrains.anko.textColor

class ContractFragment : LazyLoadBaseFragment() {

    private var param1: String? = null
    private var param2: String? = null

    /**
     * 是否为点击持仓Tab
     */
    private var isHoldPosition = false

    /**
     * Kept in a field so that onDestroyView can remove this exact observer, because it is
     * registered with observeForever.
     */
    private var closePriceObserver: Observer<HashMap<String, Double>>? = null

    /**
     * Stays uninitialized when CoinManager.getContractBean() returns null in initData, so reads
     * must first pass isCurrentContractInitialzed().
     */
    lateinit var currentContract: ContractBean

    override fun setLayoutId(): Int {
        return R.layout.fragment_contract
    }

    override fun initData() {
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }


        // On a null bean the elvis branch returns without assigning anything, which leaves
        // currentContract uninitialized.
        CoinManager.getContractBean()?.run {
            currentContract = this
        } ?: return
    }

    /**
     * The status bar gets item_country_bg here, and onFragmentResume later replaces it with
     * bg_color.
     */
    override fun initView() {
        StatusBarUtil.setColor(
            activity,
            ContextCompat.getColor(context!!, R.color.item_country_bg)
        );


        // Guards against reading currentContract before it is set, which would throw
        // UninitializedPropertyAccessException.
        if (isCurrentContractInitialzed()) {
            view?.findViewById<TextView>(R.id.tv_contract)?.run {
                text =
                    StringBuilder()
                        .append(currentContract.baseSymbol)
                        .append(currentContract.quoteSymbol).append(" ").append(
                            CoinManager.getContractName(
                                this@ContractFragment.context!!,
                                currentContract.contractType,
                                currentContract.settleTime
                            )
                        ).toString()

            }
        }

        // Bound to this fragment's lifecycle, so LiveData delivers the latest posted contract once
        // the fragment is active and again on each new post. Every field is read with ?. because
        // the posted value may be null.
        liveData4Contract.observe(this, Observer {

            view?.findViewById<TextView>(R.id.tv_contract)?.run {

                text =
                    StringBuilder()
                        .append(it?.baseSymbol)
                        .append(it?.quoteSymbol).append(" ").append(
                            CoinManager.getContractName(
                                this@ContractFragment.context!!,
                                it?.contractType,
                                it?.settleTime
                            )
                        ).toString()
            }


            // The old contract's price is cleared to "--" until liveData4ClosePrice delivers a
            // price for the new contract.
            view?.findViewById<TextView>(R.id.tv_close_price)?.run {
                setText("--")
            }


            Log.d(TAG, "======LiveData:${it?.symbol}========")


            // Runs after the UI has been reset, passing the new contract's id, which may be null,
            // with true.
            CoinManager.updateSubscribe(it?.id, true)
        })


        view?.findViewById<ImageButton>(R.id.ib_kline)?.run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    ContractMarketDetailActivity.start(this@ContractFragment.context!!)
                    // postValue queues the bean for delivery on the main thread, so the detail
                    // activity's observers receive it asynchronously after start() has been
                    // called.
                    ContractMarketDetailActivity.getLiveData().postValue(CoinManager.getContractBean())
                }
            })
        }


        view?.findViewById<TextView>(R.id.tv_contract)?.run {

            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // Sets the drawer LiveData to false before the contract drawer is opened from
                    // the activity's layout.
                    NewMainActivity.getLiveData4Drawer().value = false

                    activity?.findViewById<DrawerLayout>(R.id.contract_slide_drawer_layout)?.run {
                        openDrawer(Gravity.START)
                    }
                }
            })
        }


        // The first child page is added with add, and later tab switches use replace. The class
        // simple name is used as the tag.
        childFragmentManager.beginTransaction()?.run {
            add(
                R.id.fragment_container,
                ContractTradeFragment(),
                ContractTradeFragment::class.java.simpleName
            )?.commitAllowingStateLoss()
        }


        view?.findViewById<RadioGroup>(R.id.rg_buy_sell)?.run {

            setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    when (checkedId) {
                        R.id.rb_trade -> {
                            // Uses replace, so any PositionFragment already in the
                            // container is removed.
                            childFragmentManager.beginTransaction()?.run {
                                replace(
                                    R.id.fragment_container,
                                    ContractTradeFragment(),
                                    ContractTradeFragment::class.java.simpleName
                                )?.commitAllowingStateLoss()
                            }
                        }

                        // The flag is raised before the login check. If checkLogin returns false
                        // it stays true, so onFragmentResume re-checks and can still switch to
                        // positions.
                        R.id.rb_hold_position -> {
                            isHoldPosition = true

                            val isLogined = LoginManager.checkLogin(this@ContractFragment.context!!, true)
                            if (isLogined) {
                                isHoldPosition = false

                                childFragmentManager.beginTransaction()?.run {
                                    replace(
                                        R.id.fragment_container,
                                        PositionFragment(),
                                        PositionFragment::class.java.simpleName
                                    )?.commitAllowingStateLoss()
                                }
                            }

                        }
                    }
                }
            })
        }

        // observeForever is not tied to this fragment's lifecycle, so removeObservers(this) in
        // onFragmentPause does not detach it and the listener keeps running while the fragment is
        // off screen; it is removed in onDestroyView.
        closePriceObserver = object : Observer<HashMap<String, Double>> {
            // Expects a non-null map with at least one entry, and reads only the first entry. For
            // {"1234.5": -0.8} the text becomes "1234.5", and compareTo(0.0) gives -1, so
            // getMainBgColorType receives false. A value of 0.0 gives true.
            override fun onChanged(hashMap: HashMap<String, Double>?) {
                view?.findViewById<TextView>(R.id.tv_close_price)?.run {
                    setText(hashMap?.keys?.first()!!)
                }

                view?.findViewById<TextView>(R.id.tv_close_price)?.run {
                    textColor = ColorUtil.getMainBgColorType(hashMap!!.values.first().compareTo(0.0) >= 0)
                }
            }
        }
        liveData4ClosePrice.observeForever(closePriceObserver!!)
    }


    /**
     * Uses a reflective property reference because a lateinit property can only be tested with
     * isInitialized.
     */
    fun isCurrentContractInitialzed() = this::currentContract.isInitialized


    override fun onFragmentResume() {
        StatusBarUtil.setColor(
            activity,
            ContextCompat.getColor(context!!, R.color.bg_color)
        );

        // Runs only while a position-tab request is still waiting for login. This time checkLogin
        // is called with false.
        if (isHoldPosition) {
            val isLogined = LoginManager.checkLogin(context!!, false)

            if (isLogined) {

                // The flag is cleared first, so a later resume does not switch again. Child 1 of
                // rg_buy_sell is then checked and PositionFragment is shown.
                isHoldPosition = false

                (view?.findViewById<RadioGroup>(R.id.rg_buy_sell)?.getChildAt(0) as RadioButton).isChecked = false

                (view?.findViewById<RadioGroup>(R.id.rg_buy_sell)?.getChildAt(1) as RadioButton).isChecked = true

                childFragmentManager.beginTransaction()?.run {
                    replace(
                        R.id.fragment_container,
                        PositionFragment(),
                        PositionFragment::class.java.simpleName
                    )?.commitAllowingStateLoss()
                }

            } else {
                (view?.findViewById<RadioGroup>(R.id.rg_buy_sell)?.getChildAt(0) as RadioButton).isChecked = true

                (view?.findViewById<RadioGroup>(R.id.rg_buy_sell)?.getChildAt(1) as RadioButton).isChecked = false
            }

        }

    }

    override fun onFragmentPause() {
        liveData4ClosePrice.removeObservers(this)
    }

    /**
     * Detaches the forever observer from initView. The null-safe let covers the case where
     * initView never registered one.
     */
    override fun onDestroyView() {
        closePriceObserver?.let { liveData4ClosePrice.removeObserver(it) }
        // Clearing the field drops this fragment's reference to the observer before the view is
        // torn down.
        closePriceObserver = null
        super.onDestroyView()
    }


    companion object {

        /**
         * Being static, this holds the last posted contract across fragment instances, and a new
         * observer receives that value when it becomes active.
         */
        val liveData4Contract = MutableLiveData<ContractBean>()

        /**
         * Each posted map is expected to carry the price text as its key and a signed number as
         * its value, which selects the text color.
         */
        val liveData4ClosePrice = MutableLiveData<HashMap<String, Double>>()


        /**
         * param1 defaults to "" while param2 must be given. Both travel in the arguments Bundle
         * and are read back in initData.
         */
        @JvmStatic
        fun newInstance(param1: String = "", param2: String) =
            ContractFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
