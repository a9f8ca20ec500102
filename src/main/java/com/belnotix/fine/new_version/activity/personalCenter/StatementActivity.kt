package com.belnotix.fine.new_version.activity.personalCenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.belnotix.fine.R
import com.belnotix.fine.bean.FeatureBean
import com.belnotix.fine.bean.StatementBean
import com.belnotix.fine.bean.UserVerifiedStatus
import com.belnotix.fine.new_version.adapter.StatementAdapter
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.dhh.rxlife2.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_statement.*

/**
 * What the user should know before the identity check: what is asked and how it is kept, and the levels 0, 1 and 2
 * (StatementAdapter) with each one's withdrawal limit (common/feature) and OTC trading (from level 1 on). The level the
 * user has passed (user/verified_status) is given its number as code, which the adapter marks current; the others
 * read "Lv" and their number.
 */
class StatementActivity : NewBaseActivity() {
    companion object {
        fun enter(context: Context) {
            context.startActivity(Intent(context, StatementActivity::class.java))
        }
    }

    private val levels = ArrayList<StatementBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statement)
        cancel.setOnClickListener { finish() }
        rv_statement.layoutManager = LinearLayoutManager(this)
        rv_statement.adapter = StatementAdapter(levels)
        // The limits are fetched only after the status arrives, because each row needs the current
        // level. If the status fails or is null, no rows are ever shown.
        ApiClient.instance.getUserVerifiedStatus().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this).subscribe(object : ResponseObserver<UserVerifiedStatus>() {
                override fun onSuccess(data: UserVerifiedStatus?) {
                    data ?: return
                    // Only with status 2 does certifiedLevel count as passed; otherwise the level
                    // below it counts, never under 0 (certifiedLevel 2 → 1, 0 → 0).
                    showLevels(if (data.status == 2) data.certifiedLevel else maxOf(data.certifiedLevel - 1, 0))
                }
            })
    }

    private fun showLevels(current: Int) {
        ApiClient.instance.feature().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this).subscribe(object : ResponseObserver<FeatureBean>() {
                override fun onSuccess(data: FeatureBean?) {
                    data ?: return
                    // The index is the level (0, 1, 2). Level 0's limit is the fixed text "0"; the
                    // others come from the feature settings.
                    listOf("0", data.baseCertification, data.seniorCertification).forEachIndexed { level, limit ->
                        levels.add(StatementBean().apply {
                            // Only the current level gets its bare number, which the adapter
                            // marks. A current level outside 0 to 2 marks no row.
                            code = if (level == current) "$level" else "Lv$level"
                            withdrawalLimit = getString(R.string.withdrawal_limit) + limit + "BTC"
                            // Level 0 offers no OTC trading, so its text stays empty.
                            ccTrading = if (level == 0) "" else getString(R.string.mainTab_text_otc)
                        })
                    }
                    // levels is the same list the adapter was given, so filling it and notifying
                    // is enough.
                    rv_statement.adapter?.notifyDataSetChanged()
                }
            })
    }
}
