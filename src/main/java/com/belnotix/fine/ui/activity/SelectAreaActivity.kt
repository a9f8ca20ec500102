/*
 * Lists countries from a bundled JSON asset, filtered as the user types. When the user taps one,
 * the CountryInfo is posted on the default EventBus and the screen closes. The adapter's filter
 * runs on each edit, and its results come back through the FilterListener, which replaces the
 * shown data.
 */
package com.belnotix.fine.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.bean.CountryInfo
import com.belnotix.fine.new_version.adapter.AreaAdapter
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonParser
import com.meldebex.news.util.JsonUtils
import kotlinx.android.synthetic.main.activity_select_area.*
import org.greenrobot.eventbus.EventBus

/**
 * The countries (assets area.json) to take a phone number's dialing code from, found by typing part of a name or
 * code; the one tapped goes to the sign-up screens (an EventBus CountryInfo) and the list closes.
 */
class SelectAreaActivity : NewBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_area)
        // The whole asset is read as text, and only the "countryList" member of its root object is
        // kept.
        val areas = JsonParser().parse(assets.open("area.json").reader().readText()).asJsonObject["countryList"]
        // That member is serialized again and parsed into CountryInfo objects, wrapped in a
        // mutable ArrayList for the adapter.
        val adapter = AreaAdapter(ArrayList(JsonUtils.jsonToList(areas.toString(), CountryInfo::class.java)), 0, false)
        rv_area.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(rv_area)
        // The filtered list is handed back here and replaces the adapter's data, so clearing the
        // search depends on the filter returning the full list.
        adapter.listener = object : AreaAdapter.FilterListener {
            override fun getFilterData(list: ArrayList<CountryInfo>) = adapter.setNewData(list)
        }
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Whoever listens for CountryInfo on the default bus gets the tapped item before
                // the screen finishes.
                EventBus.getDefault().post(adapter.getItem(position)!!)
                finish()
            }
        })
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Every change to the search text reruns the filter on the whole text typed so
                // far.
                adapter.filter.filter(s)
            }
        })
    }
}
