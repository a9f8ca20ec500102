package com.belnotix.fine.new_version.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.belnotix.fine.R
import com.belnotix.fine.base.getViewModel
import com.belnotix.fine.bean.coin.CoinMapBean
import com.belnotix.fine.detail.DetailViewModel
import com.belnotix.fine.new_version.fragment.CoinMapIntroFragment
import com.belnotix.fine.ui.adapter.TitledFragmentAdapter
import com.belnotix.fine.ui.newi.NewBaseActivity
import kotlinx.android.synthetic.main.activity_market_detail4.*

/**
 * A pair's detail: its name over the pages about it (the coin's introduction), which follow the pair in
 * DetailViewModel.currentCoinMapLiveData.
 */
class MarketDetail4Activity : NewBaseActivity() {
    companion object {
        const val COIN_MAP = "coin_map"

        fun start(context: Context, coinMapBean: CoinMapBean) {
            context.startActivity(Intent(context, MarketDetail4Activity::class.java).putExtra(COIN_MAP, coinMapBean))
        }
    }

    private val detailViewModel by lazy { getViewModel(this, DetailViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_market_detail4)
        val coinMapBean = intent.getSerializableExtra(COIN_MAP) as CoinMapBean
        tv_coin_map.text = coinMapBean.name
        val fragments = arrayListOf<Fragment>(CoinMapIntroFragment.newInstance(vp_detail, coinMapBean.name.split("/")[0]))
        vp_detail.adapter = TitledFragmentAdapter(supportFragmentManager, listOf(getString(R.string.kline_text_introduction)), fragments)
        detailViewModel.currentCoinMapLiveData.value = coinMapBean
    }
}
