/*
 * Robolectric tests for JVMainActivity: the device list, pull-to-refresh, a LAN refresh every
 * three minutes, the ad banner, the LAN search-and-add dialogs, the layout popup and the left
 * menu. setUp gives the account two devices and three ads, seeds four reachable devices and logs
 * in through JacJni. It also stores the user id for AccountUtils and reports a connected Wi-Fi
 * network. start() waits for the list adapter to have items. Tests lay out RecyclerViews by hand
 * to get row views, and they advance main-looper time to reach the periodic run. They rewrite the
 * data in mServer to change what the server answers partway through a test.
 */
package com.dratelor.main;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratelor.TestSupport;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.guest.web.JVWebViewActivity;
import com.dratelor.play.ui.JVPlayActivity;
import com.dratelor.request.JacJni;
import com.jovetech.CloudSee.customer.R;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private File mServer;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Account devices A361 with 4 channels and B12 with 1 channel. The ads come in the order
        // 2, 1, 3; ad 3 has field 1 and no link. The banner tests expect two pages, with the first
        // opening ad 1's link.
        mServer = TestSupport.serverData("{'accounts':[{'user':'alice','pwd':'secret1','userId':'1001','devices':["
                + "{'guid':'A361','user':'abc','pwd':'123','nickname':'door','channel':4},"
                + "{'guid':'B12','user':'abc','pwd':'123','nickname':'yard','channel':1}]}],"
                + "'ads':{'adVer':1,'adList':[{'adNo':2,'field':0,'linkUrl':'https://example.com/two'},"
                + "{'adNo':1,'field':0,'linkUrl':'https://example.com/one'},{'adNo':3,'field':1}]}}");
        // Reachable devices: A361 at its address, plus three that the account lacks. B12 is not
        // among them, so it ends up with an empty IP and offline.
        TestSupport.devices("[{'guid':'A361','pwd':'123','ip':'192.0.2.10','port':9101,'channels':4,'online':true},"
                + "{'guid':'C77','ip':'192.0.2.11','port':9101,'online':true},"
                + "{'guid':'D5','ip':'192.0.2.12','port':9101,'channels':2,'online':true},"
                + "{'guid':'E6','ip':'192.0.2.13','port':9101,'channels':2,'online':true}]");
        // The login finishes before any screen starts, so the main screen finds the session
        // already in place.
        TestSupport.answered(listener -> JacJni.getInstance().doLogin("alice", "secret1", "", false, listener));
        // The stored user id is what the banner test later expects in the web page's "userId"
        // extra.
        MySharedPreference.putString("all_account", "{'userId':'1001'}");
        com.dratelor.commons.AccountUtils.getInstance().init();
        // A connected Wi-Fi network is set as the active network so the screen treats the device
        // as online.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The list loads after setup returns, so start only hands the activity over once the adapter
     * reports at least one item.
     */
    private JVMainActivity start() throws Exception {
        final JVMainActivity activity = Robolectric.buildActivity(JVMainActivity.class).setup().get();
        TestSupport.waitFor(() -> listSize(activity) > 0);
        return activity;
    }

    private static RecyclerView deviceList(JVMainActivity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /**
     * Returns 0 while the list or its adapter is not yet created, so waitFor can poll from the
     * moment the screen is built.
     */
    private static int listSize(JVMainActivity activity) {
        RecyclerView list = deviceList(activity);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Builds a downward drag on the pull-to-refresh frame at x = 100. It goes down at y = 10,
     * moves to 40 and then to distance, and lifts there; every event shares one timestamp. A
     * distance of 2000 goes far past any pull needed to refresh.
     */
    private static void pull(View frame, float distance) {
        long now = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 40, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, distance, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, distance, 0));
    }

    @Test
    public void showsTheAccountsDevicesAndOpensThem() throws Exception {
        // Two account devices, and a tab strip of height 0 because the list holds one kind only.
        // Row 0 is the device nicknamed door. Clicking it opens the player with guid and pwd, and
        // its edit button opens the edit screen for the same guid.
        JVMainActivity activity = start();
        assertEquals(2, listSize(activity));
        assertEquals(0, activity.<TabLayout>findViewById(R.id.tablayout).getLayoutParams().height);
        RecyclerView list = deviceList(activity);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        View row = list.getChildAt(0);
        assertEquals("door", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        row.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(JVPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("A361", play.getStringExtra("guid"));
        assertEquals("123", play.getStringExtra("pwd"));
        row.findViewById(R.id.btn_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(JVEditDeviceActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("A361", edit.getStringExtra("guid"));
    }

    @Test
    public void pullToRefreshReloadsAndHybridListsShowTabs() throws Exception {
        final JVMainActivity activity = start();
        // Quotes are made double so the search text matches; prepending ABCD5 gives the server
        // account a third device of a different kind.
        String data = TestSupport.read(mServer).replace("'", "\"");
        TestSupport.serverData(data.replace("\"devices\":[", "\"devices\":[{\"guid\":\"ABCD5\",\"channel\":1},"));
        View frame = activity.findViewById(R.id.ptr_frame);
        // After the pull, DeviceUtil holds three devices. The mixed list shows two tabs whose
        // strip now has a height above 0.
        pull(frame, 2000);
        TestSupport.waitFor(() -> DeviceUtil.getCount() == 3);
        TestSupport.waitFor(() -> activity.<TabLayout>findViewById(R.id.tablayout).getTabCount() == 2);
        assertTrue(activity.<TabLayout>findViewById(R.id.tablayout).getLayoutParams().height > 0);
    }

    @Test
    public void threeMinuteRunUpdatesAddressesAndOnlineState() throws Exception {
        JVMainActivity activity = start();
        // the list load's own refresh ends first; the run then finds A361 at a new address
        TestSupport.waitFor(() -> "192.0.2.10".equals(DeviceUtil.getDeviceByFullNo("A361").getIp()));
        // Only A361 is reachable now, at a new address. Three minutes of main-looper time let the
        // periodic run fire. Afterwards A361 is online at the new address, and B12, which did not
        // answer, has an empty IP and is offline.
        TestSupport.devices("[{'guid':'A361','pwd':'123','ip':'192.0.2.20','port':9101,'channels':4,'online':true}]");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        TestSupport.waitFor(() -> DeviceUtil.getDeviceByFullNo("A361").isOnline()
                && "192.0.2.20".equals(DeviceUtil.getDeviceByFullNo("A361").getIp()));
        Device offline = DeviceUtil.getDeviceByFullNo("B12");
        assertEquals("", offline.getIp());
        assertTrue(!offline.isOnline());

        // Row 0 hides its IP text. Row 1, the offline B12, still opens the player, which shows
        // B12's name.
        RecyclerView list = deviceList(activity);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_ip).getVisibility());
        list.getChildAt(1).performClick();
        JVPlayActivity player = Robolectric.buildActivity(JVPlayActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("B12", ((TextView) player.findViewById(R.id.tv_name)).getText().toString());
    }

    /**
     * Lays the page out and returns the state text of its first row.
     */
    private static TextView firstState(RecyclerView page) {
        page.measure(0, 0);
        page.layout(0, 0, 1000, 3000);
        return page.getChildAt(0).findViewById(R.id.tv_state);
    }

    @Test
    public void stateRepliesRedrawTheV1PageOfAMixedList() throws Exception {
        // The account gets ABCD5 as well, which makes the list mixed. At first only B12 is
        // reachable, and the test waits for the list load's refresh to record its address.
        String data = TestSupport.read(mServer);
        TestSupport.serverData(data.replace("\"devices\":[", "\"devices\":[{\"guid\":\"ABCD5\",\"channel\":1},"));
        TestSupport.devices("[{'guid':'B12','ip':'192.0.2.12','online':true}]");
        JVMainActivity activity = start();
        TestSupport.waitFor(() -> "192.0.2.12".equals(DeviceUtil.getDeviceByFullNo("B12").getIp()));
        RecyclerView v1 = null;
        // The V1 page is picked out from the fragment manager's fragments by type; its first row
        // starts out showing dev_offline.
        for (android.support.v4.app.Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof JVDeviceFragmentV1) {
                v1 = page.getView().findViewById(R.id.recycler_view);
            }
        }
        assertEquals(activity.getString(R.string.dev_offline), firstState(v1).getText().toString());
        // Once A361 also answers and three minutes pass, that row turns to dev_online. The state
        // replies therefore redraw the V1 page too, and the same page object is polled until they
        // do.
        TestSupport.devices("[{'guid':'A361','ip':'192.0.2.10','online':true},{'guid':'B12','ip':'192.0.2.12','online':true}]");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        RecyclerView page = v1;
        TestSupport.waitFor(() -> activity.getString(R.string.dev_online).equals(firstState(page).getText().toString()));
    }

    @Test
    public void retryAfterAFailedFirstLoadKeepsTheThreeMinuteRun() throws Exception {
        // An account list with no entries makes the first load fail and show error_layout. With
        // the data restored, retry loads the two devices. The three-minute run then still
        // refreshes A361's address.
        String data = TestSupport.read(mServer);
        TestSupport.serverData("{'accounts':[]}");
        final JVMainActivity activity = Robolectric.buildActivity(JVMainActivity.class).setup().get();
        TestSupport.waitFor(() -> activity.findViewById(R.id.error_layout) != null
                && activity.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        TestSupport.serverData(data);
        activity.findViewById(R.id.btn_retry).performClick();
        TestSupport.waitFor(() -> listSize(activity) == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        TestSupport.waitFor(() -> "192.0.2.10".equals(DeviceUtil.getDeviceByFullNo("A361").getIp()));
    }

    @Test
    public void rowsShowTheSavedEditWhenTheListShowsAgain() throws Exception {
        // The controller is kept so the main screen can be paused and stopped while the edit
        // screen is open, and then restarted. The same RecyclerView instance is read again
        // afterwards.
        ActivityController<JVMainActivity> main = Robolectric.buildActivity(JVMainActivity.class).setup();
        TestSupport.waitFor(() -> "192.0.2.10".equals(DeviceUtil.getDeviceByFullNo("A361").getIp()));
        RecyclerView list = deviceList(main.get());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.getChildAt(0).findViewById(R.id.btn_edit).performClick();
        main.pause().stop();
        final JVEditDeviceActivity edit = Robolectric.buildActivity(JVEditDeviceActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("front");
        edit.findViewById(R.id.ck_ip_conn).performClick();
        ((EditText) edit.findViewById(R.id.et_ip)).setText("192.0.2.50");
        edit.findViewById(R.id.btn_save).performClick();
        TestSupport.waitFor(() -> edit.getString(R.string.dev_save_success).equals(ShadowToast.getTextOfLatestToast()));
        // After restart and resume, row 0 shows the saved nickname, and its address text is
        // ip:port with the default port 9101.
        main.restart().start().resume();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        assertEquals("front", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("192.0.2.50:9101", ((TextView) list.getChildAt(0).findViewById(R.id.tv_ip)).getText().toString());
    }

    @Test
    public void bannerKeepsAPictureItHasDownloaded() throws Exception {
        // A three-byte temporary file is given as ad 1's picUrl, and the AD_PATH directory is
        // created first for the screen's stored pictures.
        File picture = File.createTempFile("adpic", ".jpg");
        java.nio.file.Files.write(picture.toPath(), new byte[]{1, 2, 3});
        new File(com.dratelor.consts.AppConsts.AD_PATH).mkdirs();
        TestSupport.serverData(TestSupport.read(mServer).replace("\"adNo\":1,",
                "\"adNo\":1,\"picUrl\":\"" + picture.toURI() + "\","));
        final JVMainActivity activity = start();
        final Banner banner = activity.findViewById(R.id.slider_banner);
        final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) banner.getChildAt(0);
        TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        final ImageView first = (ImageView) pager.getAdapter().instantiateItem(pager, 0);
        // The test waits until page 0 shows something other than the placeholder drawable. It then
        // deletes the source file, and a new page 0 must still show the picture rather than the
        // placeholder.
        TestSupport.waitFor(() -> shadowOf(first.getDrawable()).getCreatedFromResId() != R.drawable.ic_album_default);
        assertTrue(picture.delete());
        ImageView again = (ImageView) pager.getAdapter().instantiateItem(pager, 0);
        assertTrue(shadowOf(again.getDrawable()).getCreatedFromResId() != R.drawable.ic_album_default);
    }

    @Test
    public void layoutAndOrderPopupStoresAndResetsTheStyle() throws Exception {
        JVMainActivity activity = start();
        // content_lyt opens a popup with a layout grid and an order grid. Picking position 1 in
        // each and pressing finish stores 1 under both preference keys.
        activity.findViewById(R.id.content_lyt).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView layouts = popup.getContentView().findViewById(R.id.gv_layout);
        GridView orders = popup.getContentView().findViewById(R.id.gv_order);
        layouts.getAdapter().getView(1, null, layouts).performClick();
        orders.getAdapter().getView(1, null, orders).performClick();
        popup.getContentView().findViewById(R.id.btn_finish).performClick();
        // The default passed to getInt differs from the expected value, in both this pair and the
        // pair after reset. Each assertion therefore proves that a value was written, not that the
        // key is missing.
        assertEquals(1, MySharedPreference.getInt("DEVICE_LIST_LAYOUT_STYLE", 0));
        assertEquals(1, MySharedPreference.getInt("DEVICE_LIST_ORDER", 0));

        activity.findViewById(R.id.content_lyt).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Reset writes 0 for both the layout style and the order.
        popup.getContentView().findViewById(R.id.btn_reset).performClick();
        assertEquals(0, MySharedPreference.getInt("DEVICE_LIST_LAYOUT_STYLE", 1));
        assertEquals(0, MySharedPreference.getInt("DEVICE_LIST_ORDER", 1));
    }

    @Test
    public void bannerShowsTheServersAdsAndOpensTheirLink() throws Exception {
        // Page 0 opens JVWebViewActivity with ad 1's link as "url" and the stored user id as
        // "userId".
        final JVMainActivity activity = start();
        final Banner banner = activity.findViewById(R.id.slider_banner);
        TestSupport.waitFor(() -> ((android.support.v4.view.ViewPager) banner.getChildAt(0)).getAdapter() != null
                && ((android.support.v4.view.ViewPager) banner.getChildAt(0)).getAdapter().getCount() == 2);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) banner.getChildAt(0);
        View page = (View) pager.getAdapter().instantiateItem(pager, 0);
        page.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(JVWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/one", web.getStringExtra("url"));
        assertEquals("1001", web.getStringExtra("userId"));
    }

    @Test
    public void lanSearchListsAddsAndRetriesDevices() throws Exception {
        JVMainActivity activity = start();
        // the list load starts a LAN refresh; its replies must end before the add search starts
        TestSupport.waitFor(() -> "192.0.2.10".equals(DeviceUtil.getDeviceByFullNo("A361").getIp()));
        // Tag 2 starts the LAN search. The test waits until the search dialog's content area has
        // children before reading its list, which then holds two devices.
        EventBus.getDefault().post(new DeviceEvent(2));
        // a 3-minute run that falls due during the search leaves the search's replies to it
        EventBus.getDefault().post(new DeviceEvent(7));
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getChildCount() > 0);
        android.app.Dialog lanDialog = ShadowDialog.getLatestDialog();
        RecyclerView found = lanDialog.findViewById(R.id.recycler_view);
        assertEquals(2, found.getAdapter().getItemCount());

        // D5 is already in the account on the server, so its add fails and can be retried
        String data = TestSupport.read(mServer).replace("'", "\"");
        // Every found row is clicked to select it, after a layout so that rows exist, and the
        // positive button adds them all.
        TestSupport.serverData(data.replace("\"devices\":[", "\"devices\":[{\"guid\":\"D5\",\"channel\":2},"));
        found.measure(0, 0);
        found.layout(0, 0, 1000, 1000);
        for (int i = 0; i < found.getChildCount(); i++) {
            found.getChildAt(i).performClick();
        }
        lanDialog.findViewById(R.id.dialog_positive).performClick();

        // The results dialog replaces the search dialog. E6 is added, and the one row with a
        // visible retry button is the failed D5.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != lanDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view) != null);
        RecyclerView results = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        results.measure(0, 0);
        results.layout(0, 0, 1000, 1000);
        assertTrue(DeviceUtil.isExist("E6"));
        View failedRetry = null;
        for (int i = 0; i < results.getChildCount(); i++) {
            View retry = results.getChildAt(i).findViewById(R.id.btn_action);
            if (retry.getVisibility() == View.VISIBLE) {
                failedRetry = retry;
            }
        }
        // With the conflicting entry removed from the server data, retry adds D5. The test then
        // polls until no row shows a retry button, laying the list out again on each poll because
        // rows rebind after the adapter changes.
        TestSupport.serverData(data);
        failedRetry.performClick();
        TestSupport.waitFor(() -> DeviceUtil.isExist("D5"));
        TestSupport.waitFor(() -> {
            results.measure(0, 0);
            results.layout(0, 0, 1000, 1000);
            for (int i = 0; i < results.getChildCount(); i++) {
                if (results.getChildAt(i).findViewById(R.id.btn_action).getVisibility() == View.VISIBLE) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Both the search dialog and the results dialog hold a recycler_view, so the adapter class
     * tells them apart. The list is then laid out so that rows can be clicked.
     */
    private static RecyclerView shownList(Class<?> adapter) throws Exception {
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view) != null
                && adapter.isInstance(((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view)).getAdapter()));
        RecyclerView found = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        found.measure(0, 0);
        found.layout(0, 0, 1000, 1000);
        return found;
    }

    @Test
    public void lanAddKeepsToTheLimitAndClosingFollowsTheLatestRun() throws Exception {
        TestSupport.devices("[{'guid':'A361','pwd':'123','ip':'192.0.2.10','port':9101,'channels':4,'online':true},"
                + "{'guid':'D5','ip':'192.0.2.12','port':9101,'online':true},"
                + "{'guid':'E6','ip':'192.0.2.13','port':9101,'online':true},"
                + "{'guid':'F7','ip':'192.0.2.14','port':9101,'online':true}]");
        // The limit is 3 and the account already holds two devices. Selecting two found devices
        // would reach four, so pressing the positive button shows add_dev_most_count and nothing
        // is added.
        MySharedPreference.putInt("JV_DEVICE_MAX_COUNT", 3);
        JVMainActivity activity = start();
        TestSupport.waitFor(() -> "192.0.2.10".equals(DeviceUtil.getDeviceByFullNo("A361").getIp()));
        // two checked are over the limit; with one unchecked again, one is added
        EventBus.getDefault().post(new DeviceEvent(2));
        RecyclerView found = shownList(LanSearchListAdapter.class);
        android.app.Dialog lanDialog = ShadowDialog.getLatestDialog();
        found.getChildAt(0).performClick();
        found.getChildAt(1).performClick();
        lanDialog.findViewById(R.id.dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.add_dev_most_count), ShadowToast.getTextOfLatestToast());
        // Clicking row 1 again unselects it, so only one device is added. Closing the results
        // leaves three devices.
        found.getChildAt(1).performClick();
        lanDialog.findViewById(R.id.dialog_positive).performClick();
        shownList(AddDeviceResultListAdapter.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
        assertEquals(3, DeviceUtil.getCount());

        // a second run adds two, so closing its results reloads the list from the server
        MySharedPreference.putInt("JV_DEVICE_MAX_COUNT", 5);
        EventBus.getDefault().post(new DeviceEvent(2));
        found = shownList(LanSearchListAdapter.class);
        found.getChildAt(0).performClick();
        found.getChildAt(1).performClick();
        // The positive button is pressed on the search dialog object from the first run, so the
        // second search is expected to reuse that dialog.
        lanDialog.findViewById(R.id.dialog_positive).performClick();
        shownList(AddDeviceResultListAdapter.class);
        assertEquals(5, DeviceUtil.getCount());
        // H9 appears only in the server data, so it shows up locally only if closing the results
        // reloads the list from the server.
        TestSupport.serverData(TestSupport.read(mServer).replace("\"devices\":[", "\"devices\":[{\"guid\":\"H9\",\"channel\":1},"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
        TestSupport.waitFor(() -> DeviceUtil.isExist("H9"));
    }

    @Test
    public void aNewAdInAShorterServerListFetchesItsPicture() throws Exception {
        final JVMainActivity activity = start();
        final Banner banner = activity.findViewById(R.id.slider_banner);
        final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) banner.getChildAt(0);
        TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        File picture = File.createTempFile("adpic", ".jpg");
        java.nio.file.Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // A file named for ad 4 already sits in AD_PATH with one byte. The server's ads are then
        // replaced with a newer version holding only ad 4, whose picture is the three-byte file.
        File saved = new File(com.dratelor.consts.AppConsts.AD_PATH, "4.jpg");
        saved.getParentFile().mkdirs();
        java.nio.file.Files.write(saved.toPath(), new byte[]{9});
        String data = TestSupport.read(mServer);
        // Everything before the "ads" key is kept, and a new ads object closes the JSON.
        TestSupport.serverData(data.substring(0, data.indexOf("\"ads\"")) + "'ads':{'adVer':2,'adList':"
                + "[{'adNo':4,'field':0,'picUrl':'" + picture.toURI() + "'}]}}");
        // After the pull the banner drops to one page. Showing that page must replace the stored
        // file with the new three bytes, even though a file for that ad number already existed.
        pull(activity.findViewById(R.id.ptr_frame), 2000);
        TestSupport.waitFor(() -> pager.getAdapter().getCount() == 1);
        pager.getAdapter().instantiateItem(pager, 0);
        TestSupport.waitFor(() -> java.util.Arrays.equals(new byte[]{1, 2, 3}, java.nio.file.Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void aLateAdAnswerAfterLeavingIsDropped() throws Exception {
        ActivityController<JVMainActivity> main = Robolectric.buildActivity(JVMainActivity.class).setup();
        TestSupport.waitFor(() -> listSize(main.get()) > 0);
        // the server holds its answers until the screen is gone
        synchronized (Class.forName("com.dratelor.request.AccountServer")) {
            pull(main.get().findViewById(R.id.ptr_frame), 2000);
            main.pause().stop().destroy();
        }
        // the request layer answers in order, so this answer comes after the late ones
        TestSupport.answered(listener -> JacJni.getInstance().getAdList(false, 0, listener));
    }

    @Test
    public void leftMenuOpensTheScreensThatNothingElseStarts() throws Exception {
        JVMainActivity activity = start();
        // The preference is set after the screen started. When the menu opens, menu_agent is shown
        // and menu_data_move is hidden.
        MySharedPreference.putBoolean("LITTLE", true);
        activity.findViewById(R.id.left_btn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_agent).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.menu_data_move).getVisibility());
        // The album and setting entries open their screens. The activity is also expected to have
        // started WakeLockService by this point.
        activity.findViewById(R.id.menu_album).performClick();
        assertEquals(com.dratelor.album.JVAlbumActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.menu_setting).performClick();
        assertEquals(com.dratelor.guest.set.JVSetActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(com.dratelor.service.WakeLockService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }
}
