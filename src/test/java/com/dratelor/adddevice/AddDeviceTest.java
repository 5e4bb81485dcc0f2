/*
 * Tests three things on the add-device screen: its number checks, the hand-off to the line add
 * screen with the device event that follows, and the QR path from the camera permission request to
 * a decoded frame. The test object itself subscribes to the event bus to record the number of the
 * added device.
 */
package com.dratelor.adddevice;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dratelor.TestSupport;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jovetech.CloudSee.customer.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }
    /**
     * Holds the number from the last event with tag 0; stays null if none arrives while the test
     * is registered.
     */
    private String mAddedNo;

    @Subscribe
    public void onDeviceEvent(DeviceEvent event) {
        if (event.getEventTag() == 0) {
            mAddedNo = event.getDeviceNo();
        }
    }

    /**
     * Types a number, presses add and runs the main looper so that toasts and started activities
     * can be checked.
     */
    private void type(JVAddDeviceActivity activity, String number) {
        ((EditText) activity.findViewById(R.id.et_add_device)).setText(number);
        activity.findViewById(R.id.btn_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void numberIsCheckedThenAddedAndShownInTheList() throws Exception {
        Device known = new Device();
        known.setGuid("A361");
        // Stores device A361 so that a matching number can be rejected as a conflict.
        DeviceUtil.addDevice("test", known);
        JVAddDeviceActivity activity = Robolectric.buildActivity(JVAddDeviceActivity.class).setup().get();

        type(activity, "");
        assertEquals(activity.getString(R.string.add_dev_yst_id_empty), ShadowToast.getTextOfLatestToast());
        type(activity, "12AB");
        assertEquals(activity.getString(R.string.add_dev_yst_id_error), ShadowToast.getTextOfLatestToast());
        // Lower-case input still conflicts with the stored A361, matching the upper-casing seen in
        // the A999 extra below.
        type(activity, "a361");
        assertEquals(activity.getString(R.string.add_dev_conflict), ShadowToast.getTextOfLatestToast());
        type(activity, "C123");
        // C123 passes the empty and format checks but leads to a dialog instead of the line add
        // screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        type(activity, "a999");
        Intent line = shadowOf(activity).getNextStartedActivity();
        assertEquals(JVAddLineDeviceAcitivity.class.getName(), line.getComponent().getClassName());
        // The started intent carries the number upper-cased, so a999 becomes A999.
        assertEquals("A999", line.getStringExtra("gid"));

        // Registered only around the second screen, so only its event is recorded.
        EventBus.getDefault().register(this);
        final JVAddLineDeviceAcitivity add = Robolectric.buildActivity(JVAddLineDeviceAcitivity.class, line).setup().get();
        add.findViewById(R.id.btn_add).performClick();
        // The add screen finishing marks the end of the add, so the test polls for it.
        TestSupport.waitFor(() -> add.isFinishing());
        EventBus.getDefault().unregister(this);
        assertTrue(DeviceUtil.isExist("A999"));
        assertEquals("A999", mAddedNo);
        // The first screen also finishes once the device has been added.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qrCodeAsksForTheCameraAndDecodesAFrame() throws Exception {
        JVAddDeviceActivity activity = Robolectric.buildActivity(JVAddDeviceActivity.class).setup().get();
        activity.findViewById(R.id.iv_qr).performClick();
        // Tapping the QR icon asks for the camera permission with request code 6.
        assertEquals(6, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // An empty permission result, as when the request is cancelled, must not bring up any
        // dialog.
        activity.onRequestPermissionsResult(6, new String[0], new int[0]);
        assertEquals(null, ShadowDialog.getLatestDialog());

        // Consumes whatever activity was started, so the next checks see only the scan screen's
        // starts.
        shadowOf(activity).getNextStartedActivity();
        JVAddScanDeviceActivity scan = Robolectric.buildActivity(JVAddScanDeviceActivity.class).setup().get();
        BitMatrix matrix = new QRCodeWriter().encode("b1234", BarcodeFormat.QR_CODE, 200, 200);
        byte[] frame = new byte[200 * 200];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // The frame has one luminance byte per pixel, row-major at y*200+x, with dark
                // modules 0 and light ones 255.
                frame[y * 200 + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        // An all-zero frame holds no code, so no activity starts.
        scan.decodeFrame(new byte[200 * 200], 200, 200);
        assertEquals(null, shadowOf(scan).getNextStartedActivity());
        scan.decodeFrame(frame, 200, 200);
        Intent line = shadowOf(scan).getNextStartedActivity();
        assertEquals(JVAddLineDeviceAcitivity.class.getName(), line.getComponent().getClassName());
        assertEquals("B1234", line.getStringExtra("gid"));
    }
}
