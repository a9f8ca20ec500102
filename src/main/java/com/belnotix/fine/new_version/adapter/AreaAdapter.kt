/*
 * Shows a country list in which each row has a localized name and, unless isReal is set, a flag
 * drawable and a dialing code. The inner filter matches a search query against the names, the
 * pinyin and the dialing codes. It then hands the matches to beanData and to the FilterListener,
 * and redraws the rows.
 */
package com.belnotix.fine.new_version.adapter

import android.text.TextUtils
import android.widget.Filter
import android.widget.Filterable
import com.belnotix.fine.R
import com.belnotix.fine.bean.CountryInfo
import com.belnotix.fine.utils.ThreadUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.promeg.pinyinhelper.Pinyin
import java.util.ArrayList
import java.util.Locale

class AreaAdapter(
    val data: ArrayList<CountryInfo>,
    val theme: Int,
    val isReal: Boolean
) :
    BaseQuickAdapter<CountryInfo, BaseViewHolder>(
        R.layout.item_list_counrty_code,
        data
    ), Filterable {
    /**
     * Receives each filtered list after publishResults runs.
     */
    var listener: FilterListener? = null

    private var filter: MyFilter? = null
    /**
     * Holds the latest filter result. It stays empty until a filter has been published.
     */
    var beanData = ArrayList<CountryInfo>()
    override fun convert(
        helper: BaseViewHolder?,
        item: CountryInfo?
    ) {
        // Uses the Chinese name for any default language containing "zh" and the English name for
        // every other language.
        val local = Locale.getDefault()
        val language = local.language
        if (language.contains("zh")) {
            helper?.setText(R.id.tv_area_name, item?.cnName)
        } else {
            helper?.setText(R.id.tv_area_name, item?.enName)
        }
        if (isReal) {
            helper?.setGone(R.id.tv_national_flag, false)
            helper?.setGone(R.id.tv_area_code, false)
        } else {
            // Looks up the flag by resource name built from numberCode, so a country's flag needs
            // a drawable named ic_flag_ followed by that code.
            val sourceName = "ic_flag_" + item?.numberCode
            val res = ThreadUtils.getResources().getIdentifier(sourceName, "drawable", mContext.packageName)
            helper?.setImageResource(R.id.tv_national_flag, res)
            helper?.setText(R.id.tv_area_code, item?.dialingCode)
        }
    }

    override fun getFilter(): Filter {
        // Creates the filter once and reuses it, so its originalData stays the list that was
        // passed as data on the first call.
        return filter ?: MyFilter(data).also { filter = it }
    }

    inner class MyFilter internal constructor(private var originalData: ArrayList<CountryInfo>) :
        Filter() {
        override fun performFiltering(charSequence: CharSequence): FilterResults {
            val filterResults = FilterResults()
            // An empty query returns the full list without scanning it.
            if (TextUtils.isEmpty(charSequence)) {
                filterResults.values = data
                filterResults.count = data.size
            } else {
                val resultList = ArrayList<CountryInfo>()
                for (beanInfo in originalData) {
                    val pinyName = Pinyin.toPinyin(beanInfo.cnName, "")
                    // Trims and uppercases the query, so " us " becomes "US" and matches
                    // "AUSTRALIA".
                    val s = charSequence.toString().trim().toUpperCase()
                    // Theme 0 also matches the Chinese name and its pinyin, which is joined with
                    // no separator. Any other theme checks only the English name and the dialing
                    // code.
                    if (theme == 0) {
                        if (beanInfo.cnName.toUpperCase().contains(s) ||
                            beanInfo.enName.toUpperCase().contains(s) ||
                            pinyName.contains(s) ||
                            beanInfo.dialingCode.contains(s)
                        ) {
                            resultList.add(beanInfo)
                            continue
                        }
                    } else {
                        if (beanInfo.enName.toUpperCase().contains(s) ||
                            beanInfo.dialingCode.contains(s)
                        ) {
                            resultList.add(beanInfo)
                            continue
                        }
                    }
                }
                filterResults.values = resultList
                filterResults.count = resultList.size
            }
            return filterResults
        }

        override fun publishResults(constraint: CharSequence, filterResults: FilterResults) {
            try {
                // Any failure here, such as the cast, is printed and the listener is not called.
                beanData = filterResults.values as ArrayList<CountryInfo>
                listener?.getFilterData(beanData)
                notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Lets the owner receive the filtered countries.
     */
    interface FilterListener {
        fun getFilterData(list: ArrayList<CountryInfo>)
    }
}
