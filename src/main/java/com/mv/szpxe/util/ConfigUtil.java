/*
 * Constants shared across the app: preference key names and URL builders. Each builder joins
 * SERVER, a fixed path and the caller's values as query parameters. The values are appended
 * verbatim, so any escaping is up to the caller. The builders differ only in path and parameter
 * set.
 */
package com.mv.szpxe.util;

/**
 * 偏好设置的键名与服务器地址。所有地址都取自 SERVER：服务器的基地址，
 * 由系统属性 szpxe.server 设置，默认指向本机（stubs/ 中的替身服务器）。
 */
public class ConfigUtil {
    public static final String FIRSTLOGIN = "firstLogin";
    public static final String COOKIE_LOCAL = "cookieLocal";
    public static final String PASSPORTID = "passportID";
    public static final String PASSPORTNAME = "passportName";
    public static final String PASSWORD = "password";
    public static final String POWERKEY = "powerKey";
    public static final String DEVICEUUID = "deviceUUID";
    public static final String LOGIN_INDEX_REMOTE = "loginIndexRemote";
    public static final String LOGIN_INDEX_ASSET = "loginIndexAsset";
    public static final String LOGIN_INDEX_LOCAL = "loginIndexLocal";
    public static final String ISSHOWGUIDE = "isShowGuide";
    public static final String CLIENDPASSPORTKEY = "cliendPassportKey";
    public static final String MARKETPASSPORTID = "marketPassportID";
    public static final String MARKETPASSPORTNAME = "marketPassportName";
    public static final String MARKETPASSPORTKEY = "marketPassportKey";
    public static final String KEY = "gestureKey";
    public static final String HANDAUTHSTATE = "handAuthState";

    /**
     * Read once when the class initializes, so setting the system property later changes neither
     * SERVER nor Url.
     */
    public static final String SERVER = System.getProperty("szpxe.server", "http://127.0.0.1:8089");
    /**
     * Also fixed at class initialization from SERVER.
     */
    public static final String Url = SERVER + "/h5/index";

    public static String uploadPinglunFile() {
        return SERVER + "/upload?cmd=pinglun";
    }

    public static String getHandUrl(String pid, String pattern, String pkey, String pname) {
        // Example: pid 7, pattern 0124, pkey k and pname n give SERVER followed by
        // /hand/set?pid=7&pattern=0124&pkey=k&pname=n.
        return SERVER + "/hand/set?pid=" + pid + "&pattern=" + pattern + "&pkey=" + pkey + "&pname=" + pname;
    }

    public static String getUnLockByHand(String pid, String pattern, String pkey, String pname) {
        return SERVER + "/hand/unlock?pid=" + pid + "&pattern=" + pattern + "&pkey=" + pkey + "&pname=" + pname;
    }

    /**
     * Same order as the other hand URLs, with state and type inserted after pid.
     */
    public static String getChangeFaceState(String pid, String state, String type, String pkey, String pname) {
        return SERVER + "/hand/state?pid=" + pid + "&state=" + state + "&type=" + type + "&pkey=" + pkey + "&pname=" + pname;
    }
}
