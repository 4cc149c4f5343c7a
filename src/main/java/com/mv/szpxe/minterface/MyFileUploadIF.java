/*
 * Upload callback: success receives the server's response text; failure comes with or without a
 * message.
 */
package com.mv.szpxe.minterface;

/** 文件上传结果回调 */
public interface MyFileUploadIF {
    void OnSuccess(String string);

    void OnFailed();

    void OnFailed(String error);
}
