/*
 * Shows one embedded XwebView to the page's scripts through jsmethod_ entry points. openSdkWeb
 * creates the view lazily, binds the caller's context for progress and bridge callbacks, puts the
 * view in the current window once, and loads homeUrl. The other methods load scripts, change the
 * user agent, go back, or remove the view. The view and callbackContext are shared across calls,
 * so openSdkWeb must run first; before that the other methods do nothing or report "webView ==
 * null".
 */
package com.syverio.inshare.acmodule.minad;

import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 迷你WEB广告
 */
public class HsMinWebAd extends UZModule {

    /**
     * This view is made by the first openSdkWeb and reused afterwards; close removes it from the
     * window but keeps this reference.
     */
    private XwebView mXwebView;
    /**
     * This holds the context of the latest openSdkWeb, and WebChromeClient reports load progress
     * to it.
     */
    private UZModuleContext callbackContext;

    public HsMinWebAd(UZWebView webView) {
        super(webView);
    }

    //WEB
    public void jsmethod_openSdkWeb(UZModuleContext moduleContext) {

        if (mXwebView == null) {
            mXwebView = new XwebView(context());
            //设置WebChrome
            mXwebView.setWebChromeClient(new WebChromeClient());
        }
        callbackContext = moduleContext;
        // Each call replaces the bridge context, so page messages go to the most recent caller.
        mXwebView.addJavascriptInterface(moduleContext);
        String agent = moduleContext.optString("userAgent");
        if (!TextUtils.isEmpty(agent)) {
            mXwebView.setUserAgentString(agent);
        }

        // Without a rect, optInt gives 0 for x, y, w and h, which yields a zero-sized view at the
        // top-left.
        JSONObject frame = moduleContext.optJSONObject("rect");
        if (frame == null) {
            frame = new JSONObject();
        }
        // The view is inserted only when it has no parent, so a later call with a new rect does
        // not move a view already on screen.
        if (mXwebView.getParent() == null) {
            int x = frame.optInt("x");
            int y = frame.optInt("y");
            int w = frame.optInt("w");
            int h = frame.optInt("h");
            // w and h go straight into LayoutParams, so -1 acts as MATCH_PARENT and -2 as
            // WRAP_CONTENT.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
            params.leftMargin = x;
            params.topMargin = y;
            String fixedOn = moduleContext.optString("fixedOn");
            // fixed defaults to true when the caller omits it.
            boolean fixed = moduleContext.optBoolean("fixed", true);
            insertViewToCurWindow(mXwebView, params, fixedOn, fixed);
        }
        String url = moduleContext.optString("homeUrl");
        if (!TextUtils.isEmpty(url)) {
            mXwebView.loadUrl(url);
        }
    }

    //WEB
    public void jsmethod_loadJs(UZModuleContext moduleContext) {
        if (null != mXwebView) {
            // The string is passed to loadUrl as it is, so callers must send a "javascript:" URL;
            // when js is missing, an empty string is loaded.
            mXwebView.loadUrl(moduleContext.optString("js", ""));
        } else {
            errCallback(moduleContext, "webView == null");
        }
    }

    //WEB
    public void jsmethod_setUserAgent(UZModuleContext moduleContext) {
        String agent = moduleContext.optString("userAgent");
        if (null != mXwebView && !TextUtils.isEmpty(agent)) {
            mXwebView.setUserAgentString(agent);
        }
    }


    //WEB 后退
    public void jsmethod_goBack(UZModuleContext moduleContext) {
        if (null != mXwebView && mXwebView.canGoBack()) {
            mXwebView.goBack();
        }
    }

    /* WEB 是否能返回 */
    public ModuleResult jsmethod_canGoBack_sync(UZModuleContext context) {
        if (null != mXwebView && mXwebView.canGoBack()) {
            return new ModuleResult(true);
        }
        return new ModuleResult(false);
    }

    //WEB
    public void jsmethod_close(UZModuleContext moduleContext) {
        if (mXwebView != null) {
            // The instance is kept, so the next openSdkWeb reuses it and inserts it again if it
            // now has no parent.
            removeViewFromCurWindow(mXwebView);
        }
    }

    /**
     * 错误信息
     */
    public void errCallback(UZModuleContext uzModuleContext, String info) {
        if (uzModuleContext != null) {
            // The error payload has the form {"info": info}; nothing is sent when the context is
            // null.
            JSONObject ret = new JSONObject();
            try {
                ret.put("info", info);
                uzModuleContext.error(ret, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This is an inner class so it can read the module's callbackContext; calling super keeps the
     * base client behaviour.
     */
    public class WebChromeClient extends XwebView.MyWebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (callbackContext != null) {
                JSONObject ret = new JSONObject();
                try {
                    // Each WebView progress value (0 to 100) is sent as {"progress": n}.
                    ret.put("progress", newProgress);
                    callbackContext.success(ret, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
