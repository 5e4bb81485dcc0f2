/*
 * Reads a device number from a QR code in the camera preview. The camera opens when the preview
 * surface is created and is released when the surface is destroyed or the activity is freed. Every
 * preview frame goes from onPreviewFrame to decodeFrame, which decodes its luminance data with
 * ZXing. The first decoded text that passes RegularUtil.checkYSTNum, trimmed and upper-cased, is
 * sent as the "gid" extra to JVAddLineDeviceAcitivity, and this screen finishes. isFound keeps
 * later frames from launching that screen again.
 */
package com.dratelor.adddevice;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.commons.RegularUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jovetech.CloudSee.customer.R;

import java.util.Locale;

/**
 * 扫描设备二维码添加设备
 */
public class JVAddScanDeviceActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "JVAddScanDeviceActivity";
    /**
     * One reader is reused for every frame instead of being created per frame.
     */
    private final QRCodeReader mReader = new QRCodeReader();
    private Camera mCamera;
    /**
     * Set once a valid number is found, so frames already queued do not open a second add screen.
     */
    private boolean isFound;

    @Override
    protected void initSettings() {
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_add_scan_device);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.add_dev_mode, this);
        ((SurfaceView) findViewById(R.id.surface_view)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open opens the first back-facing camera, or returns null if there is none,
            // and the next line then throws into the catch. If opening worked but a later step
            // failed, mCamera stays set and releaseCamera still frees it.
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            MyLog.e(TAG, "open camera failed:" + e);
            ToastUtil.show(this, R.string.add_dev_grant_camera);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size is read on every frame, so the decoder knows how to lay out the byte
        // array.
        Camera.Size size = camera.getParameters().getPreviewSize();
        decodeFrame(data, size.width, size.height);
    }

    /**
     * 识别预览帧中的二维码, 有效的设备号进入添加界面
     */
    void decodeFrame(byte[] data, int width, int height) {
        if (isFound) {
            return;
        }
        try {
            // The whole frame is used as the crop area, with no horizontal flip. The luminance
            // plane comes first in the preview data, so it can be read directly.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height,
                    false);
            // Upper-casing with Locale.US makes the conversion independent of the device language
            // before the format check.
            String guid = mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText().trim()
                    .toUpperCase(Locale.US);
            // Codes that decode but fail the number check are ignored, and scanning continues with
            // later frames.
            if (RegularUtil.checkYSTNum(guid)) {
                isFound = true;
                Intent intent = new Intent(this, JVAddLineDeviceAcitivity.class);
                intent.putExtra("gid", guid);
                startActivity(intent);
                // Finishing removes this screen, so Back from the add screen does not return to
                // scanning.
                finish();
            }
        } catch (ReaderException e) {
            // 这一帧没有二维码
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is cleared first, so no frame reaches a released camera. The null check
            // makes a second release, from surfaceDestroyed and then freeMe, do nothing.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
        releaseCamera();
    }
}
