/*
 * Tests the app's broadcast receivers and services under Robolectric. The test instance subscribes
 * to the default EventBus and keeps the last DeviceEvent it receives, so the network test can
 * check whether a refresh event was posted. networkChange fakes an active connection of a given
 * type and delivers the connectivity broadcast straight to a receiver. Other tests cover boot
 * restarting the push service and the autotest service showing each message as a line in a dialog.
 */
package com.dratelor.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.dratelor.Jni;
import com.dratelor.TestSupport;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.jovetech.CloudSee.customer.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * The last DeviceEvent received. It is reset to null before each network change so that a
     * missing event can be detected.
     */
    private DeviceEvent mEvent;

    @Subscribe
    public void onDeviceEvent(DeviceEvent event) {
        mEvent = event;
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Registration is needed before any event can reach onDeviceEvent.
        EventBus.getDefault().register(this);
    }

    private void networkChange(android.content.BroadcastReceiver receiver, int type) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the given network type as active and connected before the broadcast arrives, so
        // the receiver sees that type when it queries ConnectivityManager.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void networkChangeClearsHelperCacheAndAddressesAndRefreshesOnWifi() {
        // The main receiver and the guest receiver are held to the same behavior. Each pass
        // rebuilds the devices and the helper state so that the first pass cannot affect the
        // second.
        for (android.content.BroadcastReceiver receiver : new android.content.BroadcastReceiver[]{
                new JVNetStateReceiver(), new com.dratelor.guest.receiver.JVNetStateReceiver()}) {
            Device lan = new Device();
            lan.setGuid("A1");
            lan.setIp("192.0.2.1");
            Device fixed = new Device();
            fixed.setGuid("A2");
            fixed.setIp("192.0.2.2");
            // Link mode 1 marks this device so that its address survives a network change, while
            // the other device's address is cleared.
            fixed.setLinkMode(1);
            DeviceUtil.clearDeviceList();
            DeviceUtil.addDevice("test", lan);
            DeviceUtil.addDevice("test", fixed);
            Jni.startLinkHelper(3, 10);
            // The replace turns the single quotes into double quotes, so the helper receives
            // standard JSON with one entry.
            Jni.setLinkHelper("[{'gid':'A','no':1}]".replace('\'', '"'), 1);
            mEvent = null;

            // A switch to mobile data empties the helper's number and the first device's address,
            // but posts no event.
            networkChange(receiver, ConnectivityManager.TYPE_MOBILE);
            assertEquals("", Jni.getHelperYSTNO());
            assertEquals("", lan.getIp());
            assertEquals("192.0.2.2", fixed.getIp());
            assertNull(mEvent);

            // Only a switch to Wi-Fi posts the refresh event. The test pins the event's tag and
            // its attachment text.
            networkChange(receiver, ConnectivityManager.TYPE_WIFI);
            assertEquals(7, mEvent.getEventTag());
            assertEquals("网络切换", mEvent.getAttachment());
        }
    }

    @Test
    public void bootStartsThePushServiceWhichRestartsWhenDestroyed() {
        Application app = RuntimeEnvironment.getApplication();
        // The boot-completed broadcast must start WakeLockService. The test reads the resulting
        // intent from the application's queue of started services.
        new JVWakeLockServiceReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WakeLockService.class.getName(), started.getComponent().getClassName());

        ServiceController<WakeLockService> service = Robolectric.buildService(WakeLockService.class, started);
        // Destroying the running service queues another start of itself. That is how the service
        // restarts after being destroyed.
        service.create().startCommand(0, 1).destroy();
        assertEquals(WakeLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void autotestMessagesShowAsLines() throws Exception {
        // The manifest must declare the service as exported. The test reads this from the package
        // manager's service info.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getServiceInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), JVAutotestService.class), 0).exported);
        ServiceController<JVAutotestService> service = Robolectric.buildService(JVAutotestService.class);
        service.create();
        // Each message is appended to the same dialog as its own line ending in a newline, which
        // gives "first\nsecond\n".
        service.get().onStartCommand(new Intent().putExtra("msg", "first"), 0, 1);
        service.get().onStartCommand(new Intent().putExtra("msg", "second"), 0, 2);
        TextView lines = ShadowDialog.getLatestDialog().findViewById(R.id.autotest_infos);
        assertEquals("first\nsecond\n", lines.getText().toString());
        service.destroy();
        // Destroying the service dismisses the dialog it opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
