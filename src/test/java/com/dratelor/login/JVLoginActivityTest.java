/*
 * Robolectric tests for JVLoginActivity, with account data supplied through
 * TestSupport.serverData. The login helper fills the user and password fields, clicks login,
 * drains the main looper and returns tv_warn's text. Outcomes that arrive later are awaited with
 * TestSupport.waitFor on the screen finishing, on a toast or on a dialog. The tests cover a login
 * that reaches the main screen and what it stores, input checks and server refusals, the
 * confirmation dialog for an old account, and the saved-user dropdown with pick and delete.
 */
package com.dratelor.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratelor.TestSupport;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.User;
import com.dratelor.commons.AccountUtils;
import com.dratelor.commons.UserUtil;
import com.dratelor.main.JVMainActivity;
import com.dratelor.request.JacJni;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JVLoginActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Two accounts: the first is an ordinary account with a phone number, and the second is
        // flagged 'old', which makes login stop at a confirmation dialog.
        TestSupport.serverData("{'accounts':[{'user':'alice@example.com','pwd':'secret1','userId':'1001','phone':'13800000000'},"
                + "{'user':'bob','pwd':'secret2','userId':'1002','old':true}]}");
    }

    private JVLoginActivity start() {
        return Robolectric.buildActivity(JVLoginActivity.class).setup().get();
    }

    /**
     * The warning text is returned whether or not it is visible, so the server-refusal checks read
     * toasts instead of this value.
     */
    private String login(JVLoginActivity activity, String user, String pwd) {
        ((EditText) activity.findViewById(R.id.et_user)).setText(user);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(pwd);
        activity.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.tv_warn)).getText().toString();
    }

    @Test
    public void goodAccountLogsInToTheMainScreen() throws Exception {
        final JVLoginActivity activity = start();
        login(activity, "alice@example.com", "secret1");
        // The login reply comes back later, so the test waits for the screen to finish. Then the
        // next screen is JVMainActivity and JacJni reports a login. The user id and the "UserName"
        // preference hold the account's values. The last saved user has that name and user type 1.
        TestSupport.waitFor(() -> activity.isFinishing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(JVMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(JacJni.getInstance().isLogin());
        assertEquals("1001", AccountUtils.getInstance().getNewUserId());
        assertEquals("alice@example.com", MySharedPreference.getString("UserName"));
        User saved = UserUtil.getLastUser();
        assertEquals("alice@example.com", saved.getUserName());
        assertEquals(1, saved.getUserType());
    }

    @Test
    public void badInputIsRefusedWithItsWarning() throws Exception {
        JVLoginActivity activity = start();
        // The checks run before any request, in this order: empty name, empty password, a password
        // of only spaces, and then a five-character password, which gets login_find_find_pwd. Each
        // warning is read straight after idle().
        assertEquals(activity.getString(R.string.login_error_name_not_empty), login(activity, "", "secret1"));
        assertEquals(activity.getString(R.string.login_error_pwd_not_empty), login(activity, "alice", ""));
        assertEquals(activity.getString(R.string.login_error_pwd_illegal), login(activity, "alice", "   "));
        assertEquals(activity.getString(R.string.login_find_find_pwd), login(activity, "alice", "12345"));

        // Refusals from the server come back as toasts carrying the server's message, for a wrong
        // password and for an unknown account, and neither leaves JacJni logged in.
        login(activity, "alice@example.com", "wrong-password");
        TestSupport.waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        login(activity, "nobody", "secret1");
        TestSupport.waitFor(() -> "account does not exist".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(JacJni.getInstance().isLogin());
    }

    @Test
    public void oldAccountAsksThenLogsInWhenForced() throws Exception {
        final JVLoginActivity activity = start();
        login(activity, "bob", "secret2");
        // For the old account a dialog appears first; pressing its positive button forces the
        // login through, the screen finishes, and the account's user id is stored.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_positive).performClick();
        TestSupport.waitFor(() -> activity.isFinishing());
        assertEquals("1002", AccountUtils.getInstance().getNewUserId());
    }

    @Test
    public void dropdownPicksAndDeletesSavedUsers() {
        // Two users are saved with the same lastLogin value, and the screen starts with the
        // later-added one filled in.
        for (String name : new String[]{"carol", "dave"}) {
            User user = new User();
            user.setUserName(name);
            user.setLastLogin(1);
            UserUtil.addUser(user);
        }
        JVLoginActivity activity = start();
        EditText userField = activity.findViewById(R.id.et_user);
        assertEquals("dave", userField.getText().toString());

        // The dropdown is a PopupWindow, and populateItems makes its ListView create row views.
        // Clicking position 1 fills the field with the first-added user and closes the popup.
        activity.findViewById(R.id.iv_dropdown).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.listview);
        shadowOf(list).populateItems();
        list.getChildAt(1).performClick();
        assertEquals("carol", userField.getText().toString());
        assertFalse(popup.isShowing());

        activity.findViewById(R.id.iv_dropdown).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).populateItems();
        // The delete button on position 0 removes the later-added user, which leaves one saved
        // user; deleteUser with an index past the end returns null.
        list.getChildAt(0).findViewById(R.id.btn_action).performClick();
        assertEquals(1, UserUtil.getUserList().size());
        assertEquals("carol", UserUtil.getUserList().get(0).getUserName());
        assertNull(UserUtil.deleteUser(5));
    }
}
