/*
 * Checks the HsMinWebAd module, which shows an XwebView over the engine's page and drives it from
 * page calls. Each test gets a fresh page with the module made on it, and call records every
 * callback answer as text in answers. Results are read back through Robolectric's shadows; posted
 * work shows only after the main looper runs.
 */
package com.syverio.inshare.acmodule.minad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HsMinWebAdTest {

    /**
     * Holds the answers from all calls in one test, in order; tests compare whole lists, so an
     * extra answer fails them.
     */
    private final List<String> answers = new ArrayList<>();
    private Activity page;
    private ViewGroup window;
    private HsMinWebAd module;

    @Before
    public void openPage() {
        page = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        window = page.findViewById(android.R.id.content);
        module = new HsMinWebAd(new UZWebView(page));
    }

    /**
     * UZModuleContext passes a null err on success and a null ret on error, so the prefix tells
     * which one came.
     */
    private UZModuleContext call(String params) throws Exception {
        return new UZModuleContext(new JSONObject(params),
                (ret, err, delete) -> answers.add(err == null ? "ret " + ret : "err " + err));
    }

    /**
     * The cast and index assume the module's view is the content view's first child.
     */
    private XwebView open(String params) throws Exception {
        module.jsmethod_openSdkWeb(call(params));
        return (XwebView) window.getChildAt(0);
    }

    private boolean canGoBack() throws Exception {
        return module.jsmethod_canGoBack_sync(call("{}")).value;
    }

    @Test
    public void openSdkWebShowsTheWebViewAtTheRect() throws Exception {
        XwebView web = open("{rect: {x: 10, y: 20, w: 300, h: 200}, userAgent: 'ua-1', homeUrl: 'https://example.com/'}");
        ViewGroup.MarginLayoutParams at = (ViewGroup.MarginLayoutParams) web.getLayoutParams();
        // rect {x: 10, y: 20, w: 300, h: 200} is expected as left margin 10, top margin 20, width
        // 300 and height 200.
        assertEquals(List.of(10, 20, 300, 200), List.of(at.leftMargin, at.topMargin, at.width, at.height));
        assertEquals("ua-1", web.getSettings().getUserAgentString());
        assertEquals("https://example.com/", shadowOf(web).getLastLoadedUrl());
        // The openSdkWeb callback keeps answering after the call returns, here as {"progress":42}.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 42);
        assertEquals(List.of("ret {\"progress\":42}"), answers);

        // A second open on the same module reuses its view and loads the new homeUrl into it; an
        // empty rect is accepted.
        assertSame(web, open("{rect: {}, homeUrl: 'https://example.com/2'}"));
        assertEquals(1, window.getChildCount());
        assertEquals("https://example.com/2", shadowOf(web).getLastLoadedUrl());

        // A new module on the same page adds its own view at index 1, so views belong to a module,
        // not to the page.
        module = new HsMinWebAd(new UZWebView(page));
        module.jsmethod_openSdkWeb(call("{homeUrl: 'https://example.com/3'}"));
        assertEquals("https://example.com/3", shadowOf((XwebView) window.getChildAt(1)).getLastLoadedUrl());
    }

    @Test
    public void loadJsRunsTheJsInTheOpenWebView() throws Exception {
        module.jsmethod_loadJs(call("{js: 'javascript:show()'}"));
        assertEquals(List.of("err {\"info\":\"webView == null\"}"), answers);
        XwebView web = open("{rect: {}}");
        module.jsmethod_loadJs(call("{js: 'javascript:show()'}"));
        assertEquals("javascript:show()", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void setUserAgentChangesTheOpenWebViewsAgent() throws Exception {
        module.jsmethod_setUserAgent(call("{userAgent: 'ua-0'}"));
        XwebView web = open("{rect: {}, userAgent: 'ua-1'}");
        module.jsmethod_setUserAgent(call("{userAgent: 'ua-2'}"));
        assertEquals("ua-2", web.getSettings().getUserAgentString());
        module.jsmethod_setUserAgent(call("{}"));
        assertEquals("ua-2", web.getSettings().getUserAgentString());
    }

    @Test
    public void goBackGoesBackWhileTheWebViewCan() throws Exception {
        assertFalse(canGoBack());
        XwebView web = open("{rect: {}}");
        assertFalse(canGoBack());
        // Two history entries allow one goBack; after it, canGoBack is false again.
        shadowOf(web).pushEntryToHistory("https://example.com/a");
        shadowOf(web).pushEntryToHistory("https://example.com/b");
        assertTrue(canGoBack());
        module.jsmethod_goBack(call("{}"));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(canGoBack());
    }

    @Test
    public void closeTakesTheWebViewOutOfTheWindow() throws Exception {
        // The module keeps the view after close, so the next open puts the same instance back.
        XwebView web = open("{rect: {}}");
        module.jsmethod_close(call("{}"));
        assertNull(web.getParent());
        assertSame(web, open("{rect: {}}"));
    }

    @Test
    public void pageCallsTheAppThroughShowInterface() throws Exception {
        // With callBackJson true the raw string is passed back unparsed, so even "{any}" is
        // accepted.
        XwebView web = open("{rect: {}, callBackJson: true}");
        Object android = shadowOf(web).getJavascriptInterface("android");
        Method show = android.getClass().getMethod("showInterface", String.class);
        show.setAccessible(true);
        show.invoke(android, "{any}");
        assertEquals(List.of("ret {\"json\":\"{any}\"}"), answers);

        answers.clear();
        open("{rect: {}}");
        // The interface is read again after this open; reusing the first Method needs both objects
        // to be of the same class.
        android = shadowOf(web).getJavascriptInterface("android");
        // The string is parsed this time, and missing params and callback come back as empty
        // strings.
        show.invoke(android, "{method: 'share'}");
        assertEquals(List.of("ret {\"method\":\"share\",\"params\":\"\",\"callback\":\"\"}"), answers);

        shadowOf(web).pushEntryToHistory("https://example.com/a");
        shadowOf(web).pushEntryToHistory("https://example.com/b");
        // The call is answered and logged at once, but the goBack and the xmActivityRefresh() call
        // reach the view only after the main looper runs for 100 ms.
        show.invoke(android, "{method: 'goBack', params: 'p', callback: 'cb'}");
        assertEquals("ret {\"method\":\"goBack\",\"params\":\"p\",\"callback\":\"cb\"}", answers.get(1));
        assertEquals("\n \n>>>>>>>>>>>>>>>>>>>>>>\nH5\ngoBack\np\ncb\n>>>>>>>>>>>>>>>>>>>>>>\n",
                ShadowLog.getLogsForTag("adApi").get(1).msg);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals("javascript:xmActivityRefresh()", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void loadJsCallsThePagesFunction() throws Exception {
        XwebView web = open("{rect: {}}");
        web.loadJs("onAd", "{\"id\":1}");
        // loadJs posts its javascript:name(json) call to the main looper, so idle() is needed
        // before it shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onAd({\"id\":1})", shadowOf(web).getLastLoadedUrl());
    }
}
