/*
 * Shows account figures and a set of navigation cards. onCreate installs the layout and then sets
 * up the toolbar, the click handlers and a network request, so every card is wired before any data
 * arrives. The request runs on the io scheduler and reports back on the main thread. There it
 * fills three text views and appends the returned entries to mList. Three cards read mList by
 * position when tapped, and the other three open fixed screens.
 */
package com.belnotix.fine.new_version.activity.computing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.belnotix.fine.R
import com.belnotix.fine.bean.computing.AccountBean
import com.belnotix.fine.ui.activity.InnerBrowserActivity
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AccountActivity : NewBaseActivity() {
    companion object {
        /**
         * Builds an explicit Intent with no extras, since the screen fetches all of its own data.
         */
        fun enter2(context: Context) {
            val intent = Intent(context, AccountActivity::class.java)
            context.startActivity(intent)
        }
    }

    // Entries behind the landing, transaction and positioning cards, in that order
    private val mList: MutableList<AccountBean.Detail> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_computing_account)
        initToolbar()
        initWeight()
        initData()
    }

    private fun initWeight() {
        // Each card checks that the list is long enough for its index, so a tap before the
        // response arrives, or with too few entries, is ignored; with two entries, for example,
        // the positioning card does nothing.
        findViewById<ConstraintLayout>(R.id.ll_landing_power).setOnClickListener {
            if (mList.size > 0) {
                InnerBrowserActivity.open(this, context.getString(R.string.landing_power), mList[0].home)
            }
        }
        findViewById<ConstraintLayout>(R.id.ll_transaction_power).setOnClickListener {
            if (mList.size > 1) {
                InnerBrowserActivity.open(this, context.getString(R.string.transaction_power), mList[1].home)
            }
        }
        findViewById<ConstraintLayout>(R.id.ll_positioning_power).setOnClickListener {
            if (mList.size > 2) {
                InnerBrowserActivity.open(this, context.getString(R.string.positioning_power), mList[2].home)
            }
        }
        // These three targets navigate whether or not any data has loaded.
        findViewById<ConstraintLayout>(R.id.ll_invitation_power).setOnClickListener {
            InvitationPowerActivity.enter2(this)
        }
        findViewById<LinearLayout>(R.id.ll_gain_power).setOnClickListener {
            ComputingRecordActivity.enter2(this)
        }
        findViewById<LinearLayout>(R.id.ll_computing_income).setOnClickListener {
            ComputingIncomeActivity.enter(this)
        }
    }

    private fun initData() {
        ApiClient.instance.account()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<AccountBean?>() {
                override fun onSuccess(bean: AccountBean?) {
                    // A null body leaves the layout's default texts and an empty list, so the
                    // indexed cards stay inert.
                    if (bean != null) {
                        (findViewById<View>(R.id.total_mount) as TextView).text = bean.availableRate
                        (findViewById<View>(R.id.gain_power) as TextView).text = bean.yesterdayGetRate
                        (findViewById<View>(R.id.computing_income) as TextView).text = bean.yesterdayProfit
                        // This appends, and the order of activityList decides which card opens
                        // which entry's home value.
                        mList.addAll(bean.activityList)
                    }
                }
            })
    }


    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.mToolbar)
        setSupportActionBar(toolbar)
        // Hides the default title, and back navigation simply closes the screen.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationOnClickListener { finish() }
    }
}
