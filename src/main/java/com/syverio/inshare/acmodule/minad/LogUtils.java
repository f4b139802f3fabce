/*
 * Wraps android.util.Log. Any number of objects are joined into one framed message, one per line,
 * and written at debug or error level under the fixed tag "adApi" or a tag the caller gives. The
 * static debug flag gates every call; it starts true and nothing here changes it.
 */
package com.syverio.inshare.acmodule.minad;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {
    private static final String TAG = "adApi";

    /**
     * When this is false, all four methods return without building the message.
     */
    private static boolean debug = true;

    public static void d(Object... message) {
        if (debug) {
            String content = getLogContent(message);
            if (!TextUtils.isEmpty(content)) {
                Log.d(TAG, content);
            }
        }
    }

    public static void dTag(String tag, Object... message) {
        if (debug) {
            String content = getLogContent(message);
            if (!TextUtils.isEmpty(content)) {
                Log.d(tag, content);
            }
        }
    }

    public static void e(Object... message) {
        if (debug) {
            String content = getLogContent(message);
            if (!TextUtils.isEmpty(content)) {
                Log.e(TAG, content);
            }
        }
    }

    public static void eTag(String tag, Object... message) {
        if (debug) {
            String content = getLogContent(message);
            if (!TextUtils.isEmpty(content)) {
                Log.e(tag, content);
            }
        }
    }

    /**
     * For example, d("a", 1) logs "\n \n>>>>>>>>>>>>>>>>>>>>>>\na\n1\n>>>>>>>>>>>>>>>>>>>>>>\n",
     * and null elements print as "null". A null or empty array gives "", which callers skip.
     */
    private static String getLogContent(Object[] message) {
        String content = "";
        if (message != null && message.length > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("\n \n");
            sb.append(">>>>>>>>>>>>>>>>>>>>>>\n");
            for (int i = 0; i < message.length; i++) {
                sb.append(message[i]);
                sb.append("\n");
            }
            sb.append(">>>>>>>>>>>>>>>>>>>>>>\n");
            content = sb.toString();
        }
        return content;
    }
}
