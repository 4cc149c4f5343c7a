/*
 * Stand-in for the push service's Android SDK (not served here, and a push service commands
 * devices): not the real SDK. It keeps the alias set on this device and answers through
 * the callback, with nothing sent anywhere.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    private static String alias;

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}
