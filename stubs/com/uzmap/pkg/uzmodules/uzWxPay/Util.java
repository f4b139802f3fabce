// Stand-in for the hybrid-app engine's wxPay module helper: the same WeChat app id setting as the wx module.
package com.uzmap.pkg.uzmodules.uzWxPay;

import android.content.Context;

public class Util {

    public static String getAppId(Context context) {
        return com.uzmap.pkg.uzmodules.uzWx.utils.Util.getAppId(context);
    }
}
