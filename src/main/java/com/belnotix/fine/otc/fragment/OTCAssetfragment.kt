package com.belnotix.fine.otc.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.belnotix.fine.R
import com.belnotix.fine.base.LazyLoadBaseFragment
import com.belnotix.fine.bean.AccountInfoNewinfoBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.otc.adapter.OTCAssetNewAdapter
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.dhh.rxlife2.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * A page of the user's accounts (MyAssetActivity): the coins of one account (its key: bibi the exchange account,
 * fabi the OTC account, ...), each with its free and frozen balance, fetched each time the page shows.
 */
class OTCAssetfragment : LazyLoadBaseFragment() {
    private var key = ""

    companion object {
        private const val KEY = "key"

        /** The page of the account key; title and index are the caller's own. */
        fun newInstance(title: String, index: Int, key: String) = OTCAssetfragment().apply {
            arguments = Bundle().apply {
                putString(KEY, key)
            }
        }
    }

    override fun setLayoutId(): Int = R.layout.fragment_otc_asset

    override fun initData() {
        // Without the argument, the account "" is requested.
        key = arguments?.getString(KEY) ?: ""
    }

    override fun initView() {
        view!!.findViewById<RecyclerView>(R.id.rv_account_coins).layoutManager = LinearLayoutManager(context)
    }

    override fun onFragmentResume() {
        // Logged out, nothing is fetched and the list stays as it was.
        if (!LoginManager.getInstance().isLogin) return
        // Bound to the fragment's lifecycle so an answer is not delivered after the fragment is
        // gone.
        ApiClient.instance.getOtcAssets(key).bindToLifecycle(this)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<ArrayList<AccountInfoNewinfoBean>>() {
                override fun onSuccess(data: ArrayList<AccountInfoNewinfoBean>?) {
                    // The view may be gone by the time the answer arrives.
                    val list = view?.findViewById<RecyclerView>(R.id.rv_account_coins) ?: return
                    // A fresh adapter replaces the old one on each fetch; a null answer keeps the
                    // previous list. The empty view is set after binding because it is inflated
                    // into the bound list.
                    OTCAssetNewAdapter(data ?: return, key).apply {
                        bindToRecyclerView(list)
                        setEmptyView(R.layout.item_new_empty)
                    }
                }
            })
    }
}
