package com.mv.szpxe.util;

public class ImApi {
    /** 版本检查地址：app 的 versionCode 与 H5 资源包版本号 */
    public static String getWebVerCode(int appVersionCode, String h5Version) {
        return ConfigUtil.SERVER + "/version?versionCode=" + appVersionCode + "&h5Version=" + h5Version;
    }
}
