/*
 * Builds a wss URL carrying the three caller values plus a fixed AppName query parameter.
 */
package com.mv.szpxe.util;

public class WsConfig {
    public static String getWebSocket(String pkey, String pid, String pname) {
        return "wss://im.example/chat/v2?pkey=" + pkey + "&pid=" + pid + "&pname=" + pname + "&AppName=Android";
    }
}
