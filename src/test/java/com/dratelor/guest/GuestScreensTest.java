/*
 * Exercises the guest settings screen and the web page screen under Robolectric. The settings test
 * clicks each row. For rows that open a choice dialog, chooseSecond picks an option and confirms
 * it, and the test checks the value saved through MySharedPreference and the text shown on the
 * row. The web test drives the WebView's chrome client, back button, download listener and close
 * button through Robolectric shadows.
 */
package com.dratelor.guest;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.dratelor.TestSupport;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.consts.AppConsts;
import com.dratelor.guest.modularization.PlayBridgeUtil;
import com.dratelor.guest.set.JVSetActivity;
import com.dratelor.guest.web.JVWebViewActivity;
import com.jovetech.CloudSee.customer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuestScreensTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Clicks the row, picks the option in the newest dialog and confirms with its positive button.
     */
    private static Dialog chooseSecond(JVSetActivity activity, int rowId, int secondId) {
        activity.findViewById(rowId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(secondId).performClick();
        dialog.findViewById(R.id.dialog_positive).performClick();
        return dialog;
    }

    @Test
    public void settingsChangeEachSetting() throws Exception {
        final JVSetActivity activity = Robolectric.buildActivity(JVSetActivity.class).setup().get();
        activity.findViewById(R.id.set_push).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Push settings are not offered to guests. The click only shows a toast, which appears
        // once the looper is idled.
        assertEquals(activity.getString(R.string.guest_not_support_func), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.set_slide).performClick();
        activity.findViewById(R.id.set_scene).performClick();
        // Slide and scene each set their preference to true. The slide setting is also written to
        // the separate play-settings file named by PlayBridgeUtil.PLAY_SETTINGS.
        assertTrue(MySharedPreference.getBoolean("PlayVer2Hor"));
        assertTrue(MySharedPreference.getBoolean("DeviceScene"));
        assertTrue(activity.getSharedPreferences(PlayBridgeUtil.PLAY_SETTINGS, Context.MODE_PRIVATE)
                .getBoolean("PlayVer2Hor", false));

        // Choosing the second watch mode stores true under PlayDeviceMode and labels the row as
        // multi-device.
        chooseSecond(activity, R.id.set_watch, R.id.set_devmode_2);
        assertTrue(MySharedPreference.getBoolean("PlayDeviceMode"));
        assertEquals(activity.getString(R.string.usercenter_set_devmode_multi),
                ((TextView) activity.findViewById(R.id.set_watch_info_detail)).getText().toString());

        activity.findViewById(R.id.set_mtu).performClick();
        Dialog mtu = ShadowDialog.getLatestDialog();
        mtu.findViewById(R.id.set_mtu_1).performClick();
        mtu.findViewById(R.id.dialog_positive).performClick();
        // The MTU choice is saved after the click returns, so the test polls. The first option
        // stores index 0 and shows 700.
        TestSupport.waitFor(() -> MySharedPreference.getInt("MtuRadioBtn", 1) == 0);
        assertEquals("700", ((TextView) activity.findViewById(R.id.set_mtu_value)).getText().toString());

        // The second port option stores AppConsts.specialPort itself, not an index. A success
        // toast appears once the change is applied, and the row then shows that port.
        chooseSecond(activity, R.id.set_port, R.id.set_port_2);
        assertEquals(AppConsts.specialPort, MySharedPreference.getInt("PortRadioBtn", -1));
        TestSupport.waitFor(() -> activity.getString(R.string.common_modify_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(AppConsts.specialPort),
                ((TextView) activity.findViewById(R.id.set_port_value)).getText().toString());
    }

    @Test
    public void webPageLoadsFollowsTheTitleAndGoesBack() {
        Intent intent = new Intent().putExtra("url", "file:///android_asset/one.html");
        JVWebViewActivity activity = Robolectric.buildActivity(JVWebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        // The "url" extra is loaded as soon as the screen starts.
        assertEquals("file:///android_asset/one.html", shadowOf(webView).getLastLoadedUrl());
        TextView title = activity.findViewById(R.id.tv_title);
        // Titles arrive through the chrome client and are copied into tv_title.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "One");
        assertEquals("One", title.getText().toString());

        webView.loadUrl("file:///android_asset/two.html");
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Two");
        assertEquals("Two", title.getText().toString());
        // With back history available, the left button goes back once instead of closing, and the
        // title returns to One.
        shadowOf(webView).setCanGoBack(true);
        activity.findViewById(R.id.left_btn).performClick();
        assertEquals("One", title.getText().toString());
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        // checkActivities(true) makes startActivity throw when nothing resolves. A download of an
        // unhandled type must therefore start no activity and not crash the screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(webView).getDownloadListener().onDownloadStart("nothing-opens://file.bin", "", "", "application/x-none", 1);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // The right button closes the page.
        activity.findViewById(R.id.right_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
