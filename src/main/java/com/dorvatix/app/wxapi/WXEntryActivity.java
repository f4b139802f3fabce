/*
 * Receives WeChat Open SDK callbacks. onCreate builds an IWXAPI from the app id and passes it the
 * launching intent, and the SDK calls back onReq or onResp on this activity. Requests from WeChat
 * go to EntranceActivity, either with the original extras or with the app-extend info wrapped as
 * JSON, which is also sent to UzWx.miniToApp when that is set. Responses are flattened into one
 * broadcast limited to this package, and then the activity finishes. onNewIntent relies on the api
 * field that onCreate sets.
 */
package com.dorvatix.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;
import com.uzmap.pkg.uzmodules.uzWx.utils.Util;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    private static final String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Tim", "=========onCreate============");
        String appId = Util.getAppId(getApplicationContext());
        // The third argument is the SDK's signature-check flag, and it is passed as false here.
        api = WXAPIFactory.createWXAPI(this, appId, false);
        // handleIntent dispatches the intent to onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("Tim", "=========onNewIntent============");
        // setIntent is needed because goToGetMsg copies extras from getIntent(); without it a
        // reused activity would forward the extras of its first launch.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("Tim", "=========onReq============");
        try {
            // A get-message request is passed on with its extras unchanged and needs no parsing.
            if (baseReq != null && baseReq.getType() == ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX) {
                goToGetMsg();
                return;
            } else if (baseReq != null) {
                Log.e("Tim", "=========req is not null ============");
                // Any other non-null request is cast as ShowMessageFromWX.Req and its media object
                // as WXAppExtendObject. A different request type or media type throws on the cast,
                // and the catch below only finishes the activity.
                ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) baseReq;
                if (showReq != null) {
                    Log.e("Tim", "=========showReq is not null ============");
                    WXMediaMessage wxMsg = showReq.message;
                    WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
                    String extInfo = obj.extInfo;
                    JSONObject result = new JSONObject();
                    // With extInfo "id=5" this gives {"app_params":"id=5"}; a null extInfo leaves
                    // the object empty, because org.json's put with null removes the key.
                    result.put("app_params", extInfo);
                    if (UzWx.miniToApp != null) {
                        // A registered listener gets the same JSON that EntranceActivity gets.
                        UzWx.miniToApp.success(result, false);
                    }
                    startMyActivity(result);
                    finish();
                }
            }
        } catch (Exception e) {
            // JSON and cast failures end here: the activity closes and nobody is notified.
            finish();
        }
    }

    private void goToGetMsg() {
        // All extras of the current SDK intent are copied, so EntranceActivity sees the request
        // data as WeChat sent it.
        Intent intent = new Intent(this, EntranceActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }

    private void startMyActivity(JSONObject result) {
        Intent intent = new Intent(this, EntranceActivity.class);
        // NEW_TASK plus SINGLE_TOP means that if EntranceActivity is already on top of its task,
        // it gets this intent through onNewIntent instead of a new instance. The JSON goes in as a
        // string under "wx_arguments".
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("wx_arguments", result.toString());
        startActivity(intent);
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("Tim", "=========onResp============");
        // Every response carries errCode, type and msg; other fields are added only for auth, mini
        // program launch and subscribe-message responses.
        Intent intent = new Intent();
        intent.putExtra("errCode", resp.errCode);
        intent.putExtra("type", resp.getType());
        intent.putExtra("msg", resp.errStr);
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {//登录
            intent.putExtra("code", ((SendAuth.Resp) resp).code);
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//小程序返回
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProResp.extMsg;
            intent.putExtra("extMsg", extraData);
        } else if (resp.getType() == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE) {//小程序订阅模板消息结果返回
            SubscribeMessage.Resp subscribeMsgResp = (SubscribeMessage.Resp) resp;
            intent.putExtra("templateId", subscribeMsgResp.templateID);
            intent.putExtra("action", subscribeMsgResp.action);
            intent.putExtra("openId", subscribeMsgResp.openId);
            intent.putExtra("reserved", subscribeMsgResp.reserved);
            intent.putExtra("scene", subscribeMsgResp.scene);
        }
        // The action is the package name plus ".weixinshare", for example
        // "com.dorvatix.app.weixinshare". setPackage keeps delivery inside this app.
        intent.setAction(getPackageName() + ".weixinshare");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        // This switch only logs, because the broadcast has already been sent for every errCode.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Log.v(TAG, "发送成功");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.v(TAG, "发送取消");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.v(TAG, "发送被拒绝");
                break;
            default:
                Log.v(TAG, "发送返回");
                break;
        }
        // The activity finishes on every response, so it never stays on screen.
        finish();
    }
}
