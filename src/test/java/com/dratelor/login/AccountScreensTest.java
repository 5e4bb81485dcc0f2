/*
 * Runs the account screens against TestSupport's local server data, which setUp seeds with one
 * account, alice, whose password is secret1. submit fills the user and password fields and presses
 * submit. Each test then polls until a toast or a finishing state appears, and where it matters
 * reads the server file back to check what was stored.
 */
package com.dratelor.login;

import android.content.Intent;
import android.widget.EditText;

import com.dratelor.TestSupport;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.Device;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.UserUtil;
import com.dratelor.main.JVMainActivity;
import com.dratelor.request.JacJni;
import com.jovetech.CloudSee.customer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Server data file, read after a flow to check which accounts and devices were stored.
     */
    private File mServer;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        mServer = TestSupport.serverData("{'accounts':[{'user':'alice','pwd':'secret1','userId':'1001','devices':[]}]}");
    }

    private static void submit(android.app.Activity activity, String user, String pwd) {
        ((EditText) activity.findViewById(R.id.et_user)).setText(user);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(pwd);
        activity.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void registerFromTheGuestEntryReturnsToLoginWithTheName() throws Exception {
        // A guest screen opened in DATA_MOVE mode must be finished once a registration started
        // from the guest entry succeeds.
        JVGuestActivity guest = Robolectric.buildActivity(JVGuestActivity.class,
                new Intent().putExtra("mode", JVGuestActivity.DATA_MOVE)).setup().get();
        final JVRegisterActivity register = Robolectric.buildActivity(JVRegisterActivity.class,
                new Intent().putExtra("from", "JVGuestActivity")).setup().get();
        submit(register, "alice", "secret9");
        // Registering a name that already exists is refused with a toast.
        TestSupport.waitFor(() -> "account already exists".equals(ShadowToast.getTextOfLatestToast()));
        submit(register, "erin", "secret3");
        // A new name finishes the screen, is written to the server file, becomes the last saved
        // user, and opens the login screen.
        TestSupport.waitFor(() -> register.isFinishing());
        assertTrue(TestSupport.read(mServer).contains("\"erin\""));
        assertEquals("erin", UserUtil.getLastUser().getUserName());
        assertEquals(JVLoginActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guest.isFinishing());
    }

    @Test
    public void findPasswordTellsSentOrUnknown() throws Exception {
        final JVFindPWDActivity find = Robolectric.buildActivity(JVFindPWDActivity.class).setup().get();
        ((EditText) find.findViewById(R.id.et_user)).setText("nobody");
        find.findViewById(R.id.btn_submit).performClick();
        // An unknown name gets the does-not-exist toast, while alice gets the sent message.
        TestSupport.waitFor(() -> "account does not exist".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) find.findViewById(R.id.et_user)).setText("alice");
        find.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(() -> find.getString(R.string.find_pwd_sent).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void dataMoveAddsTheGuestsDevicesToTheAccount() throws Exception {
        // The guest login flag plus a local device A361 set up the data move.
        MySharedPreference.putBoolean("guest_login_state", true);
        Device local = new Device();
        local.setGuid("A361");
        DeviceUtil.addDevice("test", local);
        final JVGuestDataMoveActivity move = Robolectric.buildActivity(JVGuestDataMoveActivity.class).setup().get();
        submit(move, "alice", "secret1");
        // Logging in as alice uploads A361 to her account, leaves the user logged in, clears the
        // guest flag and opens the main screen.
        TestSupport.waitFor(() -> move.isFinishing());
        assertTrue(TestSupport.read(mServer).contains("A361"));
        assertTrue(JacJni.getInstance().isLogin());
        assertFalse(MySharedPreference.getBoolean("guest_login_state"));
        assertEquals(JVMainActivity.class.getName(),
                shadowOf(move).getNextStartedActivity().getComponent().getClassName());
    }
}
