/*
 * Collects a free-text feedback message and an optional contact entry, and sends them through
 * JacJni together with the saved user name and the current local time. A text watcher keeps the
 * counter beside the message box current, and the top bar's right button calls sendSpit. A
 * progress dialog stays up until the response listener reports success, which clears both fields,
 * or an error, which shows its message.
 */
package com.dratelor.about;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class JVSpitActivity extends BaseActivity {

	private EditText mInfo;

	private EditText mContact;

	private TextView mCount;

	private int mInputCount;

	/**
	 * Upper bound used only in the counter text: with 25 characters typed, the counter reads
	 * 25/115.
	 */
	public static final int INFO_INPUT_MAX = 140;

	private TopBarLayout topBarLayout;

	@Override
	protected void initSettings() {

	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_about_spit);
		mInfo = findViewById(R.id.about_spit_info);
		mContact = findViewById(R.id.about_spit_contact);
		mCount = findViewById(R.id.about_spit_count);
		setListener();
		topBarLayout = getTopBarView();
		if (topBarLayout != null) {
			// Back icon on the left, -1 for no right icon, then the title; this activity is passed
			// as the listener, and onClick tells the buttons apart by the left_btn and right_btn
			// ids.
			topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
					R.string.about_base_spitslot, this);
			topBarLayout.setRightTextRes(R.string.about_base_send);
		}
	}

	private void setListener() {
		mInfo.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
						  int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so the counter follows typing, pasting and the clear on
				// success alike.
				int inputed = mInfo.getText().length();
				mCount.setText(inputed + "/" + (INFO_INPUT_MAX - inputed));
			}
		});
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {

	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left_btn) {
			finish();
		} else if (id == R.id.right_btn) {
			sendSpit();
		}
	}

	private void sendSpit() {
		String userName = MySharedPreference.getString("UserName");
		Calendar c = Calendar.getInstance();
		Date d = new Date(c.getTimeInMillis());
		// Zero-padded 24-hour timestamp in device local time; the fixed locale keeps the format
		// the same whatever the device language.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		String time = f.format(d);
		String msg = mInfo.getText().toString();
		String contact = mContact.getText().toString();
		// An empty message sends nothing and shows nothing; the contact field may be empty.
		if (!TextUtils.isEmpty(msg)) {
			MyLog.e("JVSpitActivity", "msg = " + msg + " time = " + time + " contact = " + contact + " user = " + userName);
			// The dialog opens before the request, and each listener branch dismisses it.
			createDialog(getString(R.string.login_find_commiting), false);
			JacJni.getInstance().sendFeedBackMsg(msg, time, contact, userName, new ResponseListener() {
				@Override
				public void onSuccess(String result, boolean isCache) {
					ToastUtil.show(JVSpitActivity.this, getString(R.string.about_base_share_success));
					MyLog.e("JVSpitActivity", "onSuccess: result = " + result);
					// The fields are cleared only on success, so after a failure the typed text
					// stays for another try.
					mInfo.setText("");
					mContact.setText("");
					dismissDialog();
				}

				@Override
				public void onError(int statusCode, String msg) {
					// Shows the error text from the listener unchanged and leaves both inputs as
					// they were.
					ToastUtil.show(JVSpitActivity.this, msg);
					dismissDialog();
				}
			});
		}
	}
}
