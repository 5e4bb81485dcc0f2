/*
 * Checks the static helpers under Robolectric: the input-format rules, merging a server device
 * list into the local one, the order of the saved-user list, and which devices get a link helper.
 * These helpers share static state through DeviceUtil, UserUtil, DeviceSettingsUtil and OEMConsts,
 * and TestSupport.reset runs before each test. device() builds an entry with password 123 and the
 * given online state.
 */
package com.dratelor.commons;

import com.dratelor.Jni;
import com.dratelor.TestSupport;
import com.dratelor.bean.Device;
import com.dratelor.bean.User;
import com.dratelor.person.consts.OEMConsts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private static Device device(String guid, boolean online) {
        Device device = new Device();
        device.setGuid(guid);
        device.setOnline(online);
        device.setPwd("123");
        return device;
    }

    @Test
    public void inputRules() {
        // Four lowercase letters with nine digits pass. Digits alone, five letters, A with ten
        // digits, and a bare letter are all refused.
        assertTrue(RegularUtil.checkYSTNum("A361") && RegularUtil.checkYSTNum("abcd123456789"));
        assertFalse(RegularUtil.checkYSTNum("361") || RegularUtil.checkYSTNum("ABCDE1")
                || RegularUtil.checkYSTNum("A1234567890") || RegularUtil.checkYSTNum("A"));
        // ABCD5 counts as this kind of device and ABC5 does not. ABCD5 is used again below to make
        // the list hybrid.
        assertTrue(RegularUtil.isOctDev("ABCD5") && !RegularUtil.isOctDev("ABC5"));
        // Nicknames may be empty, but 21 characters is too many. User names may not be empty and
        // may not contain a hyphen.
        assertTrue(RegularUtil.checkDevNickName("") && !RegularUtil.checkDevNickName("123456789012345678901"));
        assertFalse(RegularUtil.checkDeviceUsername("") || RegularUtil.checkDeviceUsername("a-b"));
        // Device passwords may be empty but not 17 characters long. Port 65535 passes, while 0,
        // 65536 and 9a fail.
        assertTrue(RegularUtil.checkAddDevPwd("") && !RegularUtil.checkAddDevPwd("12345678901234567"));
        assertTrue(RegularUtil.checkPortNum("65535"));
        assertFalse(RegularUtil.checkPortNum("0") || RegularUtil.checkPortNum("65536") || RegularUtil.checkPortNum("9a"));
        assertTrue(CommonUtil.isIP("192.0.2.1") && !CommonUtil.isIP("192.0.2.256") && !CommonUtil.isIP("192.0.2"));
        assertTrue(CommonUtil.isMobileFormatLegal("13800000000") && !CommonUtil.isMobileFormatLegal("2380000000"));
        assertTrue(CommonUtil.isEmailFormatLegal("a.b@example.com") && !CommonUtil.isEmailFormatLegal("a@b"));
        // Of the three ';'-separated segments, the one without '=' is dropped, leaving two keys.
        HashMap<String, String> info = CommonUtil.filterSpecialMsg("timer_count=30;model=x;bad");
        assertEquals("30", info.get("timer_count"));
        assertEquals(2, info.size());
    }

    @Test
    public void mergeKeepsLocalStateAndDetectsHybridLists() {
        Device known = device("A361", true);
        known.setIp("192.0.2.10");
        known.setPort(9101);
        known.setNickname("old");
        DeviceUtil.addDevice("test", known);
        // Single quotes are replaced with double quotes to make valid JSON. The server entry for
        // A361 brings only a new nickname, and B12 is new.
        DeviceUtil.mergeDeviceList(false, "[{'guid':'A361','nickname':'new'},{'guid':'B12'}]".replace('\'', '"'));
        // Lookup by number ignores case, so a361 finds A361.
        Device merged = DeviceUtil.getDeviceByFullNo("a361");
        assertEquals("new", merged.getNickname());
        // The server entry has no IP, port or online state, so the merge keeps the local values.
        // The new B12 starts offline.
        assertEquals("192.0.2.10", merged.getIp());
        assertEquals(9101, merged.getPort());
        assertTrue(merged.isOnline());
        assertFalse(DeviceUtil.getDeviceByFullNo("B12").isOnline());
        // The list is not hybrid until ABCD5, which isOctDev accepts, joins the others.
        assertFalse(DeviceUtil.isHybridDeviceList());
        DeviceUtil.addDevice("test", device("ABCD5", false));
        assertTrue(DeviceUtil.isHybridDeviceList());
        assertEquals(3, DeviceUtil.getCount());
        // init must keep the three devices already added.
        DeviceUtil.init();
        assertEquals(3, DeviceUtil.getCount());
    }

    @Test
    public void savedUsersKeepTheLastLoginFirst() {
        // a is added twice, and every user is added with lastLogin 1.
        for (String name : new String[]{"a", "b", "a"}) {
            User user = new User();
            user.setUserName(name);
            user.setLastLogin(1);
            UserUtil.addUser(user);
        }
        List<User> users = UserUtil.getUserList();
        // The duplicate a is merged, a sits first as the latest login, and the other user's
        // lastLogin is reset to 0.
        assertEquals(2, users.size());
        assertEquals("a", users.get(0).getUserName());
        assertEquals(0, users.get(1).getLastLogin());
        assertEquals("a", UserUtil.getLastUser().getUserName());
        // Deleting index 0 removes a and returns the list, which now starts with b.
        assertEquals("b", UserUtil.deleteUser(0).get(0).getUserName());
    }

    @Test
    public void linkHelperIsSetForOnlineDevicesAndRemovedForDeadOnes() throws Exception {
        TestSupport.devices("[{'guid':'A1','pwd':'123','online':true},{'guid':'F5','pwd':'123','online':true}]");
        Jni.clearHelperCache();
        // A1 and F5 are the configured online devices. The helper cache is cleared and the helper
        // started before any device is assigned.
        Jni.startLinkHelper(3, 10);
        Device offline = device("B2", false);
        DeviceSettingsUtil.setHelperToDevice(Arrays.asList(offline));
        // An offline device is not given a helper.
        assertFalse(DeviceSettingsUtil.hasEnableHelper("B2"));

        // With the F flag off, only A1 of the four ends up enabled; B2, C3 and F5 are left out.
        // The flag is static, so it is set back to true right after the call.
        OEMConsts.BOOLEAN_DEVICE_F_HELPER = false;
        DeviceSettingsUtil.setHelperToDeviceList(Arrays.asList(device("A1", true), offline, device("C3", true),
                device("F5", true)));
        OEMConsts.BOOLEAN_DEVICE_F_HELPER = true;
        HashMap<String, Boolean> helpers = DeviceSettingsUtil.getEnableHelperArray();
        assertEquals(1, helpers.size());
        assertTrue(helpers.get("A1"));
        assertTrue(DeviceSettingsUtil.hasEnableHelper("A1"));

        Device lan = device("A1", true);
        Device cat = device("C3", true);
        cat.setIp("192.0.2.3");
        HashMap<String, String> ips = new HashMap<>();
        ips.put("A1", "192.0.2.1:9101");
        DeviceSettingsUtil.setIpToList(Arrays.asList(lan, cat), ips);
        assertEquals("192.0.2.1", lan.getIp());
        assertEquals(9101, lan.getPort());
        assertEquals("192.0.2.3", cat.getIp());
    }
}
