/*
 * Robolectric tests for JVEditDeviceActivity, JVChannelActivity and JVSearchActivity, using one
 * device on one account. setUp logs in through JacJni and fetches the device list inside the login
 * callback. It merges that list into DeviceUtil and waits until the nested callback sets done, so
 * every test starts with device A361 present locally. mServer is the file that
 * TestSupport.serverData returned, and it is read back to see what a save or a delete sent to the
 * server. The delete test registers the test instance on EventBus, which records the last
 * DeviceEvent tag.
 */
package com.dratelor.main;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.TestSupport;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;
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

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditDeviceTest {
    /**
     * The server-side data written in setUp; tests read it back to check that a save or a delete
     * changed it.
     */
    private File mServer;
    /**
     * Stays -1 until onDeviceEvent runs, so a later value of 5 proves that an event actually
     * arrived.
     */
    private int mEventTag = -1;

    @Subscribe
    public void onDeviceEvent(DeviceEvent event) {
        mEventTag = event.getEventTag();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        mServer = TestSupport.serverData("{'accounts':[{'user':'alice','pwd':'secret1','userId':'1001','devices':["
                + "{'guid':'A361','user':'abc','pwd':'123','nickname':'door','channel':2,'tcpMode':1,'devConfig':{'bindTime':'2026-01-02'}}]}]}");
        // A one-element array lets the anonymous callback set a flag that the lambda in waitFor
        // can read, because both may only capture effectively final locals.
        final boolean[] done = new boolean[1];
        final JacJni jni = JacJni.getInstance();
        jni.doLogin("alice", "secret1", "", false, new ResponseListener() {
            @Override
            public void onSuccess(String result, boolean isCache) {
                jni.getDeviceList(false, -1, new ResponseListener() {
                    @Override
                    public void onSuccess(String result, boolean isCache) {
                        DeviceUtil.mergeDeviceList(false, result);
                        done[0] = true;
                    }

                    // Both error callbacks do nothing, so a failed login or list fetch leaves done
                    // false and the wait below never sees it set.
                    @Override
                    public void onError(int code, String msg) {
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        TestSupport.waitFor(() -> done[0]);
    }

    /**
     * The "guid" extra picks the device to edit, which is the only one the account holds.
     */
    private static JVEditDeviceActivity start() {
        return Robolectric.buildActivity(JVEditDeviceActivity.class, new Intent().putExtra("guid", "A361")).setup().get();
    }

    private static void set(JVEditDeviceActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the visible warning, or null when the save passed every check; idle() lets the
     * click's posted work finish before reading.
     */
    private static String save(JVEditDeviceActivity activity) {
        activity.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView warn = activity.findViewById(R.id.tv_warn);
        return warn.getVisibility() == View.VISIBLE ? warn.getText().toString() : null;
    }

    @Test
    public void editRefusesBadValuesAndSavesAGoodOne() throws Exception {
        // Nickname and port are filled in on opening. The port shows 9101 although the account
        // data gives none. The IP row stays hidden while IP connection is off.
        JVEditDeviceActivity activity = start();
        assertEquals("door", ((EditText) activity.findViewById(R.id.et_nickname)).getText().toString());
        assertEquals("9101", ((EditText) activity.findViewById(R.id.et_port)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tr_ip).getVisibility());

        set(activity, R.id.et_username, "");
        assertEquals(activity.getString(R.string.dev_username_empty), save(activity));
        set(activity, R.id.et_username, "abc");
        set(activity, R.id.et_nickname, "a;b");
        assertEquals(activity.getString(R.string.device_nickname_format_error), save(activity));
        set(activity, R.id.et_nickname, "front");
        set(activity, R.id.et_username, "a b");
        assertEquals(activity.getString(R.string.device_user_format_error), save(activity));
        set(activity, R.id.et_username, "abc");
        set(activity, R.id.et_password, "1 2");
        assertEquals(activity.getString(R.string.device_pass_format_error), save(activity));
        set(activity, R.id.et_password, "456");

        // Ticking ck_ip_conn shows the IP row. A first part of 300 is over 255 and is illegal, and
        // port 70000 is over 65535. After these are fixed, the save succeeds, and the success
        // toast is awaited because the request finishes later.
        activity.findViewById(R.id.ck_ip_conn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tr_ip).getVisibility());
        set(activity, R.id.et_ip, "300.1.1.1");
        assertEquals(activity.getString(R.string.dev_edit_error_ip_illegal), save(activity));
        set(activity, R.id.et_ip, "192.0.2.50");
        set(activity, R.id.et_port, "70000");
        assertEquals(activity.getString(R.string.dev_edit_error_port_illegal), save(activity));
        set(activity, R.id.et_port, "9102");
        assertEquals(null, save(activity));
        TestSupport.waitFor(() -> activity.getString(R.string.dev_save_success).equals(ShadowToast.getTextOfLatestToast()));

        // The local device gets the new nickname and link mode 1 for IP connection, and the server
        // data now holds both the nickname and the address.
        assertEquals("front", DeviceUtil.getDeviceByFullNo("A361").getNickname());
        assertEquals(1, DeviceUtil.getDeviceByFullNo("A361").getLinkMode());
        String server = TestSupport.read(mServer);
        assertTrue(server.contains("\"nickname\":\"front\"") && server.contains("\"ip\":\"192.0.2.50\""));
    }

    @Test
    public void saveOutsideIpModeKeepsTheDefaultPortAndTheTcpMode() throws Exception {
        // The port is typed while IP mode is on, and IP mode is then turned off again. The save
        // still succeeds, so the bad port is not checked, and the port stays 9101. The tcpMode of
        // 1 from the account data is kept both locally and on the server.
        JVEditDeviceActivity activity = start();
        activity.findViewById(R.id.ck_ip_conn).performClick();
        set(activity, R.id.et_port, "91a");
        activity.findViewById(R.id.ck_ip_conn).performClick();
        assertEquals(null, save(activity));
        TestSupport.waitFor(() -> activity.getString(R.string.dev_save_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(9101, DeviceUtil.getDeviceByFullNo("A361").getPort());
        assertEquals(1, DeviceUtil.getDeviceByFullNo("A361").getTcpMode());
        assertTrue(TestSupport.read(mServer).contains("\"tcpMode\":1"));
    }

    @Test
    public void detailDialogOnlyWhenTheInfoSwitchIsOn() {
        // With the JV_DEVICE_INFO preference unset, a click on content_lyt shows no dialog. After
        // setting it, the test opens a fresh screen, and the dialog's message lists the devConfig
        // entries as key:value.
        JVEditDeviceActivity activity = start();
        activity.findViewById(R.id.content_lyt).performClick();
        assertEquals(null, ShadowDialog.getLatestDialog());

        MySharedPreference.putBoolean("JV_DEVICE_INFO", true);
        activity = start();
        activity.findViewById(R.id.content_lyt).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertTrue(message.getText().toString().contains("bindTime:2026-01-02"));
    }

    @Test
    public void channelScreenDeletesTheDeviceAndClosesTheEditScreen() throws Exception {
        JVEditDeviceActivity activity = start();
        // right_btn starts the channel screen for a result. Deleting there finishes it with
        // DEVICE_DEL_RESULT_FINISH and removes the device both locally and from the server data.
        activity.findViewById(R.id.right_btn).performClick();
        Intent channelIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(JVChannelActivity.class.getName(), channelIntent.getComponent().getClassName());

        final JVChannelActivity channel = Robolectric.buildActivity(JVChannelActivity.class, channelIntent).setup().get();
        channel.findViewById(R.id.btn_delete).performClick();
        TestSupport.waitFor(() -> channel.isFinishing());
        assertEquals(JVEditDeviceActivity.DEVICE_DEL_RESULT_FINISH, shadowOf(channel).getResultCode());
        assertFalse(DeviceUtil.isExist("A361"));
        assertFalse(TestSupport.read(mServer).contains("A361"));

        // The test registers before the result is delivered because a subscriber with the default
        // thread mode gets posted events at once, on the posting thread. The edit screen is
        // expected to post tag 5 and finish.
        EventBus.getDefault().register(this);
        shadowOf(activity).receiveResult(channelIntent, JVEditDeviceActivity.DEVICE_DEL_RESULT_FINISH, null);
        assertEquals(5, mEventTag);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchFiltersByNicknameOrNumberAndOpensTheEditScreen() {
        // The search matches part of a nickname, or part of a device number in either case. An
        // unrelated word matches nothing, and clicking a result opens the edit screen with that
        // device's guid.
        JVSearchActivity search = Robolectric.buildActivity(JVSearchActivity.class).setup().get();
        EditText field = search.findViewById(R.id.et_search);
        ListView results = search.findViewById(R.id.listview);
        field.setText("doo");
        assertEquals(1, results.getAdapter().getCount());
        field.setText("a36");
        assertEquals(1, results.getAdapter().getCount());
        field.setText("yard");
        assertEquals(0, results.getAdapter().getCount());
        field.setText("361");
        shadowOf(results).performItemClick(0);
        Intent edit = shadowOf(search).getNextStartedActivity();
        assertEquals(JVEditDeviceActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("A361", edit.getStringExtra("guid"));
    }
}
