/*
 * Shows a blockchain explorer's Ethereum transaction page for one transaction id inside an in-app
 * WebView. Callers start it through enter2, which puts the id in the intent under TXID. onCreate
 * reads that id in getData and then builds the WebView in initWebView, which appends the id to the
 * base address and loads it. Pages open inside the same WebView, so the back key first walks back
 * through that browsing history and closes the screen only when no earlier page is left.
 */
package com.belnotix.fine.ui.newi.main1

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.belnotix.fine.R
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.LogUtils
import com.jaeger.library.StatusBarUtil

class CheckTxidWebView : NewBaseActivity() {

    private var webView: WebView? = null
    /**
     * Set from the intent in getData and appended to WEB_URL to form the page address.
     */
    var txid: String = ""
    /**
     * The id is joined on with no separator or encoding, so a txid of "0xab" loads
     * ".../ethereum/transaction/0xab".
     */
    var WEB_URL: String = "https://blockchair.com/ethereum/transaction/"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webview)
        StatusBarUtil.setLightMode(this)
        // getData must run before initWebView, because the loaded URL is built from txid.
        getData()
        initWebView()
    }

    fun getData() {
        // The TXID extra is a precondition. enter2 always supplies it, but any other launch
        // without it makes the !! throw inside onCreate.
        txid = intent.getStringExtra(TXID)!!
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView() {
        webView = findViewById<View>(R.id.my_web_view1) as WebView
        webView?.setWebViewClient(object : WebViewClient() {
            // Shows the error description as a short toast. Nothing is retried or replaced.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                // 在加载页面出错时调用
                Toast.makeText(context, description, Toast.LENGTH_SHORT).show()
            }

            // Any certificate problem stops the load instead of proceeding with the page.
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // 取消加载页面
                handler.cancel()
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Returning false lets this WebView load every link itself, so navigation stays on
                // this screen and enters the history that onKeyDown walks back through.
                return false
            }
        })

        val webSettings: WebSettings = webView!!.getSettings()
        webSettings.setJavaScriptEnabled(true)

        //支持app缓存
        webSettings.setAppCacheEnabled(true)
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT)
        //设置缓存路径
        webSettings.setAppCachePath(getCacheDir().getPath())
        //关闭缩放
        webSettings.setSupportZoom(false)
        webSettings.setBuiltInZoomControls(false)
        webSettings.setDisplayZoomControls(false)


        //设置是否支持Image加载
        webSettings.setBlockNetworkImage(false)
        webSettings.setLoadsImagesAutomatically(true)

        // The safe-browsing setter only exists from API 26, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Enable enhanced safe browsing.
            webSettings.setSafeBrowsingEnabled(true)
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)

        // 启用 DOM 存储
        webSettings.setDomStorageEnabled(true)
        webSettings.setSupportMultipleWindows(true)

        // 全屏适配
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webView?.setFitsSystemWindows(true)
        webView?.setLayerType(android.view.View.LAYER_TYPE_HARDWARE, null)

        webView?.loadUrl(WEB_URL + txid)
        LogUtils.d("进入了", WEB_URL + txid)
    }


    //    手机返回键自定义事件
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back goes to the previous page while there is one and closes the activity otherwise.
        // Returning true consumes the key so the default back handling does not also run. Other
        // keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView!!.canGoBack()) {
                webView!!.goBack()
            } else {
                finish()
            }
            return true
        }
        return false
    }

    companion object {
        const val TXID = "Txid"
        fun enter2(context: Context, txid: String) {
            val intent = Intent()
            intent.setClass(context, CheckTxidWebView::class.java)
            intent.putExtra(TXID, txid)
            context.startActivity(intent)
        }
    }


}
