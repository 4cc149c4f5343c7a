/*
 * Two independent helpers. One renders a laid-out View into a new ARGB bitmap. The other writes a
 * bitmap as a full-quality JPEG into the shared Pictures collection. Saving takes the media-store
 * path on Android Q and later and a direct file path before it. Failures are printed and
 * swallowed, so callers get no signal.
 */
package com.mv.szpxe.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BitmapUtil {
    /** 把 View 当前显示的内容画到 Bitmap 上 */
    public static Bitmap loadBitmapFromView(View view) {
        // The view must already be laid out: a width or height of zero makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** 存为相册目录下的 JPEG，并加入媒体库 */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // The name is the current time in milliseconds, so two saves in the same millisecond get
        // the same name.
        String name = System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            OutputStream out;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // 分区存储：由媒体库在相册目录建文件（不许写 _data），再写入 JPEG
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                out = context.getContentResolver().openOutputStream(
                        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
            } else {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                dir.mkdirs();
                File file = new File(dir, name);
                // Before Q, the media row records the file's absolute path and is inserted before
                // the file is written.
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                out = new FileOutputStream(file);
            }
            // Quality 100 is the top of JPEG's 0 to 100 range.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
