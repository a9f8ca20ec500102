/*
 * Lists a fixed set of languages and marks the one LanguageUtils reports as current. Tapping a row
 * hands that language's code to LocaleUtil and closes the screen; cancel closes it without a
 * change.
 */
package com.belnotix.fine.otc.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.LanguageUtils
import com.belnotix.fine.utils.LocaleUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.activity_otc_choose_language.*

/**
 * The languages the app shows, the current one marked: picking one keeps it and goes back.
 */
class OTCChooseLanguageActivity : NewBaseActivity() {
    companion object {
        /** Each language: its code and its name in itself. */
        val LANGUAGES = listOf("en_US" to "English", "zh_CN" to "简体中文", "ko_KR" to "한국어", "vi_VN" to "Tieng Viet")

        fun enter(context: Context) {
            context.startActivity(Intent(context, OTCChooseLanguageActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otc_choose_language)
        cancel.setOnClickListener { finish() }
        // Read once, when the screen is created. A code that matches no entry leaves every row
        // unmarked.
        val current = LanguageUtils.getLanguage()
        rv_language.layoutManager = LinearLayoutManager(this)
        rv_language.adapter = object : BaseQuickAdapter<Pair<String, String>, BaseViewHolder>(R.layout.item_language, LANGUAGES) {
            override fun convert(helper: BaseViewHolder, item: Pair<String, String>) {
                helper.setText(R.id.tv_language, item.second)
                // Only the row whose code equals the current one gets the selected state; every
                // other row is cleared, so recycled rows don't keep an old mark.
                helper.getView<TextView>(R.id.tv_language).isSelected = item.first == current
            }
        }.apply {
            // LANGUAGES is also the adapter's data, so the tapped position indexes it directly.
            setOnItemClickListener { _, _, position ->
                LocaleUtil.setLocale(this@OTCChooseLanguageActivity, LANGUAGES[position].first)
                finish()
            }
        }
    }
}
