/*
 * Shows a web trading page in a WebView inside a fragment, and loads it only once the user is
 * signed in. The session token and a language code go to the page in request headers and a cookie,
 * and are written into the page's localStorage after each page finishes. onCreateView builds the
 * headers and the language, and onStart repeats the load when login happened after the view was
 * built. The page calls back through this fragment, registered as "navigationController", to
 * toggle the activity's navigation bar, read the token or start a login flow. File uploads the
 * page asks for open a system chooser, and onActivityResult hands the result to the WebView
 * callback that is waiting.
 */
package com.belnotix.fine.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.belnotix.fine.ChainUpApp;
import com.belnotix.fine.R;
import com.belnotix.fine.manager.LoginManager;
import com.belnotix.fine.new_version.activity.login.GesturesPasswordActivity;
import com.belnotix.fine.new_version.activity.asset.NewLoginFragament;
import com.belnotix.fine.ui.newi.main1.NewMainActivity;
import com.belnotix.fine.utils.LanguageUtils;
import com.belnotix.fine.utils.NetworkUtils;
import com.belnotix.fine.utils.network.ApiClient;
import com.belnotix.fine.wedegit.SafeKeyboard.KeyboardHelper;

import java.util.HashMap;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeWebViewFragment extends Fragment {

    /**
     * Request code for the older single-Uri chooser path; onActivityResult only checks it below
     * Lollipop.
     */
    private static final int FILE_REQUEST_CODE = 2;

    /**
     * 登陆requestCode
     */
    public static final int LOGIN_REQUEST_CODE = 11;

    /**
     * Request code used by onShowFileChooser; onActivityResult only checks it on Lollipop and
     * later.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 100;

    //该回调用于存放异步回调结果
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Holds the pending multi-file callback between onShowFileChooser and onActivityResult; it is
     * set back to null after each answer so each request is answered once.
     */
    public ValueCallback<Uri[]> mUploadMessageArray;

    public WebView webView; // WebView 对象

    /**
     * Starts empty, is refreshed in onCreateView and onStart, and is read by injectLocalStorage
     * and the cookie setup.
     */
    public String token = "";

    public String language;

    boolean pageLoaded = false;
    boolean pageError = false;

    int retryCount = 0;

    /**
     * Sent with every loadUrl call; onCreateView fills it and onStart overwrites the two token
     * entries.
     */
    private HashMap<String, String> headers = new HashMap<>();

    /**
     * The page address comes from the system property "exchange.trade" when it is set, otherwise
     * from the literal fallback.
     */
    private String debugUrl = System.getProperty("exchange.trade", "https://192.168.124.96:8081/");


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // getView() is the root returned by onCreateView, so this finds the same WebView again;
        // requireNonNull throws if there is no view.
        webView = Objects.requireNonNull(getView()).findViewById(R.id.my_web_view1);

    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(@NotNull LayoutInflater inflater,
                      ViewGroup container,
                      Bundle savedInstanceState) {
        // Cancels every ApiClient request in flight before the page is set up.
        ApiClient.getInstance().cancelAll();
        token = LoginManager.getInstance().getToken();
        // The first matching check wins, so the order matters: a locale for which both isChinese
        // and isHongKong hold gets "zh_CN". A locale that matches none of them falls through to
        // "en_US".
        if (LanguageUtils.isChinese()) {
            language = "zh_CN";
        } else if (LanguageUtils.isMongolian()) {
            language = "mn_MN";
        } else if (LanguageUtils.isRussian()) {
            language = "ru_RU";
        } else if (LanguageUtils.isKorean()) {
            language = "ko_KR";
        } else if (LanguageUtils.isJapanese()) {
            language = "ja_JP";
        } else if (LanguageUtils.isHongKong()) {
            language = "zh_HK";
        } else if (LanguageUtils.isVietnamese()) {
            language = "vi_VN";
        } else {
            language = "en_US";
        }

        // The login token is sent under two header names, and onStart updates both together.
        headers.put("exchange-token", token);
        headers.put("Content-Type", "application/json;charset=utf-8");
        headers.put("SysVersion-CU", LanguageUtils.getSysVersion());
        headers.put("Platform-CU", "android");
        headers.put("Network-CU", NetworkUtils.getNetworkType(ChainUpApp.appContext));
        headers.put("exchange-language", language);
        headers.put("exchange-client", "app");
        headers.put("lktToken", LoginManager.getInstance().getToken());

        View root = inflater.inflate(R.layout.webview, container, false);
        webView = root.findViewById(R.id.my_web_view1);


        // When signed out, nothing is loaded and the WebView has no URL; onStart uses that null
        // URL to tell that it still has to load the page.
        if (LoginManager.getInstance().isLogin()) {
            setupWebClients();
            loadUrl(debugUrl);
        }

        webView.addJavascriptInterface(this, "navigationController");

        // Resizes the WebView by the keyboard height, posted so the change runs on the view's
        // thread. For example, a measured height of 1800 px with a 700 px keyboard gives 1100 px
        // on show, and adding 700 back on hide restores it.
        KeyboardHelper.attach(getActivity(), new KeyboardHelper.KeyboardListener() {
            @JavascriptInterface
            @Override
            public void keyBoardShow(int height) {
                final float scale = Objects.requireNonNull(getContext()).getResources().getDisplayMetrics().density;
                webView.post(() -> {
                    webView.measure(0, 0);
                    int realHeightPx = webView.getMeasuredHeight();

                    ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                    layoutParams.height = realHeightPx - height;
                    webView.setLayoutParams(layoutParams);
                });
            }

            @JavascriptInterface
            @Override
            public void keyBoardHide(int height) {
                final float scale = Objects.requireNonNull(getContext()).getResources().getDisplayMetrics().density;
                webView.post(() -> {
                    webView.measure(0, 0);
                    int realHeightPx = webView.getMeasuredHeight();
                    ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                    layoutParams.height = realHeightPx + height;
                    webView.setLayoutParams(layoutParams);
                });
            }
        });

        // DOM storage is needed for the localStorage writes in injectLocalStorage; JavaScript is
        // needed for the bridge and for evaluateJavascript.
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Signed in since the view was made (the login screen opened from the tab has returned): the page loads with the
        // session, before the tabs resume and send their requests (loading cancels those in flight).
        if (LoginManager.getInstance().isLogin() && webView.getUrl() == null) {
            token = LoginManager.getInstance().getToken();
            headers.put("exchange-token", token);
            headers.put("lktToken", token);
            setupWebClients();
            loadUrl(debugUrl);
        }
    }

    /**
     * Cancels API requests, removes every cookie, stores the token string itself as the cookie for
     * the URL, then reloads. removeAllCookies runs asynchronously with no callback.
     */
    private void syncCookies(String url) {
        ApiClient.getInstance().cancelAll();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);

        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, (token));

        webView.reload();
    }

    /**
     * Bridge calls arrive off the UI thread, so the work is posted to the WebView. The cast throws
     * ClassCastException if the host activity is not NewMainActivity.
     */
    @JavascriptInterface
    public void showNavigationBar() {
        final float scale = Objects.requireNonNull(getContext()).getResources().getDisplayMetrics().density;

        webView.post(() -> {
            ((NewMainActivity) Objects.requireNonNull(getActivity())).showNavigationBar();
        });
    }

    @JavascriptInterface
    public void hideNavigationBar() {
        final float scale = Objects.requireNonNull(getContext()).getResources().getDisplayMetrics().density;

        webView.post(() -> {
            ((NewMainActivity) Objects.requireNonNull(getActivity())).hideNavigationBar();
        });
    }

    /**
     * Returns JSON such as {"token":"abc","lan":"en_US"} to the page. It returns null when
     * LoginManager.checkLogin fails or the JSON cannot be built.
     */
    @JavascriptInterface
    public String getCurrentToken() {
        if (LoginManager.checkLogin(getContext(), true)) {
            try {
                JSONObject userInfo = new JSONObject();
                userInfo.put("token", LoginManager.getInstance().getToken());
                userInfo.put("lan", language);
                return userInfo.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Posted to the UI thread. If an account is stored or the user info has a gesture password, it
     * resets the gesture status to 0 and opens the gesture screen, first saving the user-info
     * gesture password when no account is stored. Otherwise it opens the login screen through the
     * host activity, so the LOGIN_REQUEST_CODE result reaches the activity and not this fragment.
     */
    @JavascriptInterface
    public void checkLogin() {
        webView.post(() -> {
            if (!TextUtils.isEmpty(LoginManager.getInstance().getUserAccount())
                    || (LoginManager.getInstance().getUserInfo() != null
                    && !TextUtils.isEmpty(LoginManager.getInstance().getUserInfo().getGesturePwd()))) {
                LoginManager.getInstance().setGestureStatus(0);
                if (TextUtils.isEmpty(LoginManager.getInstance().getUserAccount())) {
                    LoginManager.getInstance().saveGesturePwd(LoginManager.getInstance().getUserInfo().getGesturePwd());
                }
                GesturesPasswordActivity.start(getContext(), 1, "", true, false, false);
            } else {
                Intent intent = new Intent(getContext(), NewLoginFragament.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ((Activity) getContext()).startActivityForResult(intent, LOGIN_REQUEST_CODE);
            }
        });
    }

    /**
     * Sets cookies (which already reloads), reloads again, then requests the URL with the header
     * map, in that order. In the shown code each caller runs setupWebClients first.
     */
    public void loadUrl(String url) {
        syncCookies(url);
        webView.reload();
        webView.loadUrl(url, headers);
    }

    /**
     * Each call installs new client instances and replaces any earlier ones.
     */
    public void setupWebClients() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                injectLocalStorage();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 取消加载驗證錯誤的 URL
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            // These openFileChooser methods are not overrides of public API. Each stores the
            // single-Uri callback and opens an image-only picker with FILE_REQUEST_CODE.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                TradeWebViewFragment.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILE_REQUEST_CODE);
            }

            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                TradeWebViewFragment.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILE_REQUEST_CODE);
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                TradeWebViewFragment.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_REQUEST_CODE);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
                if (mUploadMessageArray != null) {
                    mUploadMessageArray.onReceiveValue(null);
                    mUploadMessageArray = null;
                }
                mUploadMessageArray = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    TradeWebViewFragment.this.startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
                } catch (ActivityNotFoundException e) {
                    mUploadMessageArray = null;
                    Toast.makeText(getContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Builds two setItem statements with the values placed inside single quotes; language "en_US"
     * gives window.localStorage.setItem('lan','en_US');.
     */
    private void injectLocalStorage() {
        String langKey = "lan";
        String langValue = this.language;
        String tokenKey = "exchange-token";
        String tokenValue = this.token;
        String js = String.format("window.localStorage.setItem('%s','%s');", langKey, langValue);
        webView.evaluateJavascript(js, null);
        js = String.format("window.localStorage.setItem('%s','%s');", tokenKey, tokenValue);
        webView.evaluateJavascript(js, null);
    }


    /**
     * Removes all cookies, detaches both clients and clears the cache including disk files.
     * createInstance must run before CookieSyncManager.getInstance, which throws otherwise.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CookieSyncManager.createInstance(getContext());
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.clearCache(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // On Lollipop and later only FILE_CHOOSER_REQUEST_CODE is handled; parseResult gives null
        // on cancel, and that null is passed on to the page. Below Lollipop, any request code
        // other than FILE_REQUEST_CODE shows the upload-failure toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
                if (null == mUploadMessageArray) {
                    return;
                }
                Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                mUploadMessageArray.onReceiveValue(results);
                mUploadMessageArray = null;
            }
        } else {
            if (requestCode == FILE_REQUEST_CODE) {
                if (null == mUploadMessage) {
                    return;
                }
                Uri result = null;
                // -1 is Activity.RESULT_OK; a cancel or a missing intent leaves the result null,
                // and the callback still gets that null.
                if (intent != null && resultCode == -1) {
                    result = intent.getData();
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else {
                Toast.makeText(getContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
            }
        }
    }


}
