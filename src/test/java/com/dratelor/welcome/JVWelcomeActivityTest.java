/*
 * Tests the launch screen and the screens it leads to. Results depend on saved preferences,
 * granted permissions and the login state. On a first start, the screen shows a port-choice dialog
 * and then requests two permissions; after the splash delay it opens the guide, which then leads
 * to the login guide. Denied permissions produce a dialog that names them. Later starts skip the
 * dialog and the request, then jump to the login guide or to the main screen according to guest or
 * account login. jumpAfterSplash sets up a later start and returns the first activity intent it
 * fires.
 */
package com.dratelor.welcome;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.dratelor.TestSupport;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.consts.AppConsts;
import com.dratelor.login.JVLoginGuideActivity;
import com.dratelor.main.JVMainActivity;
import com.dratelor.request.JacJni;
import com.jovetech.CloudSee.customer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JVWelcomeActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }
    /**
     * Storage and phone-state permissions, in this order. The denied-permission message is
     * expected to list their names in the same order.
     */
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    private JVWelcomeActivity launch() {
        // A launcher intent matches how the system starts the app, so the screen runs its normal
        // startup path.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<JVWelcomeActivity> controller = Robolectric.buildActivity(JVWelcomeActivity.class, intent);
        return controller.setup().get();
    }

    @Test
    public void firstStartChoosesPortAsksPermissionsAndOpensTheGuide() {
        JVWelcomeActivity activity = launch();
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertTrue(((TextView) activity.findViewById(R.id.tv_copyright)).getText().toString().contains(year));

        Dialog portDialog = ShadowDialog.getLatestDialog();
        // The port dialog ignores the back key and stays open until one of its buttons is pressed.
        portDialog.onBackPressed();
        assertTrue(portDialog.isShowing());
        portDialog.findViewById(R.id.dialog_negative).performClick();
        // The negative button stores AppConsts.specialPort under "PortRadioBtn". The positive
        // button stores AppConsts.defaultPort, as the next test shows.
        assertEquals(AppConsts.specialPort, MySharedPreference.getInt("PortRadioBtn", -1));

        String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(PERMS.length, requested.length);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMS);
        // Both permissions are granted in the application before the result callback is called, so
        // any later permission check also sees them granted.
        activity.onRequestPermissionsResult(123, PERMS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // Five seconds of idle time lets the splash delay run out, so the next screen gets
        // started.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(JVGuidActivity.class.getName(), next.getComponent().getClassName());
        // Any further intents must have no component, so the guide is the only named screen that
        // is started.
        for (Intent other = shadowOf(activity).getNextStartedActivity(); other != null;
             other = shadowOf(activity).getNextStartedActivity()) {
            assertNull(other.getComponent());
        }
        assertTrue(activity.isFinishing());

        // The captured intent is reused to build the guide. Its start button must then open the
        // login guide.
        JVGuidActivity guide = Robolectric.buildActivity(JVGuidActivity.class, next).setup().get();
        guide.findViewById(R.id.btn_start).performClick();
        assertEquals(JVLoginGuideActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionsAreNamedAndCancelCloses() {
        JVWelcomeActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertEquals(AppConsts.defaultPort, MySharedPreference.getInt("PortRadioBtn", -1));
        activity.onRequestPermissionsResult(123, PERMS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Dialog denied = ShadowDialog.getLatestDialog();
        String message = ((TextView) denied.findViewById(R.id.dialog_message)).getText().toString();
        // Denied permission names are joined with ", " into the permission_miss template, storage
        // first and then phone.
        assertEquals(activity.getString(R.string.permission_miss, activity.getString(R.string.permission_storage)
                + ", " + activity.getString(R.string.permission_phone)), message);
        // Like the port dialog, this dialog ignores back. Only the negative button closes it, and
        // that button also finishes the launch screen.
        denied.onBackPressed();
        assertTrue(denied.isShowing());
        denied.findViewById(R.id.dialog_negative).performClick();
        assertTrue(activity.isFinishing());
    }

    private Intent jumpAfterSplash() {
        // Marking the app as opened and a port as chosen skips the port dialog. Granting the
        // permissions first skips the request, so only the splash delay is left before the jump.
        MySharedPreference.putBoolean("APP_OPENED", true);
        MySharedPreference.putInt("PortRadioBtn", AppConsts.defaultPort);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        JVWelcomeActivity activity = launch();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // This intent comes from a new activity on each call. Saved preferences carry over between
        // calls, which lets one test step through several login states.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void vipTipShowsWhenAdsAreOffInSimplifiedChinese() {
        MySharedPreference.putBoolean("APP_OPENED", true);
        MySharedPreference.putInt("PortRadioBtn", AppConsts.defaultPort);
        MySharedPreference.putBoolean("JV_AD_OPEN", false);
        MySharedPreference.putString("vip", "VIP");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        JVWelcomeActivity activity = launch();
        // With ads turned off, the VIP row is visible and shows the saved "vip" text.
        assertTrue(activity.findViewById(R.id.llyt_vip).isShown());
        assertEquals("VIP", ((TextView) activity.findViewById(R.id.tv_vip)).getText().toString());
    }

    @Test
    public void laterStartsJumpByLoginState() throws Exception {
        // With no login of either kind, the jump goes to the login guide.
        assertEquals(JVLoginGuideActivity.class.getName(), jumpAfterSplash().getComponent().getClassName());

        MySharedPreference.putBoolean("guest_login_state", true);
        Intent guest = jumpAfterSplash();
        assertEquals(JVMainActivity.class.getName(), guest.getComponent().getClassName());
        assertTrue(guest.getBooleanExtra(JVMainActivity.EXTRA_FROM_GUEST, false));
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking the flags checks that both NEW_TASK and CLEAR_TASK are set, whatever other flags
        // are present.
        assertEquals(clearTask, guest.getFlags() & clearTask);

        MySharedPreference.putBoolean("guest_login_state", false);
        TestSupport.serverData("{'accounts':[{'user':'alice','pwd':'secret1','userId':'1001'}]}");
        // An account login goes through JacJni with fake server data. TestSupport.answered is used
        // so that the splash that follows sees a logged-in state.
        TestSupport.answered(listener -> JacJni.getInstance().doLogin("alice", "secret1", "", false, listener));
        Intent main = jumpAfterSplash();
        assertEquals(JVMainActivity.class.getName(), main.getComponent().getClassName());
        // An account login also lands on the main screen, but without the guest extra.
        assertTrue(!main.getBooleanExtra(JVMainActivity.EXTRA_FROM_GUEST, false));
    }
}
