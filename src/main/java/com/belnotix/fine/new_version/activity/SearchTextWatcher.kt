package com.belnotix.fine.new_version.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.Filterable

/**
 * Filters a list's adapter by the text typed in a search field.
 */
class SearchTextWatcher(private val adapter: Filterable) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // A null text filters by the empty string, the same as a cleared field.
        adapter.filter.filter(s?.toString() ?: "")
    }
}
