/*
 * Stream plumbing over HttpURLConnection and zip. The asset extract and the H5 download both go
 * through the private unzip, which writes each entry under a target directory. The download first
 * saves the archive to the cache directory while reporting progress, then unpacks it into
 * filesDir/h5 and deletes it. The multipart upload builds its request body by hand and reports
 * through MyFileUploadIF. The network methods block the calling thread and report failures to
 * their listener instead of throwing.
 */
package com.mv.szpxe.util;

import android.content.Context;

import com.mv.szpxe.activity.MainWebViewActivity;
import com.mv.szpxe.minterface.MyFileUploadIF;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

    /** 把 assets 中的 zip 解压到 dstDir */
    public static void copyZipToDst(Context context, String assetPath, String dstDir) throws IOException {
        // An IOException from opening the asset or from unzip reaches the caller.
        InputStream in = context.getAssets().open(assetPath);
        unzip(in, new File(dstDir));
        in.close();
    }

    /** 下载 H5 资源包并解压到 filesDir/h5/，下载过程中回报进度 */
    public static void downLoadFileForWeb(Context context, String url, MainWebViewActivity.UpdateH5OnListener listener) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // getResponseCode sends the request and waits for the status. Anything but 200 goes to
            // onError, and nothing is written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                listener.onError();
                return;
            }
            // This is -1 when the server sends no length; then no progress is reported inside the
            // loop.
            int total = conn.getContentLength();
            File zip = new File(context.getCacheDir(), "h5web.zip");
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(zip);
            byte[] buffer = new byte[8192];
            int len;
            long done = 0;
            int percent = -1;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                // Progress fires only when the whole percent changes. With total 200000 and done
                // 8192, 819200/200000 gives 4. done is a long, so done*100 does not overflow int
                // for large files.
                if (total > 0 && (int) (done * 100 / total) != percent) {
                    percent = (int) (done * 100 / total);
                    listener.progress(percent);
                }
            }
            out.close();
            in.close();
            conn.disconnect();
            // Ensures a final 100 when the length was unknown or the stream ended short of the
            // declared length.
            if (percent != 100) {
                listener.progress(100);
            }
            InputStream zipIn = new FileInputStream(zip);
            // Entries overwrite files of the same name in filesDir/h5; files not in the archive
            // are left in place.
            unzip(zipIn, new File(context.getFilesDir(), "h5"));
            zipIn.close();
            // Reached only after a full unzip. On an exception the cache file remains, and the
            // next download overwrites it.
            zip.delete();
            listener.onSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError();
        }
    }

    private static void unzip(InputStream in, File dstDir) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        ZipEntry entry;
        while ((entry = zin.getNextEntry()) != null) {
            // Entry names resolve relative to dstDir: www/index.html becomes
            // dstDir/www/index.html.
            File file = new File(dstDir, entry.getName());
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            // Parent directories are made here too, because an archive need not list a directory
            // entry before its files.
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            // copy stops at the end of the current entry, since ZipInputStream returns -1 there.
            // zin therefore stays usable for getNextEntry.
            copy(zin, out);
            out.close();
        }
        zin.close();
    }

    /**
     * Copies until end of stream. Neither stream is closed here, so callers own the closing.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * 一次 multipart POST 上传多个文件，字段名为 params 的 InputName 加序号，其余参数作表单字段
     */
    public static void uploadMultiFile(MyFileUploadIF listener, String url, List<String> files, String cookie, Map<String, String> params) {
        // A random UUID serves as the multipart boundary, making a collision with file bytes
        // unlikely.
        String boundary = UUID.randomUUID().toString();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Cookie", cookie);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // Read before the loop; the InputName entry is still sent as an ordinary form field,
            // like every other param.
            String inputName = params.get("InputName");
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Each text part is --boundary, a Content-Disposition header, a blank line, the
                // value and CRLF, all encoded as UTF-8.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                        + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
            }
            for (int i = 0; i < files.size(); i++) {
                File file = new File(files.get(i));
                // File fields are InputName plus the index: with InputName pic and two files, they
                // are pic0 and pic1. Every file is labelled image/jpeg whatever its real type.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + inputName + i
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
                FileInputStream in = new FileInputStream(file);
                copy(in, out);
                in.close();
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The closing delimiter, with two trailing dashes, ends the multipart body.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            // A non-200 status reports its code, for example 上传失败(500), and the body is not read.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                listener.OnFailed("上传失败(" + code + ")");
                return;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(in, body);
            in.close();
            conn.disconnect();
            // The whole response body is decoded as UTF-8 and passed on.
            listener.OnSuccess(body.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions go to the message-less failure callback.
            listener.OnFailed();
        }
    }
}
