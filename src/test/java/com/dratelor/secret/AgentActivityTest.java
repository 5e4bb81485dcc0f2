/*
 * Tests the screen that deletes saved devices in bulk, using three devices that setUp stores under
 * "test". box() lays out the list so that row checkboxes exist, and delete() runs the confirm
 * dialog and waits for the success toast. The first test checks the one-time device-limit unlock,
 * select all and select none, and partial and full deletion. The second test checks that a
 * deletion made while the guest main screen is paused survives that screen's full lifecycle and a
 * reload of DeviceUtil.
 */
package com.dratelor.secret;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.dratelor.TestSupport;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.Device;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.main.JVMainActivity;
import com.jovetech.CloudSee.customer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgentActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Three devices give the list rows 0 to 2. A deletion can then be checked by which guids
        // remain.
        for (String guid : new String[]{"A1", "A2", "A3"}) {
            Device device = new Device();
            device.setGuid(guid);
            DeviceUtil.addDevice("test", device);
        }
    }

    private static CheckBox box(JVAgentActivity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The RecyclerView has no children until it is measured and laid out. A 3000-pixel height
        // leaves room for all three rows, so getChildAt can reach row 2.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.getChildAt(row).findViewById(R.id.ck_selected);
    }

    private static void delete(JVAgentActivity activity) throws Exception {
        activity.findViewById(R.id.btn_del).performClick();
        // Idling the main looper lets the confirm dialog show before its positive button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // Deletion finishes asynchronously. The success toast is the signal that the device store
        // has been updated.
        TestSupport.waitFor(() -> activity.getString(R.string.common_delete_success)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unlocksTheLimitOnceAndDeletesSomeThenAll() throws Exception {
        JVAgentActivity activity = Robolectric.buildActivity(JVAgentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // On the first launch the stored maximum rises to 1000. The default of 100 is what would
        // be read if the key were missing.
        assertEquals(1000, MySharedPreference.getInt("JV_DEVICE_MAX_COUNT", 100));
        assertEquals("解锁设备限制成功", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        activity = Robolectric.buildActivity(JVAgentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // A second launch with the limit already raised shows no toast, so the unlock happens only
        // once.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // The right button toggles the selection: the first click checks every row, and the second
        // clears them all.
        activity.findViewById(R.id.right_btn).performClick();
        assertTrue(box(activity, 0).isChecked() && box(activity, 2).isChecked());
        activity.findViewById(R.id.right_btn).performClick();
        assertTrue(!box(activity, 0).isChecked() && !box(activity, 2).isChecked());

        // Only the middle row, "A2", is selected, so the delete leaves "A1" and "A3".
        box(activity, 1).performClick();
        delete(activity);
        assertEquals(2, DeviceUtil.getCount());
        assertTrue(DeviceUtil.isExist("A1") && DeviceUtil.isExist("A3"));

        activity.findViewById(R.id.right_btn).performClick();
        delete(activity);
        assertEquals(0, DeviceUtil.getCount());
    }

    @Test
    public void someDeletedInGuestModeStayDeletedAfterTheMainScreenCloses() throws Exception {
        ActivityController<JVMainActivity> main = Robolectric.buildActivity(JVMainActivity.class,
                new Intent().putExtra(JVMainActivity.EXTRA_FROM_GUEST, true)).setup();
        // Wait until the guest main screen lists all three devices before pausing it. This ensures
        // the screen has loaded its own copy of the data.
        TestSupport.waitFor(() -> main.get().findViewById(R.id.recycler_view) != null
                && ((RecyclerView) main.get().findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 3);
        main.pause().stop();
        // Presetting the limit means the delete screen opens with the limit already unlocked, as
        // on the second launch in the test above.
        MySharedPreference.putInt("JV_DEVICE_MAX_COUNT", 1000);
        JVAgentActivity activity = Robolectric.buildActivity(JVAgentActivity.class).setup().get();
        box(activity, 1).performClick();
        delete(activity);
        activity.finish();
        // The main screen is brought back and destroyed. DeviceUtil.init() then reloads from
        // storage, so a count of 2 shows that the main screen's lifecycle did not write back the
        // deleted device.
        main.restart().start().resume().pause().stop().destroy();
        DeviceUtil.init();
        assertEquals(2, DeviceUtil.getCount());
    }
}
