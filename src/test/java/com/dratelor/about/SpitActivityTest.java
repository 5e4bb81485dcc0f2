/*
 * Checks the feedback screen against a server data file. An empty submit leaves the file at {},
 * typing updates the length counter, and a full submit shows the success toast, clears the input
 * and stores both message and contact.
 */
package com.dratelor.about;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dratelor.TestSupport;
import com.jovetech.CloudSee.customer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpitActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void countsSendsAndClearsFeedback() throws Exception {
        File server = TestSupport.serverData("{}");
        final JVSpitActivity activity = Robolectric.buildActivity(JVSpitActivity.class).setup().get();
        activity.findViewById(R.id.right_btn).performClick();
        // Running the main looper lets any posted work finish before the file is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{}", TestSupport.read(server));

        final EditText info = activity.findViewById(R.id.about_spit_info);
        info.setText("hello");
        // "hello" has 5 characters, so the counter reads 5/135.
        assertEquals("5/135", ((TextView) activity.findViewById(R.id.about_spit_count)).getText().toString());
        ((EditText) activity.findViewById(R.id.about_spit_contact)).setText("me@example.com");
        activity.findViewById(R.id.right_btn).performClick();
        // The answer arrives later, so the test polls until the success toast appears.
        TestSupport.waitFor(() -> activity.getString(R.string.about_base_share_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", info.getText().toString());
        String data = TestSupport.read(server);
        assertTrue(data.contains("\"msg\":\"hello\"") && data.contains("me@example.com"));
    }
}
