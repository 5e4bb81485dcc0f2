/*
 * Robolectric tests for the guest entry screens. JVGuestActivity is started with a "mode" extra
 * and shows a RecyclerView of rows, and each row's click starts another activity.
 * JVGuestDeviceConnDetailActivity checks a device number, or an IP and port, before it starts
 * playback. The helpers build an activity, force a layout so that rows exist, click a row and
 * return the intent it started. Another helper types a value, presses connect, drains the main
 * looper and reads the warning. OEMConsts.BOOLEAN_HIDDEN_AP is static and shared across tests, so
 * one test sets it and tearDown puts it back.
 */
package com.dratelor.login;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratelor.TestSupport;
import com.dratelor.ap.JVApConnActivity;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.person.consts.OEMConsts;
import com.jovetech.CloudSee.customer.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuestEntryTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        // The flag is a static field that lives for the whole JVM run, so a true value left by the
        // hidden-AP test would otherwise shrink the connect list in every later test.
        OEMConsts.BOOLEAN_HIDDEN_AP = false;
    }

    /**
     * setup() takes the activity through create, start and resume, so its list is built before the
     * helper returns; the mode extra picks which set of rows it shows.
     */
    private static JVGuestActivity start(int mode) {
        Intent intent = new Intent().putExtra("mode", mode);
        return Robolectric.buildActivity(JVGuestActivity.class, intent).setup().get();
    }

    /**
     * A RecyclerView has no child views until it is measured and laid out; the 1000 by 3000 box is
     * tall enough for every row, so getChildAt(index) matches the adapter position.
     */
    private static View row(JVGuestActivity activity, int index) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.getChildAt(index);
    }

    /**
     * getNextStartedActivity removes the intent it returns from the shadow's queue, so each call
     * sees only the start caused by this click.
     */
    private static Intent open(JVGuestActivity activity, int index) {
        row(activity, index).findViewById(R.id.rlyt_mode).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void connectModeListsItsRowsAndOpensEachTarget() {
        // DEVICE_CONN shows three rows: row 0 opens the AP connection screen, and rows 1 and 2
        // open the detail screen with NUMBER_CONN and IP_CONN in its "mode" extra.
        JVGuestActivity activity = start(JVGuestActivity.DEVICE_CONN);
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        Intent ap = open(activity, 0);
        assertEquals(JVApConnActivity.class.getName(), ap.getComponent().getClassName());
        Intent number = open(activity, 1);
        assertEquals(JVGuestDeviceConnDetailActivity.class.getName(), number.getComponent().getClassName());
        assertEquals(JVGuestDeviceConnDetailActivity.NUMBER_CONN, number.getIntExtra("mode", 0));
        assertEquals(JVGuestDeviceConnDetailActivity.IP_CONN, open(activity, 2).getIntExtra("mode", 0));

        // The explain link on the AP row opens a dialog whose list has exactly one entry per
        // string in array_ap_conn_explain.
        row(activity, 0).findViewById(R.id.tv_mode_explain).performClick();
        RecyclerView explain = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        assertEquals(activity.getResources().getStringArray(R.array.array_ap_conn_explain).length,
                explain.getAdapter().getItemCount());
    }

    @Test
    public void dataMoveModeAndHiddenApRow() {
        // In DATA_MOVE mode, row 1 opens the data-move screen and row 2 opens registration with
        // "from" set to this screen's simple class name.
        JVGuestActivity activity = start(JVGuestActivity.DATA_MOVE);
        assertEquals(JVGuestDataMoveActivity.class.getName(), open(activity, 1).getComponent().getClassName());
        Intent register = open(activity, 2);
        assertEquals(JVRegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("JVGuestActivity", register.getStringExtra("from"));

        // A ComponentEvent whose name is "JVGuestActivity", posted on the default EventBus, is
        // expected to make the guest screen finish.
        ComponentEvent event = new ComponentEvent(0);
        event.setName("JVGuestActivity");
        EventBus.getDefault().post(event);
        assertTrue(activity.isFinishing());

        // With the hidden-AP flag on, the AP row is left out, so only two rows remain and the
        // number row moves up to index 0.
        OEMConsts.BOOLEAN_HIDDEN_AP = true;
        JVGuestActivity hidden = start(JVGuestActivity.DEVICE_CONN);
        assertEquals(2, ((RecyclerView) hidden.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(JVGuestDeviceConnDetailActivity.NUMBER_CONN, open(hidden, 0).getIntExtra("mode", 0));
    }

    /**
     * Returns null when tv_warn is not visible, which means the input passed the checks; idle()
     * first runs the posted main-looper work, so the warning or the started activity is in place.
     */
    private static String connect(JVGuestDeviceConnDetailActivity activity, String number) {
        ((EditText) activity.findViewById(R.id.et_number)).setText(number);
        activity.findViewById(R.id.btn_conn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView warn = activity.findViewById(R.id.tv_warn);
        return warn.getVisibility() == View.VISIBLE ? warn.getText().toString() : null;
    }

    @Test
    public void guestConnectsByNumberAndByIp() throws Exception {
        // One reachable device is seeded, and its number is typed in two forms. The form without
        // the letter prefix is refused with guest_number_error. The lower-case full form is
        // accepted and starts playback with the upper-case guid. The device is then stored locally
        // and guest_login_state is true.
        TestSupport.devices("[{'guid':'A361','pwd':'123','ip':'192.0.2.10','port':9101,'online':true}]");
        JVGuestDeviceConnDetailActivity byNumber = Robolectric.buildActivity(JVGuestDeviceConnDetailActivity.class,
                new Intent().putExtra("mode", JVGuestDeviceConnDetailActivity.NUMBER_CONN)).setup().get();
        assertEquals(byNumber.getString(R.string.guest_number_error), connect(byNumber, "361"));
        assertEquals(null, connect(byNumber, "a361"));
        Intent play = shadowOf(byNumber).getNextStartedActivity();
        assertEquals("A361", play.getStringExtra("guid"));
        assertTrue(DeviceUtil.isExist("A361"));
        assertTrue(MySharedPreference.getBoolean("guest_login_state"));

        // TestSupport.play runs the started playback intent, and the expected outcome is
        // play_connected.
        assertEquals(byNumber.getString(R.string.play_connected), TestSupport.play(play));

        JVGuestDeviceConnDetailActivity byIp = Robolectric.buildActivity(JVGuestDeviceConnDetailActivity.class,
                new Intent().putExtra("mode", JVGuestDeviceConnDetailActivity.IP_CONN)).setup().get();
        // An address with only three parts is refused as an illegal IP. A port of 70000 is above
        // the TCP limit of 65535 and is refused as an illegal port. With port 9101 the same
        // address passes and reaches the player as the "ip" and "port" extras.
        assertEquals(byIp.getString(R.string.dev_edit_error_ip_illegal), connect(byIp, "192.0.2"));
        ((EditText) byIp.findViewById(R.id.et_port)).setText("70000");
        assertEquals(byIp.getString(R.string.dev_edit_error_port_illegal), connect(byIp, "192.0.2.40"));
        ((EditText) byIp.findViewById(R.id.et_port)).setText("9101");
        assertEquals(null, connect(byIp, "192.0.2.40"));
        play = shadowOf(byIp).getNextStartedActivity();
        assertEquals("192.0.2.40", play.getStringExtra("ip"));
        assertEquals(9101, play.getIntExtra("port", 0));
    }

    @Test
    public void ipConnectReachesTheDeviceAtThatAddressAndRefillsItsPort() throws Exception {
        TestSupport.devices("[{'guid':'A361','pwd':'123','ip':'192.0.2.10','port':9101,'online':true}]");
        JVGuestDeviceConnDetailActivity byIp = Robolectric.buildActivity(JVGuestDeviceConnDetailActivity.class,
                new Intent().putExtra("mode", JVGuestDeviceConnDetailActivity.IP_CONN)).setup().get();
        ((EditText) byIp.findViewById(R.id.et_port)).setText("9101");
        assertEquals(null, connect(byIp, "192.0.2.40"));
        assertEquals(byIp.getString(R.string.play_failed), TestSupport.play(shadowOf(byIp).getNextStartedActivity()));
        assertEquals(null, connect(byIp, "192.0.2.10"));
        assertEquals(byIp.getString(R.string.play_connected), TestSupport.play(shadowOf(byIp).getNextStartedActivity()));

        ((EditText) byIp.findViewById(R.id.et_port)).setText("18320");
        byIp.findViewById(R.id.iv_dropdown).performClick();
        android.widget.ListView devices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(devices).performItemClick(1);
        assertEquals("192.0.2.10", ((EditText) byIp.findViewById(R.id.et_number)).getText().toString());
        assertEquals("9101", ((EditText) byIp.findViewById(R.id.et_port)).getText().toString());
    }
}
