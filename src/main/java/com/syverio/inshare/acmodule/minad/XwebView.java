/*
 * A WebView subclass that applies fixed settings in every constructor and bridges page scripts to
 * a UZModuleContext. addJavascriptInterface stores the context and exposes MyInterface to the page
 * as "android". showInterface either forwards the raw string or parses
 * {"method","params","callback"} JSON. parseJsData then handles goBack itself and reports every
 * call to the context. MyWebClient keeps all link navigation inside this view.
 */
package com.syverio.inshare.acmodule.minad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class XwebView extends WebView {

    private static final String TAG = "XwebView";

    /**
     * Set by addJavascriptInterface and read by MyInterface, whose methods run on a WebView
     * background thread rather than the UI thread.
     */
    private UZModuleContext moduleContext;

    public XwebView(Context context) {
        super(context);
        init();
    }

    public XwebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XwebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        // Settings are applied before the clients; HsMinWebAd replaces the chrome client
        // afterwards with its subclass.
        initWebSetting();
        initWebView();
    }

    private void initWebSetting() {
        //获得设置
        WebSettings webSettings = getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content is allowed and debugging enabled only on API 21+, where these calls
            // exist. Debugging applies to every WebView in the process.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // 允许 js
        webSettings.setJavaScriptEnabled(true);
        //文字大小
        webSettings.setTextZoom(100);
        // Zoom is supported, but no built-in zoom controls are shown.
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);

        //进行调整
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The page is laid out at its viewport width and zoomed out to fit the view.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        //允许访问文件
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        // File access is on, but pages loaded from file: URLs cannot read other files or other
        // origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //允许加载图片
        webSettings.setBlockNetworkImage(false);
        //DOM FORM
        webSettings.setDomStorageEnabled(true);
        //加载模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //open window
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 添加默认的ua
        String ua = getSettings().getUserAgentString();
        webSettings.setUserAgentString(ua);
        //自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
    }

    private void initWebView() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setWebViewClient(new MyWebClient());
        setWebChromeClient(new MyWebChromeClient());
    }

    public void setUserAgentString(String userAgent) {
        getSettings().setUserAgentString(userAgent);
    }

    public void addJavascriptInterface(UZModuleContext moduleContext) {
        this.moduleContext = moduleContext;
        // The page calls it as android.showInterface(str).
        addJavascriptInterface(new MyInterface(), "android");
    }

    private class MyInterface {
        @JavascriptInterface
        public void showInterface(String str) {
            try {
                if (moduleContext != null) {
                    // callBackJson comes from the module call's parameters; when true, the raw
                    // string is sent as {"json": str} without being parsed.
                    if(moduleContext.optBoolean("callBackJson",false)){
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("json", str);
                            moduleContext.success(ret, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        if (!TextUtils.isEmpty(str)) {
                            // Otherwise str must be JSON with a "method" key. A missing method
                            // throws, and the catch below drops the call.
                            JSONObject jsonObject = new JSONObject(str);
                            String method = jsonObject.getString("method");
                            String callback = "";
                            // isNull is true for absent or JSON-null keys, so both become "". For
                            // example, {"method":"goBack"} yields params "" and callback "".
                            if (!jsonObject.isNull("callback")) {
                                callback = jsonObject.getString("callback");
                            }
                            String params = "";
                            if (!jsonObject.isNull("params")) {
                                params = jsonObject.getString("params");
                            }
                            parseJsData(method, params, callback);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void parseJsData(String method, String params, String callback) {
        LogUtils.d("H5", method, params, callback);
        // goBack is also reported to the context below; both steps run.
        if (TextUtils.equals("goBack", method)) {
            goBack(params, callback);
        }

        if (moduleContext != null) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("method", method);
                ret.put("params", params);
                ret.put("callback", callback);
                moduleContext.success(ret, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public void goBack(final String params, final String callBack) {
        // The work is posted to the UI thread because the bridge calls in on a background thread
        // and WebView methods must run on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                if (canGoBack()) {
                    goBack();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // About 100 ms after going back, the page's global xmActivityRefresh
                            // is called. Nothing runs when there is no history.
                            loadUrl("javascript:xmActivityRefresh()");
                        }
                    }, 100);
                }
            }
        });
    }

    public void loadJs(final String callback, final String params) {
        try {
            post(new Runnable() {
                @Override
                public void run() {
                    // For example, callback "onDone" and params "{\"a\":1}" load
                    // javascript:onDone({"a":1}). params is inserted as source text, so string
                    // values must carry their own quotes.
                    loadUrl(String.format("javascript:%s(%s)", callback, params));
                }
            });
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public void destroy() {
        // Loading and JavaScript are stopped before history and child views are cleared, and then
        // WebView releases its resources.
        stopLoading();
        getSettings().setJavaScriptEnabled(false);
        clearHistory();
        clearView();
        removeAllViews();
        super.destroy();
    }

    public static class MyWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The view is made visible once any page finishes loading.
            view.setVisibility(VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every URL is loaded in this same view, and returning true stops the system from
            // handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }

    public static class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            super.onConsoleMessage(consoleMessage);
            // Returning false leaves the console message to the default handling.
            return false;
        }
    }
}
