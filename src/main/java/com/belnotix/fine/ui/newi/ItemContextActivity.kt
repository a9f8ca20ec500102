package com.belnotix.fine.ui.newi

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View

import com.belnotix.fine.R
import com.jaeger.library.StatusBarUtil

import kotlinx.android.synthetic.main.activity_item_detail.*

class ItemContextActivity : NewBaseActivity() {

    var isAnnouncement = false//判断是否是公告模块，TRUE是公告，FALSE为通知
    var partUrl = ""
    var homepageBar = true//是否是资讯页面
    var id = ""
    var isNotice = false
    var from = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setColor(this, ContextCompat.getColor(context, R.color.bg_card_color))
        setContentView(R.layout.activity_item_detail)

        // Colour 0 is fully transparent, so the layout background shows behind the page.
        web_view.setBackgroundColor(0) // 设置背景色
        web_view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        // Every enter method puts this extra. It holds HTML markup, or a URL when IS_URL is set.
        // Launching without it throws here.
        partUrl = intent.getStringExtra(ID)!!
        val title = intent.getStringExtra(TITLE)
        // A missing or empty title (as sent by enter2(context, url)) falls back to the default
        // notice title.
        if (TextUtils.isEmpty(title)) {
            v_title?.setContentTitle(getString(R.string.title_notice_detail))
        } else {
            v_title?.setContentTitle(title)
        }
        // The content is rendered immediately in onCreate; only a URL is fetched over the network.
        getNoticeDetail(partUrl)
    }

    /**
     * 在 WebView 中显示传入的 HTML 内容
     */
    fun getNoticeDetail(id: String) {
        // The loading image is hidden before rendering.
        activity_new_video_loading_image?.visibility = View.GONE
        val webSettings = web_view.settings
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = false
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = true
        web_view.requestFocusFromTouch()
        // Markup is passed as page content, so the charset is declared in the MIME type and
        // the encoding argument is left null.
        if (intent.getBooleanExtra(IS_URL, false)) {
            web_view.loadUrl(id)
        } else {
            web_view.loadData(id, "text/html; charset=UTF-8", null)
        }
    }

    companion object {
        //公告通知跳转
        private const val IS_NOTICE = "is_notice"
        //公告跳转
        private const val IS_ANNOUNCEMENT = "is_announcement"
        //公告标题
        private const val TITLE = "title"
        private const val IS_HOMEPAGE = "is_homepageBar"
        //公告通知跳转html_url
        private const val ID = "html_url"
        //ID 中是网址而非 HTML 内容
        private const val IS_URL = "is_url"

        /**
         * 资讯、通知、公告标题点击
         */
        fun enter2(context: Context, id: String, title: String, isNotice: Boolean, homepageBar: Boolean = false) {
            val intent = Intent(context, ItemContextActivity::class.java)
            intent.putExtra(ID, id)
            intent.putExtra(TITLE, title)
            intent.putExtra(IS_NOTICE, isNotice)
            intent.putExtra(IS_HOMEPAGE, homepageBar)
            context.startActivity(intent)
        }

        /**
         * 公告跳转
         */
        fun enter2Announcement(context: Context, id: String, title: String, isNotice: Boolean) {
            val intent = Intent(context, ItemContextActivity::class.java)
            intent.putExtra(ID, id)
            intent.putExtra(TITLE, title)
            intent.putExtra(IS_NOTICE, isNotice)
            // Announcements are always opened with the homepage flag off.
            intent.putExtra(IS_HOMEPAGE, false)
            intent.putExtra(IS_ANNOUNCEMENT, true)
            context.startActivity(intent)
        }

        /**
         * 资讯、通知、公告标题点击
         */
        fun enter2(context: Context, url: String) {
            val intent = Intent(context, ItemContextActivity::class.java)
            intent.putExtra(ID, url)
            // An empty title makes onCreate use the default notice title.
            intent.putExtra(TITLE, "")
            intent.putExtra(IS_NOTICE, false)
            intent.putExtra(IS_HOMEPAGE, true)
            intent.putExtra(IS_URL, true)
            context.startActivity(intent)
        }

    }
}
