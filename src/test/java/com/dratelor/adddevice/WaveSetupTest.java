/*
 * Walks the Wi-Fi add screen through its steps with one answering device in the device file. It
 * also checks that a search step survives a rebuilt fragment view and ignores replies not meant
 * for it, and that back moves one step back before finishing.
 */
package com.dratelor.adddevice;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dratelor.TestSupport;
import com.dratelor.base.BaseFragment;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.commons.DeviceUtil;
import com.jovetech.CloudSee.customer.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WaveSetupTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private static void click(JVAddWifiDeviceActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stepsFromOneToSuccessAddTheAnsweringDevice() throws Exception {
        // The online device A555 is the only answer any search can return.
        TestSupport.devices("[{'guid':'A555','ip':'192.0.2.20','port':9101,'channels':1,'online':true,'netmod':1,"
                + "'privateinfo':'timer_count=30;'}]");
        final JVAddWifiDeviceActivity activity = Robolectric.buildActivity(JVAddWifiDeviceActivity.class).setup().get();
        click(activity, R.id.btn_next);
        ((EditText) activity.findViewById(R.id.et_ssid_pwd)).setText("wifi-pass");
        // The second next, after a password is entered, shows the wave send step with next
        // disabled.
        click(activity, R.id.btn_next);
        assertTrue(activity.findViewById(R.id.iv_wave_send) != null);
        assertTrue(!activity.findViewById(R.id.btn_next).isEnabled());

        click(activity, R.id.iv_wave_send);
        // Next is enabled only after sending ends, which the test polls for.
        TestSupport.waitFor(() -> activity.findViewById(R.id.btn_next).isEnabled());
        click(activity, R.id.btn_next);
        // Confirming the dialog starts the search whose result view shows the device found.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();

        // The result layout is in place once tv_guid exists, and its text must be the device from
        // the file.
        TestSupport.waitFor(() -> activity.findViewById(R.id.tv_guid) != null);
        assertEquals("A555", ((TextView) activity.findViewById(R.id.tv_guid)).getText().toString());
        assertTrue(DeviceUtil.isExist("A555"));
        click(activity, R.id.btn_result);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchStepSurvivesARebuiltViewAndDropsOtherReplies() throws Exception {
        TestSupport.devices("[]");
        JVAddWifiDeviceActivity activity = Robolectric.buildActivity(JVAddWifiDeviceActivity.class).setup().get();
        ComponentEvent four = new ComponentEvent(1);
        four.setName("4");
        // Moves the screen to the step whose fragment is fetched below as the search step.
        EventBus.getDefault().post(four);
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment search = manager.findFragmentById(R.id.fragment_container);
        manager.beginTransaction().detach(search).commitNow();
        // Detach and attach destroy and recreate the fragment's view while keeping the instance,
        // so the rebuilt view must still show the 120s countdown.
        manager.beginTransaction().attach(search).commitNow();
        assertEquals("120s", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());

        Field field = BaseFragment.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        // The fragment's private handler is read so the test can see whether a reply queued a
        // message.
        Handler handler = (Handler) field.get(search);
        ((BaseFragment) search).onHandler(1, 0, 0, "other");
        // A reply carrying "other" must be dropped, leaving no message 1 pending.
        assertFalse(handler.hasMessages(1));
    }

    @Test
    public void backGoesOneStepBack() {
        JVAddWifiDeviceActivity activity = Robolectric.buildActivity(JVAddWifiDeviceActivity.class).setup().get();
        click(activity, R.id.btn_next);
        assertTrue(activity.findViewById(R.id.et_ssid) != null);
        // The first back returns from the Wi-Fi settings step to the first step; the second one
        // leaves the screen.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.et_ssid) == null);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
