/*
 * Receives WeChat Pay results. The launching or new intent is handed to an IWXAPI built from the
 * app id, and the SDK calls onResp. onResp broadcasts only the error code with action
 * "<package>.weixinpay" and then closes the activity.
 */
package com.dorvatix.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.uzmodules.uzWxPay.Util;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mWxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = Util.getAppId(getApplicationContext());
        // This uses the two-argument factory, unlike WXEntryActivity, which passes an explicit
        // signature-check flag.
        mWxApi = WXAPIFactory.createWXAPI(this, appId);
        mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest SDK intent.
        setIntent(intent);
        mWxApi.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {

    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        Log.e("wxPay",String.valueOf(resp.errCode));
        Log.e("wxPay",String.valueOf(resp.errStr));
        Intent intent = new Intent();
        // Only errCode is broadcast; errStr is logged but never sent.
        intent.putExtra("errCode", resp.errCode);
        intent.setAction(getPackageName() + ".weixinpay");
        sendBroadcast(intent);
        // The activity finishes after every result, whatever the code.
        finish();

    }
}
