/*
 * Shows a detail page in a WebView and picks one of three sources from the intent extras that the
 * companion launchers set. onCreate copies those extras into fields and then branches. It either
 * loads the passed string directly as a URL, or fetches an HTML body by id and loads it with
 * loadData, or fetches a base URL and builds a noticeDetail address from it and the id. initWeb
 * configures the WebView and installs a client that hides the loading image and the page header.
 * The id field must be set in onCreate before getWK builds its URL from it.
 */
package com.belnotix.fine.ui.newi

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.http.SslError
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.belnotix.fine.R
import com.belnotix.fine.manager.NetConfig
import com.belnotix.fine.utils.ToastUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.google.gson.JsonObject
import com.jaeger.library.StatusBarUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_item_detail.*

class ItemDetailActivity : NewBaseActivity() {
    var from = -1
    var id = ""
    // Defaults to true, and onCreate reads the extra with the same default, so an intent without
    // IS_NOTICE takes the notice branch unless homepageBar is set.
    var isNotice = true
    var isAnnouncement = false
    var homepageBar = false
    var partUrl = ""
    // Never reset once set, so after one load error onPageFinished no longer hides the loading
    // image for any later page in this screen.
    private var isError = false

    companion object {
        private const val TITLE = "title"
        private const val IS_HOMEPAGE = "is_homepageBar"
        private const val IS_NOTICE = "is_notice"
        /**
         * The value under this key is an id or a full URL, depending on which launcher wrote it.
         */
        private const val ID = "html_url"
        private const val IS_ANNOUNCEMENT = "is_announcement"

        /**
         * With isNotice false and homepageBar left at false, onCreate falls through to getWK,
         * which builds the page URL from a fetched base plus this id.
         */
        fun enter2(context: Context, id: String, title: String, isNotice: Boolean, homepageBar: Boolean = false) {
            val intent = Intent(context, ItemDetailActivity::class.java)
            intent.putExtra(ID, id)
            intent.putExtra(TITLE, title)
            intent.putExtra(IS_NOTICE, isNotice)
            intent.putExtra(IS_HOMEPAGE,homepageBar)
            context.startActivity(intent)
        }

        /**
         * Forces the announcement flag and clears homepageBar, so onCreate takes the
         * getNoticeDetail path even when isNotice is false.
         */
        fun enter2Announcement(context: Context, id: String, title: String, isNotice: Boolean) {
            val intent = Intent(context, ItemDetailActivity::class.java)
            intent.putExtra(ID, id)
            intent.putExtra(TITLE, title)
            intent.putExtra(IS_NOTICE, isNotice)
            intent.putExtra(IS_HOMEPAGE,false)
            intent.putExtra(IS_ANNOUNCEMENT,true)
            context.startActivity(intent)
        }
        /**
         * Sets homepageBar to true, so onCreate passes the stored URL straight to initWeb with an
         * empty title.
         */
        fun enter2(context: Context, url: String) {
            val intent = Intent(context, ItemDetailActivity::class.java)
            intent.putExtra(ID, url)
            intent.putExtra(TITLE, "")
            intent.putExtra(IS_NOTICE, false)
            intent.putExtra(IS_HOMEPAGE, true)

            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setColor(this, ContextCompat.getColor(context, R.color.bg_card_color))
        setContentView(R.layout.activity_item_detail)
        // Zero is a fully transparent colour, so the layout background shows through the WebView.
        web_view.setBackgroundColor(0)
        web_view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        isNotice = intent.getBooleanExtra(IS_NOTICE, true)
        homepageBar = intent.getBooleanExtra(IS_HOMEPAGE, false)
        isAnnouncement = intent.getBooleanExtra(IS_ANNOUNCEMENT, false)
        // Throws if the extra is missing; every launcher above writes it.
        id = intent.getStringExtra(ID)!!
        // homepageBar is checked first, so a URL launch wins even when isNotice is also true.
        if (homepageBar) {
            v_title.setContentTitle(intent.getStringExtra(TITLE))
            initWeb(id)
        } else if (isAnnouncement || isNotice) {
            val title = intent.getStringExtra(TITLE)
            // Covers both null and empty titles. For example, enter2(ctx, "42", "", true) shows
            // the notice-detail string resource and then calls getNoticeDetail("42").
            if (TextUtils.isEmpty(title)) {
                v_title?.setContentTitle(getString(R.string.title_notice_detail))
            } else {
                v_title?.setContentTitle(title)
            }
            getNoticeDetail(id)
        } else {
            getWK()
        }
    }

    fun initWeb(url: String) {
        web_view.settings.apply {
            javaScriptEnabled = true
            useWideViewPort = true//将图片调整到适合webview的大小
            loadWithOverviewMode = true // 缩放至屏幕的大小
            setSupportZoom(true)//支持缩放
            builtInZoomControls = true //是否启用内置缩放机制

            domStorageEnabled = true
        }
        web_view.requestFocusFromTouch()
        val webViewClient = WebViewClient()
        // This client is only installed on the initWeb paths, so the getNoticeDetail path gets
        // neither header hiding nor these error callbacks.
        web_view.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // onPageFinished checks this flag, so when the error arrives first, only this
                // callback hides the loading image.
                isError = true
                runOnUiThread {
                    activity_new_video_loading_image.visibility = View.GONE
                    ToastUtils.show("网络异常")
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if(!isError){
                    runOnUiThread {
                        activity_new_video_loading_image.visibility = View.GONE
                    }
                }
                // 隐藏网页自带的头部
                web_view.loadUrl("javascript:function setTop(){" +
                        "document.querySelector('#com-header').style.display=\"none\";" +
                        "}setTop();")
            }


            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
                // Cancelling aborts the load on any certificate error instead of continuing.
                handler.cancel()
            }
        }
        web_view.loadUrl(url)
    }

    // Only the h5_url field is used. With base B, id 7 and language L, the loaded address is
    // B/noticeDetail?id=7&type=cms&isapp=1&lan=L. If the field is absent, nothing is loaded and
    // the loading image stays visible.
    fun getWK() {
        ApiClient.instance.request().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
            ResponseObserver<JsonObject>() {
            override fun onSuccess(json: JsonObject) {
                if (json.has("h5_url")) {
                    partUrl = json.get("h5_url").asString
                    Log.d(TAG, "=========:::" + partUrl + "/noticeDetail?id=" + id + "&isapp=1")
                    v_title.setContentTitle(intent.getStringExtra(TITLE))
                    Log.d(TAG, "=========:::" + partUrl + "/noticeDetail?id=" + id + "&type=cms" + "&isapp=1")
                    initWeb(partUrl + "/noticeDetail?id=" + id + "&type=cms" + "&isapp=1&lan="+ NetConfig.language)
                }
            }
        })
    }


    @SuppressLint("SetJavaScriptEnabled")
    fun getNoticeDetail(id: String) {
        ApiClient.instance.getWK(id).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                ResponseObserver<JsonObject>() {
                // Hides the loading image on failure too, so the spinner does not stay up over an
                // empty page.
                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    // Guards against the view lookup returning null.
                    if (activity_new_video_loading_image != null) {
                        activity_new_video_loading_image.visibility = View.GONE
                    }
                }

                override fun onSuccess(json: JsonObject) {
                    if (activity_new_video_loading_image != null) {
                        activity_new_video_loading_image.visibility = View.GONE
                    }
                    // Without an html field the loading image is hidden, but the WebView is left
                    // blank.
                    if (json.has("html")) {
                        val webSettings = web_view.settings
                        webSettings.javaScriptEnabled =
                            true //针对 WebView 中的 JavaScript 如果不设置为 true，JavaScript 功能无法使用。
                        webSettings.useWideViewPort = true//将图片调整到适合webview的大小
                        webSettings.loadWithOverviewMode = true // 缩放至屏幕的大小
                        webSettings.setSupportZoom(true)//支持缩放
                        webSettings.builtInZoomControls = true //是否启用内置缩放机制
                        web_view.requestFocusFromTouch()
                        // The encoding argument is null, and the charset is given in the MIME
                        // string instead. The body is passed as plain text, not base64.
                        web_view.loadData(json.get("html").asString, "text/html; charset=UTF-8", null)
                    }
                }
            })
    }
}
