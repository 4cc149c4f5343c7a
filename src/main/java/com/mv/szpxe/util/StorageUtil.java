/*
 * File-size helpers: one formats a byte count into B/KB/MB/GB text, one deletes a file or
 * directory tree depth-first, and one sums the byte lengths of all files under a directory
 * recursively.
 */
package com.mv.szpxe.util;

import java.io.File;
import java.text.DecimalFormat;

public class StorageUtil {

    public static String FormatFileSize(long fileS) {
        // The pattern keeps exactly two decimals and the units step by 1024: 512 gives "512.00B",
        // 1536 gives "1.50KB", and 3221225472 gives "3.00GB".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "0B";
        if (fileS == 0) {
            return fileSizeString;
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }
    public static void DeleteRecursive(File fileOrDirectory) {// 删除文件或文件夹
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                DeleteRecursive(child);
            }
        }
        // Runs after the children are gone because File.delete fails on a non-empty directory; its
        // boolean result is not checked.
        fileOrDirectory.delete();
    }

    public static long dirSize(File dir) {
        if (dir.exists()) {
            long result = 0;
            File[] fileList = dir.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // Recursive call if it's a directory
                if (fileList[i].isDirectory()) {
                    result += dirSize(fileList[i]);
                } else {
                    // Sum the file size in bytes
                    result += fileList[i].length();
                }
            }
            return result; // return the file size
        }
        // A missing path counts as zero bytes.
        return 0;
    }
}
