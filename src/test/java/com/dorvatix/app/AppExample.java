/*
 * Drives the WeChat entry activities and the HsMinWebAd module under Robolectric and prints their
 * output rather than checking it. fromWeChat is also used by the entry-activity tests to build
 * every WeChat-side intent. The page steps must run in order: set up the page, make the module on
 * it, open the web view before looking it up, and close last.
 */
package com.dorvatix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorvatix.app.wxapi.WXEntryActivity;
import com.dorvatix.app.wxapi.WXPayEntryActivity;
import com.syverio.inshare.acmodule.minad.HsMinWebAd;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

/**
 * Start example: does the hosts' part (the WeChat app's intents, the engine's page) and prints what comes back.
 * Run it with: mvn -q test -Dtest=AppExample
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    /** The intent the WeChat app sends to an entry activity: the message's bundle plus WeChat's message extras. */
    public static Intent fromWeChat(Class<? extends Activity> activity, int command, Consumer<Bundle> message) {
        Bundle extras = new Bundle();
        // Filled first, so the WeChat fields below overwrite any key the message also writes.
        message.accept(extras);
        String content = "weixin://sendresp";
        extras.putInt("_wxapi_command_type", command);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_content", content);
        extras.putInt("_mmessage_sdkVersion", Build.SDK_INT);
        extras.putString("_mmessage_appPackage", "com.tencent.mm");
        // a.b.a gets the same content, SDK version and package that are put as extras above, and
        // its result is stored under _mmessage_checksum.
        extras.putByteArray("_mmessage_checksum",
                com.tencent.mm.opensdk.channel.a.b.a(content, Build.SDK_INT, "com.tencent.mm"));
        // The component is the entry activity itself, so buildActivity runs its onCreate on
        // exactly these extras.
        return new Intent(RuntimeEnvironment.getApplication(), activity).putExtras(extras);
    }

    @Test
    public void run() throws Exception {
        SendAuth.Resp login = new SendAuth.Resp();
        login.code = "example-login-code";
        Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(WXEntryActivity.class, login.getType(), login::toBundle)).create();
        PayResp pay = new PayResp();
        pay.errCode = -2;
        Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(WXPayEntryActivity.class, pay.getType(), pay::toBundle)).create();
        // Lists every broadcast sent through the application in this test, both answers included.
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            System.out.println("broadcast " + broadcast.getAction() + " " + broadcast.getExtras());
        }

        // setup() runs create through resume, so the window exists before the module adds to it.
        Activity page = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        HsMinWebAd module = new HsMinWebAd(new UZWebView(page));
        UZModuleContext.Callback print = (ret, err, delete) -> System.out.println("callback ret=" + ret + " err=" + err);
        // org.json accepts these single quotes and unquoted keys; rect gives the view's margins
        // and size.
        module.jsmethod_openSdkWeb(new UZModuleContext(new JSONObject(
                "{rect: {x: 10, y: 20, w: 300, h: 200}, userAgent: 'example-agent', homeUrl: 'https://example.com/'}"), print));
        // The web view is added with addContentView to a page with no other content, so it is
        // child 0.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup.MarginLayoutParams at = (ViewGroup.MarginLayoutParams) web.getLayoutParams();
        System.out.println("web view at x=" + at.leftMargin + " y=" + at.topMargin + " w=" + at.width + " h=" + at.height
                + ", user agent " + web.getSettings().getUserAgentString() + ", loaded " + shadowOf(web).getLastLoadedUrl());
        // Calls the chrome client directly as if loading had finished; the module answers the
        // progress through print.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        module.jsmethod_loadJs(new UZModuleContext(new JSONObject("{js: 'javascript:document.title'}"), print));
        System.out.println("loaded " + shadowOf(web).getLastLoadedUrl());
        // close removes the view from its parent, so the last line prints false.
        module.jsmethod_close(new UZModuleContext(new JSONObject(), print));
        System.out.println("web view in the window after close: " + (web.getParent() != null));
    }
}
