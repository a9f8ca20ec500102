/*
 * Shows the contracts held in CoinManager.contracts as rows in a RecyclerView and lets the user
 * pick one. Tapping a cell fills it with the main colour, clears the other cells, passes the
 * chosen contract id to CoinManager.select and closes the screen. The local linyout keeps the row
 * whose cells were last changed.
 */
package com.belnotix.fine.treaty

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.widget.LinearLayout
import com.belnotix.fine.ChainUpApp
import com.belnotix.fine.R
import com.belnotix.fine.bean.treaty.ContractBean
import com.belnotix.fine.manager.CoinManager
import com.belnotix.fine.new_version.utils.ImmersiveUtil
import com.belnotix.fine.treaty.adapter.ChooseContractAdapter
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.coorchice.library.SuperTextView
import kotlinx.android.synthetic.main.activity_change_treaty.*

class ChangeTreatyActivity : NewBaseActivity() {

    companion object {
        const val CONTRACT = "contractId"

        /**
         * Starts this screen with the id stored under CONTRACT, which is 0 when no id is given.
         */
        fun enter2(context: Context, contractId: Int = 0) {
            val intent = Intent(context, ChangeTreatyActivity::class.java)
            intent.putExtra(CONTRACT, contractId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_treaty)
        ImmersiveUtil.setImmersive(this)

        // Must run after setContentView, because rv_contract and the other synthetic views come
        // from that layout.
        initViews()

        iv_close.setOnClickListener {
            finish()
        }

    }

    fun initViews() {
        Log.d(TAG, "${CoinManager.contracts.size}lllll")

        // The adapter gets a copy of the map's values taken when the screen opens, so later map
        // changes do not show.
        val adapter = ChooseContractAdapter(ArrayList(CoinManager.contracts.values))
        val linearLayoutManager = LinearLayoutManager(this)
        rv_contract.layoutManager = linearLayoutManager
        adapter.bindToRecyclerView(rv_contract)
        // Shown in place of the list when there are no contracts.
        adapter.setEmptyView(R.layout.ly_empty_withdraw_address)
        rv_contract.adapter = adapter

        val checkedColor = ContextCompat.getColor(ChainUpApp.appContext, R.color.main_color)
        val unCheckedColor = ContextCompat.getColor(ChainUpApp.appContext, R.color.transparent)

        // Starts as an empty, unattached layout, so the first clearing loop runs zero times.
        var linyout: LinearLayout = LinearLayout(this)
        adapter.setOnItemChildClickListener { _, view, itemType ->
            if (linyout != view) {
                for (i in 0 until linyout.childCount) {
                    (linyout.getChildAt(i) as SuperTextView).setSolid(unCheckedColor)
                }
                // From here on, linyout is the row that holds the tapped cell.
                linyout = view.parent as LinearLayout
            }

            Log.d(TAG, "===itemType:$itemType==")
            // Clears every cell in the tapped row, so only the tapped cell ends up filled.
            for (i in 0 until (view.parent as LinearLayout).childCount) {
                ((view.parent as LinearLayout).getChildAt(i) as SuperTextView).setSolid(unCheckedColor)
            }


            (view as SuperTextView).setSolid(checkedColor)

            // pick the contract of the tapped column in this row
            val contractId: Int = when (view.id) {
                // itemType is the row position, and each row is a list of ContractBean. Tapping
                // tv_2nd in row 4 returns the id of data[4][1].
                R.id.tv_1st -> {
                    ((adapter.data[itemType]) as ArrayList<*>)[0].let {
                        (it as ContractBean).id!!
                    }
                }
                R.id.tv_2nd -> {
                    ((adapter.data[itemType]) as ArrayList<*>)[1].let {
                        (it as ContractBean).id!!
                    }
                }

                R.id.tv_3rd -> {
                    ((adapter.data[itemType]) as ArrayList<*>)[2].let {
                        (it as ContractBean).id!!
                    }
                }
                else -> 0
            }
            // Any view other than the three cells passes 0 here.
            CoinManager.select(contractId, true)
            finish()

        }
    }
}
