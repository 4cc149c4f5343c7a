/*
 * On Android M and later, requests in one call whichever of four runtime permissions are not yet
 * granted: location, camera, storage write and phone call. Permissions already held are left out,
 * and nothing is requested when all four are held. Below M the check is skipped entirely.
 */
package com.mv.szpxe.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** 启动时申请功能所需、尚未授予的运行时权限 */
public class MPermissionsActivity extends Activity {
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE};
    /**
     * Request code passed with the request, so the result callback can tell this request apart.
     */
    private static final int REQUEST_CODE_PERMISSION = 0x10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> needed = new ArrayList<String>();
            for (String permission : PERMISSIONS) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    needed.add(permission);
                }
            }
            if (!needed.isEmpty()) {
                requestPermissions(needed.toArray(new String[needed.size()]), REQUEST_CODE_PERMISSION);
            }
        }
    }
}
