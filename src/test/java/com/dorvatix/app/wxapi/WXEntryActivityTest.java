/*
 * Checks how WXEntryActivity turns each WeChat message into output. Login and mini-program answers
 * and the subscribe-message result leave as a broadcast, while content requests and mini-program
 * messages open the engine's EntranceActivity, and in every case the activity finishes. Each case
 * starts the activity through start, which builds the intent with AppExample.fromWeChat and runs
 * only onCreate, then reads the result back from Robolectric's shadows.
 */
package com.dorvatix.app.wxapi;

import static com.dorvatix.app.AppExample.fromWeChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Returns the controller so a test can deliver a second intent later with newIntent.
     */
    private static ActivityController<WXEntryActivity> start(int command, Consumer<Bundle> message) {
        return Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, command, message)).create();
    }

    /**
     * Broadcasts pile up over all starts in a test, so the last entry is the latest; with none
     * sent, get throws IndexOutOfBoundsException.
     */
    private static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so each call sees a new
     * one; with nothing started it returns null and the next line throws.
     */
    private static void assertOpensEntrance(WXEntryActivity activity, String extra, String value) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EntranceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(value, next.getStringExtra(extra));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatAnswersGoOutAsTheShareBroadcast() {
        SendAuth.Resp login = new SendAuth.Resp();
        login.errCode = -4;
        login.errStr = "denied";
        login.code = "code-1";
        WXEntryActivity activity = start(login.getType(), login::toBundle).get();
        Intent sent = lastBroadcast();
        assertEquals("com.dorvatix.app.weixinshare", sent.getAction());
        assertEquals("com.dorvatix.app", sent.getPackage());
        assertEquals(-4, sent.getIntExtra("errCode", 0));
        assertEquals(1, sent.getIntExtra("type", 0));
        assertEquals("denied", sent.getStringExtra("msg"));
        assertEquals("code-1", sent.getStringExtra("code"));
        // This is true right after create(), so the activity finishes during onCreate.
        assertTrue(activity.isFinishing());

        WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
        mini.extMsg = "from-mini";
        start(mini.getType(), mini::toBundle);
        assertEquals("from-mini", lastBroadcast().getStringExtra("extMsg"));

        ShowMessageFromWX.Req subscribe = new ShowMessageFromWX.Req();
        subscribe.message = new WXMediaMessage();
        subscribe.message.messageExt = "weixin://internal?wx_internal_resptype=subscribemessage"
                + "&ret=0&openid=open-1&template_id=tpl-1&scene=7&action=confirm&reserved=res-1";
        start(subscribe.getType(), subscribe::toBundle);
        sent = lastBroadcast();
        assertEquals(18, sent.getIntExtra("type", 0));
        assertEquals("tpl-1", sent.getStringExtra("templateId"));
        assertEquals("confirm", sent.getStringExtra("action"));
        assertEquals("open-1", sent.getStringExtra("openId"));
        assertEquals("res-1", sent.getStringExtra("reserved"));
        assertEquals(7, sent.getIntExtra("scene", 0));
    }

    @Test
    public void weChatsRequestForContentOpensTheEngineWithItsExtras() {
        // A content request from WeChat is not broadcast; its transaction is passed on to the
        // engine.
        GetMessageFromWX.Req get = new GetMessageFromWX.Req();
        get.transaction = "tx-1";
        assertOpensEntrance(start(get.getType(), get::toBundle).get(), "_wxapi_basereq_transaction", "tx-1");

        // a second request reaching the open activity is read from its own intent
        SendAuth.Resp login = new SendAuth.Resp();
        // The login answer starts nothing, so the queue stays empty until the newIntent below.
        ActivityController<WXEntryActivity> controller = start(login.getType(), login::toBundle);
        controller.newIntent(fromWeChat(WXEntryActivity.class, get.getType(), get::toBundle));
        assertOpensEntrance(controller.get(), "_wxapi_basereq_transaction", "tx-1");
    }

    @Test
    public void miniProgramMessageGoesToTheListenerAndOpensTheEngine() throws Exception {
        List<JSONObject> heard = new ArrayList<>();
        // miniToApp is static, so the activity reaches the listener with nothing passed in, and it
        // keeps its value until it is reset below.
        UzWx.miniToApp = new UZModuleContext(new JSONObject(), (ret, err, delete) -> heard.add(ret));
        WXAppExtendObject app = new WXAppExtendObject();
        app.extInfo = "{\"page\":\"home\"}";
        ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
        show.message = new WXMediaMessage(app);
        // extInfo is kept as a string value, so its inner quotes come out escaped in the expected
        // text.
        String arguments = new JSONObject().put("app_params", app.extInfo).toString();
        assertOpensEntrance(start(show.getType(), show::toBundle).get(), "wx_arguments", arguments);
        assertEquals(arguments, heard.get(0).toString());

        // With no listener the engine still opens with the same arguments, and heard stays at one
        // entry.
        UzWx.miniToApp = null;
        assertOpensEntrance(start(show.getType(), show::toBundle).get(), "wx_arguments", arguments);
        assertEquals(1, heard.size());
    }
}
