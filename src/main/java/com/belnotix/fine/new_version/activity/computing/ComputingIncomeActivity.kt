/*
 * Loads the account summary once when the screen is created and writes two of its fields into the
 * layout. Nothing reloads it later, so the figures stay as first fetched until the screen is
 * opened again.
 */
package com.belnotix.fine.new_version.activity.computing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.belnotix.fine.R
import com.belnotix.fine.bean.computing.AccountBean
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.dhh.rxlife2.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_computing_income.*

/**
 * The income of the user's computing power (the account's "computing income" card): yesterday's profit and the
 * power it comes from.
 */
class ComputingIncomeActivity : NewBaseActivity() {
    companion object {
        fun enter(context: Context) {
            context.startActivity(Intent(context, ComputingIncomeActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_computing_income)
        // The request runs on the io scheduler and its result arrives on the main thread, where
        // the views can be touched. Binding to the lifecycle ties the subscription to this
        // activity.
        ApiClient.instance.account().bindToLifecycle(this).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : ResponseObserver<AccountBean>() {
                override fun onSuccess(bean: AccountBean?) {
                    tv_income.text = bean?.yesterdayProfit
                    tv_power.text = bean?.availableRate
                }
            })
    }
}
