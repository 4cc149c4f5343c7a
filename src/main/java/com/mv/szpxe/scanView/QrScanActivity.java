/*
 * Scans a QR code from the camera preview. The camera is opened in onResume and released in
 * onPause. Preview starts only once both the camera and the surface exist: whichever arrives
 * second calls startPreview. Each preview frame is decoded as luminance data, and the first frame
 * that decodes closes the camera and finishes with RESULT_OK and the text. A denied permission, a
 * failed open or the back button finish without a result.
 */
package com.mv.szpxe.scanView;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mv.szpxe.R;

/**
 * 扫描二维码，结果以 "rawResult" 返回
 */
public class QrScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * Set by the surface callbacks; startPreview checks it because setPreviewDisplay needs a live
     * surface.
     */
    private boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        surfaceHolder.addCallback(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();//未扫到码，返回 RESULT_CANCELED
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runtime permission checks exist only from M on. While the request is pending, onResume
        // returns without opening a camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            return;
        }
        try {
            camera = Camera.open();
            // Rotates only the on-screen preview; the bytes passed to onPreviewFrame keep the
            // sensor's orientation.
            camera.setDisplayOrientation(90);//竖屏预览
            camera.setPreviewCallback(this);
        } catch (RuntimeException e) {
            Log.e("QrScan", "open camera failed", e);
            camera = null;
            finish();
            return;
        }
        // If the surface is not ready yet, this returns at once and surfaceCreated starts the
        // preview later.
        startPreview();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //允许后会再次 onResume 打开相机
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Released before super.onPause so the camera is free while this screen is in the
        // background; onResume reopens it.
        closeCamera();
        super.onPause();
    }

    private void startPreview() {
        if (camera == null || !hasSurface) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            Log.e("QrScan", "start preview failed", e);
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before release, so no later frame tries to read parameters
            // from a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera c) {
        String text;
        try {
            // The default preview format, NV21, begins with a width*height luminance plane, which
            // is all this source reads. At 640x480 that is the first 307200 bytes. The crop is the
            // full frame, not mirrored.
            Camera.Size size = camera.getParameters().getPreviewSize();
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return;//本帧没有二维码，等下一帧
        }
        // Closing first stops further frames, so only one result is delivered.
        closeCamera();
        setResult(RESULT_OK, new Intent().putExtra("rawResult", text));
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the camera itself is released in onPause.
        hasSurface = false;
    }
}
