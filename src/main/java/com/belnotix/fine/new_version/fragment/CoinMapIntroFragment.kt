/*
 * Shows a coin's profile (symbol, issue time, issued and circulating amounts, links and
 * introduction) as one page of a WrapContentViewPager. The coin shown is driven by the
 * activity-scoped DetailViewModel, not by the coin_name argument. Each emission of
 * currentCoinMapLiveData yields a base symbol that is fetched through ApiClient on the io
 * scheduler. Success fills the TextViews on the main thread, and failure shows a snackbar. Create
 * instances through newInstance so that viewPager is set before onCreateView runs.
 */
package com.belnotix.fine.new_version.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.base.getViewModel
import com.belnotix.fine.bean.versionbean.CoinIntroBean
import com.belnotix.fine.detail.DetailViewModel
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.belnotix.fine.wedegit.WrapContentViewPager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 币种简介
 */
class CoinMapIntroFragment : Fragment() {

    companion object {

        const val COIN_NAME ="coin_name"
         /**
          * viewPager is kept only in a field, not in the Bundle, so a fragment recreated from
          * saved state has only coinName and a null viewPager.
          */
         fun newInstance(viewPager: WrapContentViewPager,coinName:String):CoinMapIntroFragment{
            val introFragment = CoinMapIntroFragment()
             introFragment.viewPager = viewPager
            val bundle = Bundle()
            bundle.putString(COIN_NAME,coinName)
            introFragment.arguments = bundle
            return introFragment
        }
    }
    val TAG = CoinMapIntroFragment::class.java.simpleName

    /**
     * The ViewModel is shared through the activity, so the fragment sees the same coin selection
     * as the other pages. On first access, activity!! throws if the fragment is detached.
     */
    private val detailViewModel: DetailViewModel by lazy { getViewModel(activity!!, DetailViewModel::class.java) }

    private var viewPager: WrapContentViewPager? = null



    private var coinName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if arguments exist but lack COIN_NAME; with no arguments at all, coinName
        // stays empty.
        arguments?.let { bundle ->
            coinName = bundle.getString(COIN_NAME)!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.fragment_coin_map_intro,container,false)



        // Registers this layout with the pager under position 2; the call is skipped when
        // viewPager is null.
        viewPager?.setObjectForPosition(layout,2)
        return layout
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Using this as the lifecycle owner stops delivery after the fragment is destroyed. Every
        // emission, including the replayed current value, starts a new request.
        detailViewModel.currentCoinMapLiveData.observe(this, Observer {
            // For example, "ETH/USDT" gives "ETH". A name without "/" is used whole, and a null
            // value or null name falls back to "BTC".
            val coin = it?.name?.split("/")?.get(0) ?: "BTC"
            //币种简介接口
            getCoinIntro(coin)
        })

    }



    private fun initView(bean: CoinIntroBean?) {
        // A null bean leaves the previous text in place. Because every lookup goes through view?,
        // a response that arrives after the view is gone sets nothing.
        if(bean == null ) return

        //名称
        view?.findViewById<TextView>(R.id.tv_coin_name)?.text = bean.coinSymbol
        //时间
        view?.findViewById<TextView>(R.id.tv_issue_date)?.text = bean.publishTimeStr
        //数量
        view?.findViewById<TextView>(R.id.tv_auth_amount)?.text = "${bean.publishAmount}"
        //流通量
        view?.findViewById<TextView>(R.id.tv_fluent_amount)?.text = "${bean.currencyAmount}"

        view?.findViewById<TextView>(R.id.tv_official_web)?.text = bean.officialUrl

        view?.findViewById<TextView>(R.id.tv_block_explorer)?.text = bean.blockchainUrl

        view?.findViewById<TextView>(R.id.tv_intro)?.text = bean.introduction

    }


    /**
     *币种简介
     */
    private fun getCoinIntro(coinSymbol: String) {
        ApiClient.instance.getCoinIntro(coinSymbol)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<CoinIntroBean>() {
                override fun onSuccess(t: CoinIntroBean?) {
                    Log.d(TAG, "======获取币种简介：=====$t")
                    initView(t)
                }

                override fun onFailure(code: Int, msg: String?) {
                    // The base handling runs first; if the activity is gone, the snackbar receives
                    // a null view.
                    super.onFailure(code, msg)
                    Log.d(TAG, "========获取币种简介：===code:$code,msg:$msg=")
                    DisplayUtil.showSnackBar(activity?.window?.decorView, msg, false)
                }
            })
    }


    /**
     * Adds nothing beyond the superclass; the RxJava subscription is not disposed here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
