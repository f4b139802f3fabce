// Stand-in for the hybrid-app engine's module base: a module made on a page, showing views in that page's window.
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {

    private final UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
    }

    public Activity context() {
        return (Activity) mWebView.getContext();
    }

    /**
     * Ignores fixedOn and fixed, unlike the engine, which places the view by them.
     */
    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
        context().addContentView(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        ((ViewGroup) view.getParent()).removeView(view);
    }
}
