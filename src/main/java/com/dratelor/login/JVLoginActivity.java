/*
 * Handles account login. initSettings registers with EventBus and loads the saved users and the
 * last user name. initUi then binds the views and reads mUserList, so it depends on initSettings
 * having run first. Pressing login checks the fields and calls JacJni.doLogin. On success,
 * getUserInfo4Cache fetches account data, saves the user, resets caches when the account id
 * changes, opens JVMainActivity and finishes this screen. Picks and deletions in the account popup
 * come back as UserEvent posts to handleEventBus. freeMe unregisters from EventBus and resets the
 * tap counter.
 */
package com.dratelor.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dratelor.base.BaseAppUpdateActivity;
import com.dratelor.base.utils.MTAManager;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ScreenUtil;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomPromptDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.bean.User;
import com.dratelor.bean.UserEvent;
import com.dratelor.commons.AccountUtils;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.UserUtil;
import com.dratelor.main.JVMainActivity;
import com.dratelor.oem.R;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.person.view.ClearEditText;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;
import com.dratelor.request.ResponseListener;
import com.dratelor.request.cache.CacheManager;

import java.util.List;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JVLoginActivity extends BaseAppUpdateActivity {
    private final String TAG = "JVLoginActivity";

    /**
     * Built only when saved users exist. showPopupWindow and dismissPopupWindow use it without a
     * null check.
     */
    private PopupWindow mPopupWindow;
    private JacJni mJni;
    /**
     * The saved accounts shown by UserAdapter. Each deletion replaces this list with the one
     * returned by UserUtil.deleteUser.
     */
    private List<User> mUserList;
    private UserAdapter mUserAdapter;
    private String mLastUserName;

    @BindView(R.id.et_user)
    ClearEditText mEtUser;
    @BindView(R.id.et_pwd)
    EditText mEtPwd;
    @BindView(R.id.iv_dropdown)
    ImageView mDropDown;
    @BindView(R.id.tv_warn)
    TextView mWarn;

    private TopBarLayout mTopBarView;
    /**
     * Counts taps on the door button while the LITTLE flag is unset. freeMe resets it to 0.
     */
    private int mCount;

    @Override
    protected void initSettings() {
        EventBus.getDefault().register(this);

        mJni = JacJni.getInstance();

        mUserList = UserUtil.getUserList();
        User lastUser = UserUtil.getLastUser();
        // Stays null when there is no last user, and initUi then leaves the name field empty.
        mLastUserName = (lastUser != null) ? lastUser.getUserName() : null;

        if (OEMConsts.BOOLEAN_CHECK_UPDATE) {
            checkAppUpdate(false);
        }
    }

    @Override
    protected void initUi() {
        setContentView(com.jovetech.CloudSee.customer.R.layout.activity_login);
        // bind has to follow setContentView because the @BindView ids are looked up in the
        // inflated layout. The bound fields are null until then.
        ButterKnife.bind(this);

        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(com.jovetech.CloudSee.customer.R.drawable.selector_back_icon, -1,
                com.jovetech.CloudSee.customer.R.string.login, this);
        mTopBarView.setRightTextRes(com.jovetech.CloudSee.customer.R.string.register);

        // For any language code other than 1 or 3, the register text size is set from the
        // text_size_14 dimension converted from pixels to dip.
        if (ConfigUtil.getLanguage() != 1 && ConfigUtil.getLanguage() != 3) {
            float size = getResources().getDimension(com.jovetech.CloudSee.customer.R.dimen.text_size_14);
            mTopBarView.setRightTextSize(ScreenUtil.px2dip((int) size));
        }

        // With no saved users the dropdown icon is hidden, so mPopupWindow stays null and no tap
        // can reach showPopupWindow.
        if (mUserList == null || mUserList.size() <= 0) {
            mDropDown.setVisibility(View.GONE);
        } else {
            mPopupWindow = buildPopupWindow();
            if (!TextUtils.isEmpty(mLastUserName)) {
                mEtUser.setText(mLastUserName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.jovetech.CloudSee.customer.R.id.left_btn) {
            // If the manufacturer string matches, the back button only finishes. Otherwise it
            // clears the password, repeats initUi's popup setup and opens JVLoginGuideActivity.
            // REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one.
            if (!Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                Intent loginGuide = new Intent();
                loginGuide.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                loginGuide.setClass(this, JVLoginGuideActivity.class);

                mEtPwd.setText("");

                if (mUserList == null || mUserList.size() <= 0) {
                    mDropDown.setVisibility(View.GONE);
                } else {
                    mPopupWindow = buildPopupWindow();
                    if (!TextUtils.isEmpty(mLastUserName)) {
                        mEtUser.setText(mLastUserName);
                    }
                }

                startActivity(loginGuide);
            } else {
                finish();
            }
        } else if (id == com.jovetech.CloudSee.customer.R.id.right_btn) {
            Intent register = new Intent();
            // Same flag as the back path, so an existing JVRegisterActivity instance is brought
            // forward.
            register.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            register.setClass(this, JVRegisterActivity.class);

            startActivity(register);
        }
    }

    @OnClick({R.id.btn_login, R.id.iv_dropdown, R.id.tv_find_pwd, R.id.btn_door})
    public void doClick(View v) {
        int id = v.getId();
        if (id == com.jovetech.CloudSee.customer.R.id.btn_login) {
            doLogin(false);
        } else if (id == com.jovetech.CloudSee.customer.R.id.iv_dropdown) {
            showPopupWindow();
        } else if (id == com.jovetech.CloudSee.customer.R.id.tv_find_pwd) {
            Intent findPWDIntent = new Intent(JVLoginActivity.this, JVFindPWDActivity.class);
            startActivity(findPWDIntent);
        } else if (id == com.jovetech.CloudSee.customer.R.id.btn_door) {
            // Once LITTLE is set, taps only show a toast. Otherwise the check runs before the
            // increment. mCount starts at 0, so the flag is written on the sixth tap, when mCount
            // is 5, and later taps take the first branch.
            boolean isDebugMode = MySharedPreference.getBoolean("LITTLE", false);
            if (isDebugMode) {
                ToastUtil.show(this, "debug door has opened.");
            } else {
                if (mCount >= 5) {
                    ToastUtil.show(this, "debug door opened.");
                    MySharedPreference.putBoolean("LITTLE", true);
                }
                mCount++;
            }
        }
    }

    private PopupWindow buildPopupWindow() {
        // A popup that is showing is returned unchanged. Otherwise a new window and a new
        // UserAdapter over mUserList replace the old ones.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            View contentView = LayoutInflater.from(this).inflate(com.jovetech.CloudSee.customer.R.layout.listview_widget, null);

            mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            ListView listView = contentView.findViewById(com.jovetech.CloudSee.customer.R.id.listview);
            mUserAdapter = new UserAdapter(mUserList);
            listView.setAdapter(mUserAdapter);

            // Focusable, a background drawable and outside-touchable together let a touch outside
            // close the popup. That triggers dismissPopupWindow, which rotates the icon back.
            mPopupWindow.setFocusable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dismissPopupWindow();
                }
            });
        }
        return mPopupWindow;
    }

    private void doLogin(final boolean isForce) {
        hiddenWarn();

        // The name is trimmed. The password is checked both raw and trimmed, so empty input and
        // whitespace-only input get different warnings.
        final String userName = mEtUser.getText().toString().trim();
        String originPwd = mEtPwd.getText().toString();
        final String pwd = originPwd.trim();

        if (TextUtils.isEmpty(userName)) {
            showWarn(com.jovetech.CloudSee.customer.R.string.login_error_name_not_empty);
        } else if (TextUtils.isEmpty(originPwd)) {
            showWarn(com.jovetech.CloudSee.customer.R.string.login_error_pwd_not_empty);
        } else if (TextUtils.isEmpty(pwd)) {
            showWarn(com.jovetech.CloudSee.customer.R.string.login_error_pwd_illegal);
        } else if (pwd.length() < 6) {
            showWarn(com.jovetech.CloudSee.customer.R.string.login_find_find_pwd);
        } else {
            // isForce is true only on the retry from createTipsDialog's confirm button. The third
            // argument is always an empty string here.
            mJni.doLogin(userName, pwd, "", isForce, new ResponseExtendListener() {
                @Override
                public void onStart() {
                    createDialog(com.jovetech.CloudSee.customer.R.string.dialog_logining, false);
                }

                @Override
                public String processOriginData(String originData, boolean isCache) {
                    // Returns the response unchanged, so onSuccess receives the raw data.
                    return originData;
                }

                @Override
                public void onSuccess(String originData, boolean isCache) {
                    // Success here only starts the second request. The progress dialog from
                    // onStart stays up until getUserInfo4Cache succeeds or fails.
                    getUserInfo4Cache(userName, pwd);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    MyLog.e(TAG, "code:" + errorCode + ", msg:" + errorMsg);
                    dismissDialog();
                    // Error code -14 opens a confirmation dialog instead of a toast. Confirming it
                    // repeats this login with isForce set to true.
                    if (errorCode == -14) {
                        createTipsDialog();
                    } else {
                        ToastUtil.show(JVLoginActivity.this, errorMsg);
                    }
                }
            });
        }
    }

    private void getUserInfo4Cache(final String userName, final String pwd) {
        JacJni.getInstance().getProperty(15, "getUserInfo4Cache", new ResponseListener() {
            @Override
            public void onSuccess(String result, boolean isCache) {
                MyLog.e(TAG, "get user data success. result = " + result);

                // The result is stored under all_account before AccountUtils.init runs.
                // getNewUserId is read only after init, further down.
                MySharedPreference.putString("all_account", result);

                AccountUtils.getInstance().init();

                User user = new User();
                user.setUserName(userName);
                user.setUserPwd(pwd);
                user.setLastLogin(1);

                // Type 2 and the phone field apply when the name passes the mobile check; type 1
                // and the email field apply when it passes the email check. A name that passes
                // neither keeps the User defaults for these fields.
                if (CommonUtil.isMobileFormatLegal(userName)) {
                    user.setUserType(2);
                    user.setUserPhone(userName);
                } else if (CommonUtil.isEmailFormatLegal(userName)) {
                    user.setUserType(1);
                    user.setUserEmail(userName);
                }

                UserUtil.addUser(user);

                String lastLoginUser = MySharedPreference.getString("UserName");
                // UserName is written only when it differs from the stored value.
                if (!TextUtils.equals(userName, lastLoginUser)) {
                    MySharedPreference.putString("UserName", userName);
                }

                String lastLoginUserId = MySharedPreference.getString("LAST_LOGIN_USER_ID");
                // When the account id differs from the last stored one, the id is saved, the
                // memory cache is cleared and the disk cache is toggled. Data cached for another
                // account is therefore reset.
                if (!TextUtils.equals(AccountUtils.getInstance().getNewUserId(), lastLoginUserId)) {
                    MySharedPreference.putString("LAST_LOGIN_USER_ID", AccountUtils.getInstance().getNewUserId());

                    CacheManager.getInstance().deleteMemoryCache();
                    CacheManager.getInstance().toggleAccountDiskCache();
                }

                // Posts a ComponentEvent with code 0 named JVLoginGuideActivity to any subscriber
                // before this screen finishes.
                ComponentEvent event = new ComponentEvent(0);
                event.setName("JVLoginGuideActivity");
                EventBus.getDefault().post(event);

                dismissDialog();

                Properties prop = new Properties();
                prop.put("classify", "点击登录");
                MTAManager.trackCustomKVEvent(JVLoginActivity.this, "login", prop);

                Intent mainIntent = new Intent(JVLoginActivity.this, JVMainActivity.class);
                startActivity(mainIntent);
                finish();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dismissDialog();
                MyLog.e(TAG, "get user data failed, code:" + errorCode + ", msg:" + errorMsg);

                ToastUtil.show(JVLoginActivity.this, errorMsg);

                // Runs doQuickLogout after a failed data fetch, even though the login request
                // itself had succeeded.
                JacJni.getInstance().doQuickLogout();
            }
        });
    }

    private void hiddenWarn() {
        // INVISIBLE rather than GONE keeps the warning's space in the layout, so the fields do not
        // shift when a warning appears.
        mWarn.setVisibility(View.INVISIBLE);
    }

    private void showWarn(int msgRes) {
        mWarn.setText(msgRes);
        mWarn.setVisibility(View.VISIBLE);
    }

    private void showWarn(String msg) {
        mWarn.setText(msg);
        mWarn.setVisibility(View.VISIBLE);
    }

    private void createTipsDialog() {
        // Cancel only closes the dialog. Sure closes it and calls doLogin(true).
        CustomPromptDialog dialog = new CustomPromptDialog.Builder(JVLoginActivity.this).setMessage(com.jovetech.CloudSee.customer.R.string.login_tips_old_account).setNegativeButton(com.jovetech.CloudSee.customer.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(com.jovetech.CloudSee.customer.R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                doLogin(true);
            }
        }).create();

        dialog.show();
    }

    private void showPopupWindow() {
        // A tap on the dropdown while the popup is showing closes it instead of opening it again.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                dismissPopupWindow();
            }
            return;
        }

        Animation rotate = AnimationUtils.loadAnimation(this, com.jovetech.CloudSee.customer.R.anim.rotate_180);
        // setFillAfter keeps the icon rotated while the list is open. dismissPopupWindow plays the
        // reverse rotation.
        rotate.setFillAfter(true);
        mDropDown.startAnimation(rotate);

        // Passes the name currently in the field to the adapter before the list is shown.
        mUserAdapter.setCurrentName(mEtUser.getText().toString().trim());
        mUserAdapter.notifyDataSetChanged();

        mPopupWindow.showAsDropDown(mEtUser);
    }

    private void dismissPopupWindow() {
        Animation rotate = AnimationUtils.loadAnimation(this, com.jovetech.CloudSee.customer.R.anim.rotate_ccw_180);
        mDropDown.startAnimation(rotate);

        mPopupWindow.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(UserEvent event) {
        switch (event.getEventTag()) {
            // 选中某个用户,切换
            case 0:
                mEtUser.setText(event.getUserName());
                mEtPwd.setText("");
                dismissPopupWindow();
                break;
            // 弹框消失
            case 1:
                dismissPopupWindow();
                break;
            // 删除用户
            case 2:
                mUserList = UserUtil.deleteUser(event.getUserIndex());
                mUserAdapter.setUserList(mUserList);
                mUserAdapter.notifyDataSetChanged();
                // A null list returned by deleteUser skips this reset.
                if (mUserList != null && mUserList.size() == 0) {
                    dismissPopupWindow();
                    mDropDown.setVisibility(View.GONE);
                    mEtUser.setText("");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void freeMe() {
        // Matches the register call in initSettings.
        EventBus.getDefault().unregister(this);

        mCount = 0;
    }
}
