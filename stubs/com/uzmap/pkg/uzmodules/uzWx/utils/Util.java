// Stand-in for the hybrid-app engine's wx module helper: the WeChat app id from the app manifest's wx_app_id setting.
package com.uzmap.pkg.uzmodules.uzWx.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Util {

    public static String getAppId(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("wx_app_id");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
