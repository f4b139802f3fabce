/*
 * Checks that WXPayEntryActivity sends a WeChat pay answer on as the app's pay broadcast, carrying
 * the answer's errCode, and then finishes; the intent comes from AppExample.fromWeChat.
 */
package com.dorvatix.app.wxapi;

import static com.dorvatix.app.AppExample.fromWeChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void payAnswerGoesOutAsThePayBroadcast() {
        PayResp pay = new PayResp();
        pay.errCode = -1;
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(WXPayEntryActivity.class, pay.getType(), pay::toBundle)).create().get();
        // get(0) holds because each test gets a fresh application, so this start's broadcast is
        // the only one.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.dorvatix.app.weixinpay", sent.getAction());
        assertEquals(-1, sent.getIntExtra("errCode", 0));
        assertTrue(activity.isFinishing());
    }
}
