package com.dratelor.welcome;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.consts.AppConsts;
import com.jovetech.CloudSee.customer.R;

import com.dratelor.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JVWelcomeActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    private JVWelcomeActivity launch() {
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
        portDialog.findViewById(R.id.dialog_negative).performClick();
        assertEquals(AppConsts.specialPort, MySharedPreference.getInt("PortRadioBtn", -1));

        String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(PERMS.length, requested.length);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMS);
        activity.onRequestPermissionsResult(123, PERMS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(JVGuidActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
