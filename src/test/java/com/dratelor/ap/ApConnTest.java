/*
 * Walks the hotspot setup screen under Robolectric with a faked WifiManager. The tests switch the
 * reported SSID between the home network and the camera's IPC- hotspot, then pause and resume the
 * activity so it sees the change. setUp loads one device, A1234 with password 123, and its address
 * and port must show up in the play Intent. clickRow and switchNet drive the device list and the
 * network-switch form. The second test also carries the hotspot screen's result code into the
 * guest screen.
 */
package com.dratelor.ap;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.dratelor.TestSupport;
import com.dratelor.login.JVGuestActivity;
import com.dratelor.play.ui.JVPlayActivity;
import com.jovetech.CloudSee.customer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApConnTest {
    /**
     * Shared faked WifiManager. joinWifi changes what it reports as the current connection.
     */
    private WifiManager mWifiManager;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The ip and port here are what the play Intent must carry later. The password 123 is the
        // one the switch replaces.
        TestSupport.devices("[{'guid':'A1234','pwd':'123','ip':'192.0.2.30','port':9101,'online':true}]");
        mWifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        ScanResult home = new ScanResult();
        home.SSID = "HomeNet";
        // HomeNet is the only scan result, and it is the name switchNet types as the home network.
        shadowOf(mWifiManager).setScanResults(Collections.singletonList(home));
    }

    private void joinWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // WifiInfo reports a named SSID wrapped in double quotes, so the quotes are added to match
        // what the activity reads.
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(mWifiManager).setConnectionInfo(info);
    }

    private static void clickRow(JVApConnActivity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // A RecyclerView creates its rows only after a measure and a layout. A spec of 0 means
        // UNSPECIFIED, and the 1000 by 2000 box holds rows 0 and 1, which the tests click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(row).findViewById(R.id.rlyt_mode).performClick();
        // Idling the main looper lets work posted by the row click run before the caller checks
        // its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String switchNet(JVApConnActivity activity, String newId) {
        ((EditText) activity.findViewById(R.id.et_wifi)).setText("HomeNet");
        ((EditText) activity.findViewById(R.id.et_wifi_pwd)).setText("home-pass");
        ((EditText) activity.findViewById(R.id.et_new_id)).setText(newId);
        ((EditText) activity.findViewById(R.id.et_new_pwd)).setText("pw12");
        // Every call types HomeNet, home-pass and the new password pw12. Only the new user id
        // changes between calls.
        activity.findViewById(R.id.btn_switch_net).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView warn = activity.findViewById(R.id.tv_warn);
        // tv_warn may be missing from the layout at this point; if so, null is returned instead of
        // text.
        return warn == null ? null : warn.getText().toString();
    }

    @Test
    public void hotspotSetupReachesTheVideo() throws Exception {
        joinWifi("HomeNet");
        ActivityController<JVApConnActivity> controller = Robolectric.buildActivity(JVApConnActivity.class).setup();
        final JVApConnActivity activity = controller.get();
        // On the home network the screen offers the button that leads to the system Wi-Fi
        // settings.
        assertTrue(activity.findViewById(R.id.btn_jump_wifi) != null);
        activity.findViewById(R.id.btn_jump_wifi).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        joinWifi("IPC-A1234");
        // The pause and resume after the SSID change let the screen notice the hotspot. The link
        // text must then name IPC-A1234.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.ap_has_connected, "IPC-A1234"),
                ((TextView) activity.findViewById(R.id.tv_link)).getText().toString());

        clickRow(activity, 0);
        // Row 0 fills the guid field with A1234, the device loaded in setUp.
        assertEquals("A1234", ((EditText) activity.findViewById(R.id.et_guid)).getText().toString());
        // An empty new user id is refused with the username format warning.
        assertEquals(activity.getString(R.string.device_user_format_error), switchNet(activity, ""));
        switchNet(activity, "admin");
        // With a valid id, the look-video button appears only once the switch completes, so the
        // test polls for it.
        TestSupport.waitFor(() -> activity.findViewById(R.id.btn_look_video) != null);
        activity.findViewById(R.id.btn_look_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // While the phone is still on the hotspot, the button only shows a toast and keeps the
        // screen open.
        assertEquals(activity.getString(R.string.ap_tip_connect_wifi_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        joinWifi("HomeNet");
        activity.findViewById(R.id.btn_look_video).performClick();
        // Back on HomeNet, the button starts playback with the new password pw12 and the ip and
        // port from setUp, then finishes the screen.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(JVPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("A1234", play.getStringExtra("guid"));
        assertEquals("pw12", play.getStringExtra("pwd"));
        assertEquals("192.0.2.30", play.getStringExtra("ip"));
        assertEquals(9101, play.getIntExtra("port", 0));
        assertTrue(activity.isFinishing());
        // TestSupport.play connects with the Intent's extras. pw12 now succeeds and the old
        // password 123 fails, which shows the switch changed the device password.
        assertEquals(activity.getString(R.string.play_connected), TestSupport.play(play));
        assertEquals(activity.getString(R.string.play_failed), TestSupport.play(play.putExtra("pwd", "123")));
    }

    @Test
    public void directPlayAndLeavingTheHotspot() {
        joinWifi("IPC-A1234");
        ActivityController<JVApConnActivity> controller = Robolectric.buildActivity(JVApConnActivity.class).setup();
        JVApConnActivity activity = controller.get();
        // Row 1 on the hotspot starts direct play with the unchanged password 123.
        clickRow(activity, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertTrue(play.getBooleanExtra("isDirect", false));
        assertEquals("A1234", play.getStringExtra("guid"));
        assertEquals("123", play.getStringExtra("pwd"));

        joinWifi("HomeNet");
        // Leaving the hotspot and resuming brings the settings button back.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.btn_jump_wifi) != null);
        activity.finish();
        // Finishing sets result code 456, which is passed on to the guest screen below.
        assertEquals(456, shadowOf(activity).getResultCode());

        JVGuestActivity guest = Robolectric.buildActivity(JVGuestActivity.class).setup().get();
        RecyclerView rows = guest.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // The guest screen's row 0 opens the hotspot screen for a result.
        rows.getChildAt(0).findViewById(R.id.rlyt_mode).performClick();
        Intent started = shadowOf(guest).getNextStartedActivityForResult().intent;
        assertEquals(JVApConnActivity.class.getName(), started.getComponent().getClassName());
        // Delivering code 456 with the hotspot screen's result data makes the guest screen show
        // the hotspot Wi-Fi error toast and stay open.
        shadowOf(guest).receiveResult(started, 456, shadowOf(activity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(guest.getString(R.string.ap_tip_ap_wifi_error), ShadowToast.getTextOfLatestToast());
        assertFalse(guest.isFinishing());
    }
}
