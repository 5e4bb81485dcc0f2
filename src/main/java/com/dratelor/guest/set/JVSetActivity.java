/*
 * Settings screen for playback and network options, backed by MySharedPreference. initSettings
 * loads stored values into fields, and initUi binds the rows and renders those values. Most rows
 * either toggle a flag at once or open a two-choice dialog whose pick is held in a temp field
 * until confirmed. On change, the preference is written and the single changed key is sent through
 * PlayBridgeUtil.doPlaySettings. MTU and port changes make native Jni calls on a new thread: the
 * MTU result returns as message 4627 to onHandler, which commits it, while the port thread
 * restarts the native library and reports back through runOnUiThread.
 */
package com.dratelor.guest.set;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jovetech.CloudSee.guest.R;
import com.dratelor.Jni;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.base.BaseActivity;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceSettingsUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.FileUtil;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.commons.NetWorkUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.guest.modularization.PlayBridgeUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class JVSetActivity extends BaseActivity {
	// 设备使用模式，单个设备浏览/多个设备浏览
	private static final boolean DEV_MODE_MULTY = true;
	/**
	 * false is also the default for "PlayDeviceMode", so a missing preference means single-device
	 * browsing.
	 */
	private static final boolean DEV_MODE_SINGLE = false;
	/**
	 * Used as arg1 of message 4627, which ToSetMTURunnable sends and onHandler reads.
	 */
	private static final int SET_MTU_SUCCESS = 10;
	private static final int SET_MTU_FAIL = 11;
	private static final String TAG = "JVSetActivity";
	// 获取MTU值//0 - 700    1 - 1400
	private int mMtuValue;
	/**
	 * Holds the dialog's pick (0 or 1) from the moment the MTU dialog opens; it is copied to
	 * mMtuValue only when a SET_MTU_SUCCESS message arrives.
	 */
	private int mMtuValueTemp;
	
	// 端口选择值
	private int mPortValueTemp;

	private TopBarLayout topBarLayout;
	private LinearLayout mPush;

	private LinearLayout mWatch;
	private TextView mWatchInfo;
	private boolean mMultyDevMode;
	/**
	 * Dialog choice for device mode; it is reset to mMultyDevMode each time the dialog opens and
	 * again when it is dismissed.
	 */
	private boolean mMultyDevModeTemp;

	private LinearLayout mSlide;
	private boolean isSlideOn;
	private TextView mSlideCheck;

	private LinearLayout mScene;
	private boolean isSceneOn;
	private TextView mSceneCheck;

	private LinearLayout mMtu;
	private TextView mMtuInfo;
	private TextView mtuValue;
	/**
	 * Kept as a field so onHandler can close the MTU dialog once the background call has reported.
	 */
	private CustomDialog mtuSet;

	private LinearLayout mPort;
	private TextView portValue;
	/**
	 * Kept as a field because the positive button closes it through this reference.
	 */
	private CustomDialog portSet;

	private Drawable mChecked;
	private Drawable mUnchecked;

	private static final int DEFAULT_WATCH_TYPE = 0;
	private static final boolean DEFAULT_PLAYVER2HOR = false;
	private static final boolean DEFAULT_SCENESWITCH = false;
	private static final int DEFAULT_DEV_MODE = 1;

	@Override
	protected void initSettings() {

		mChecked = getResources().getDrawable(R.drawable.ic_set_btn_on);
		mUnchecked = getResources().getDrawable(R.drawable.ic_set_btn_off);

		isSceneOn = MySharedPreference.getBoolean("DeviceScene",
				DEFAULT_SCENESWITCH);

		isSlideOn = MySharedPreference
				.getBoolean("PlayVer2Hor", DEFAULT_PLAYVER2HOR);

		// Stores an index rather than the MTU itself: 0 means 700 and 1 means 1400, and the
		// default of 1 selects 1400.
		mMtuValue = MySharedPreference.getInt("MtuRadioBtn", 1);

		mMultyDevMode = MySharedPreference.getBoolean("PlayDeviceMode",
				DEV_MODE_SINGLE);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_set);

		mPush = findViewById(R.id.set_push);

		mWatch = findViewById(R.id.set_watch);

		mSlide = findViewById(R.id.set_slide);

		mScene = findViewById(R.id.set_scene);

		mMtu = findViewById(R.id.set_mtu);

		mPort = findViewById(R.id.set_port);

		mSceneCheck = findViewById(R.id.set_scene_check);

		mSlideCheck = findViewById(R.id.set_slide_check);

		mMtuInfo = findViewById(R.id.set_mtu_info);

		mWatchInfo = findViewById(R.id.set_watch_info_detail);

		mtuValue = findViewById(R.id.set_mtu_value);

		portValue = findViewById(R.id.set_port_value);

		topBarLayout = getTopBarView();
		if (topBarLayout != null) {
			topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
					R.string.usercenter_set_title, this);
		}

		mPush.setOnClickListener(this);
		mWatch.setOnClickListener(this);
		mSlide.setOnClickListener(this);
		mScene.setOnClickListener(this);
		mMtu.setOnClickListener(this);
		mPort.setOnClickListener(this);

		mMtuInfo.setText(getString(R.string.usercenter_set_mtu));

		// 设备使用模式
		if (mMultyDevMode) {
			mWatchInfo.setText(getString(R.string.usercenter_set_devmode_multi));
		} else {
			mWatchInfo
					.setText(getString(R.string.usercenter_set_devmode_single));
		}

		// 获取MTU值//0 - 700    1 - 1400
		if (mMtuValue == 1) {
			// Only the value 1 shows the second label; 0 and any other stored number show the
			// first.
			mtuValue.setText(getString(R.string.usercenter_set_mtu_value_2));
		} else {
			mtuValue.setText(getString(R.string.usercenter_set_mtu_value_1));
		}
		// 获取端口值
		if (MySharedPreference.getInt("PortRadioBtn", AppConsts.defaultPort) == AppConsts.defaultPort) {
			// The label is chosen by comparing with defaultPort, so any other stored number is
			// shown as specialPort and not as itself.
			portValue.setText("" + AppConsts.defaultPort);
		} else {
			portValue.setText("" + AppConsts.specialPort);
		}

		// 定点浏览开关
		if (isSceneOn) {
			mSceneCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mChecked, null);
		} else {
			mSceneCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mUnchecked, null);
		}

		// 横竖屏切换开关
		if (isSlideOn) {
			mSlideCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mChecked, null);
		} else {
			mSlideCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mUnchecked, null);
		}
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
		// Only message 4627 carries a result; every other what skips straight to the dialog
		// cleanup below.
		switch (what) {

		case 4627:
			switch (arg1) {
			case SET_MTU_SUCCESS:
				// The pick becomes current and is persisted only here, so a failed or unanswered
				// call leaves the old MTU on screen and in preferences.
				mMtuValue = mMtuValueTemp;
				MySharedPreference.putInt("MtuRadioBtn", mMtuValue);
				if (mMtuValue == 1) {
					mtuValue.setText(getString(R.string.usercenter_set_mtu_value_2));
				} else {
					mtuValue.setText(getString(R.string.usercenter_set_mtu_value_1));
				}
				break;
			case SET_MTU_FAIL:
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
		// Runs for every message, success or failure, so the progress dialog from the MTU confirm
		// button is always closed.
		dismissDialog();

		// The null check covers messages that arrive before the MTU dialog has ever been created.
		if (mtuSet != null && mtuSet.isShowing()) {
			mtuSet.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left_btn) {
			leftBackOnClick();
		} else if (id == R.id.set_push) {
			// message push is not provided.
			ToastUtil.show(this, R.string.guest_not_support_func);
		} else if (id == R.id.set_watch) {
			devModeOnClick();
		} else if (id == R.id.set_slide) {
			slideOnClick();
		} else if (id == R.id.set_scene) {
			sceneOnClick();
		} else if (id == R.id.set_mtu) {
			mtuOnClick();
		} else if (id == R.id.set_port) {
			portOnClick();
		}
	}

	@Override
	public void onBackPressed() {
		leftBackOnClick();
	}

	/**
	 * left back btn click
	 */
	private void leftBackOnClick() {
		this.finish();
	}

	/**
	 * dev mode set
	 */
	private void devModeOnClick() {
		MyLog.e(TAG, "devModeOnClick:  dev mode");
		View devSet = LayoutInflater.from(this).inflate(
				R.layout.dialog_set_devmode, null);
		LinearLayout selector1 = devSet
				.findViewById(R.id.set_devmode_1);
		LinearLayout selector2 = devSet
				.findViewById(R.id.set_devmode_2);
		final CheckBox single = devSet
				.findViewById(R.id.set_devmode_check_1);
		final CheckBox multi = devSet
				.findViewById(R.id.set_devmode_check_2);

		// Starting from the saved mode keeps a choice made in an earlier, cancelled dialog from
		// carrying over.
		mMultyDevModeTemp = mMultyDevMode;
		single.setChecked(!mMultyDevMode);
		multi.setChecked(mMultyDevMode);

		selector1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the row that is already checked does nothing, so exactly one box stays
				// checked.
				if (!single.isChecked()) {
					single.setChecked(true);
					multi.setChecked(false);
					mMultyDevModeTemp = DEV_MODE_SINGLE;
				}
			}
		});

		selector2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!multi.isChecked()) {
					multi.setChecked(true);
					single.setChecked(false);
					mMultyDevModeTemp = DEV_MODE_MULTY;
				}
			}
		});

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.usercenter_set_dev)
				.setNegativeButton(
						getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(
						getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// Mode is committed only on confirm; cancel just dismisses, and
								// the dismiss listener restores the temp value.
								mMultyDevMode = mMultyDevModeTemp;

								if (mMultyDevMode) {
									mWatchInfo
											.setText(getString(R.string.usercenter_set_devmode_multi));
								} else {
									mWatchInfo
											.setText(getString(R.string.usercenter_set_devmode_single));
								}
								MySharedPreference.putBoolean(
										"PlayDeviceMode", mMultyDevMode);

								// Only the changed key goes in the map, as in every other handler
								// here.
								HashMap<String, String> settingsMap = new HashMap<String, String>();
								settingsMap.put("PlayDeviceMode",
										String.valueOf(mMultyDevMode));
								PlayBridgeUtil.doPlaySettings(
										JVSetActivity.this, settingsMap);

								dialog.dismiss();
							}
						}).setContentView(devSet);

		CustomDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs after both cancel and confirm; after a confirm both fields are already
				// equal, so this only matters on cancel.
				mMultyDevModeTemp = mMultyDevMode;
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * 横竖屏切换
	 */
	private void slideOnClick() {
		// The toggle applies at once, with no confirm dialog, and is persisted and forwarded right
		// after.
		if (isSlideOn) {
			isSlideOn = false;
			mSlideCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mUnchecked, null);
		} else {
			isSlideOn = true;
			mSlideCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mChecked, null);
		}
		MySharedPreference.putBoolean("PlayVer2Hor", isSlideOn);
		HashMap<String, String> settingsMap = new HashMap<String, String>();
		settingsMap.put("PlayVer2Hor", String.valueOf(isSlideOn));
		PlayBridgeUtil.doPlaySettings(JVSetActivity.this, settingsMap);
	}

	/**
	 * 记忆点播放
	 */
	private void sceneOnClick() {
		if (isSceneOn) {
			// Switching the scene feature off deletes whatever is saved under SCENE_PATH;
			// switching it on creates nothing.
			File scenePathFile = new File(AppConsts.SCENE_PATH);
			FileUtil.deleteFile(scenePathFile);

			isSceneOn = false;
			mSceneCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mUnchecked, null);
		} else {
			isSceneOn = true;
			mSceneCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mChecked, null);
		}
		MySharedPreference.putBoolean("DeviceScene", isSceneOn);
		HashMap<String, String> settingsMap = new HashMap<String, String>();
		settingsMap.put("DeviceScene", String.valueOf(isSceneOn));
		PlayBridgeUtil.doPlaySettings(JVSetActivity.this, settingsMap);

		// Tag 5 is posted on every toggle, whether the feature was turned on or off.
		DeviceEvent event = new DeviceEvent();
		event.setEventTag(5);
		EventBus.getDefault().post(event);
	}

	/**
	 * 设置mtu值
	 */
	private void mtuOnClick() {
		View devSet = LayoutInflater.from(this).inflate(
				R.layout.dialog_set_mtu, null);

		LinearLayout selector1 = devSet
				.findViewById(R.id.set_mtu_1);
		LinearLayout selector2 = devSet
				.findViewById(R.id.set_mtu_2);
		final CheckBox value700 = devSet
				.findViewById(R.id.set_mtu_check_1);
		final CheckBox value1400 = devSet
				.findViewById(R.id.set_mtu_check_2);

		// The temp value starts at the saved index so that confirming without a tap keeps the
		// current MTU.
		mMtuValueTemp = mMtuValue;
		// 0 - 700;   1 - 1400
		if (mMtuValue == 1) {
			value700.setChecked(false);
			value1400.setChecked(true);
		} else {
			value700.setChecked(true);
			value1400.setChecked(false);
		}

		selector1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!value700.isChecked()) {
					value700.setChecked(true);
					value1400.setChecked(false);
					// 0 stands for 700; ToSetMTURunnable turns the index into the byte size.
					mMtuValueTemp = 0;
				}
			}
		});

		selector2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!value1400.isChecked()) {
					value1400.setChecked(true);
					value700.setChecked(false);
					mMtuValueTemp = 1;
				}
			}
		});

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.usercenter_set_mtu_title)
				.setNegativeButton(
						getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(
						getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Progress dialog opened here is closed by onHandler when the
								// runnable's message arrives.
								JVSetActivity.this.createDialog("", false);
								// The current pick is passed in at this moment, so later taps in
								// the dialog do not change the running call.
								new Thread(new ToSetMTURunnable(mMtuValueTemp))
										.start();

							}
						}).setContentView(devSet);

		mtuSet = builder.create();
		mtuSet.show();
	}

	private void portOnClick(){
		View devSet = LayoutInflater.from(this).inflate(
				R.layout.dialog_set_port, null);

		LinearLayout selector1 = devSet.findViewById(R.id.set_port_1);
		LinearLayout selector2 = devSet.findViewById(R.id.set_port_2);
		final CheckBox valueDefault = devSet.findViewById(R.id.set_port_check_1);
		final CheckBox valueSpecial = devSet.findViewById(R.id.set_port_check_2);

		// Seeded from the stored port, so confirming without a tap writes the same value back.
		mPortValueTemp = MySharedPreference.getInt("PortRadioBtn",
				AppConsts.defaultPort);
		if (MySharedPreference.getInt("PortRadioBtn", AppConsts.defaultPort) == AppConsts.defaultPort) {
			valueDefault.setChecked(true);
			valueSpecial.setChecked(false);
		} else {
			valueDefault.setChecked(false);
			valueSpecial.setChecked(true);
		}

		selector1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!valueDefault.isChecked()) {
					valueDefault.setChecked(true);
					valueSpecial.setChecked(false);
					mPortValueTemp = AppConsts.defaultPort;
				}
			}
		});

		selector2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!valueSpecial.isChecked()) {
					valueSpecial.setChecked(true);
					valueDefault.setChecked(false);
					mPortValueTemp = AppConsts.specialPort;
				}
			}
		});

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.usercenter_set_port)
				.setNegativeButton(
						getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(
						getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								JVSetActivity.this.createDialog("", false);
								// Preference and label are updated before the native restart below
								// has finished; the label shows the chosen port number itself.
								MySharedPreference.putInt("PortRadioBtn",
										mPortValueTemp);
								portValue.setText("" + mPortValueTemp);
								portSet.dismiss();
								MyLog.e(TAG, "55555-usingPort="+mPortValueTemp);
								// 用新端口重新初始化网络库
								Thread thread = new Thread(new Runnable(){

									@Override
									public void run() {
										// Helper and LAN search are stopped and the library
										// deinitialised before reInit binds the new port; the
										// later steps start them again in the reverse order.
										Jni.stopLinkHelper();
										Jni.stopLanSearchServer();
										Jni.deInit();
										Jni.reInit(mPortValueTemp,
												AppConsts.LOG_CLOUD_PATH,
												NetWorkUtil.getLocalHostIp(), 0);
										// The stored MTU index is applied again after reInit,
										// before the search server and helper restart.
										int selectedValue = MySharedPreference
												.getInt("MtuRadioBtn", 1);
										switch (selectedValue) {
										case 0:
											Jni.setMTU(700);
											MyLog.v(TAG, "init setMTU:700");
											break;
										case 1:
											Jni.setMTU(1400);
											MyLog.v(TAG, "init setMTU:1400");
											break;
										// Any stored index other than 0 or 1 leaves the MTU
										// untouched.
										default:
											break;
										}
										Jni.startLanSearchServer(9400,6666,
												NetWorkUtil.getLocalHostIp(), 1);

										Jni.enableLog(true);
										Jni.startLinkHelper(3, 50);

										// 设置助手
										List<Device> deviceList = DeviceUtil
												.getDeviceList();
										// After the restart, the helper is set again for every
										// device in the current list.
										DeviceSettingsUtil.setHelperToDeviceList(deviceList);

										// The progress dialog and toast belong to the UI, so they
										// are posted to the main thread once the restart
										// completes.
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												JVSetActivity.this.dismissDialog();
												ToastUtil.show(
														JVSetActivity.this,
														JVSetActivity.this
																.getResources()
																.getString(
																		R.string.common_modify_success));
											}
										});
									}
								});
								thread.start();
							}
						}).setContentView(devSet);

		portSet = builder.create();
		portSet.show();
	}
	/**
	 * Runs the MTU change on a worker thread and reports through handler with what 4627, which
	 * onHandler reads on the UI side.
	 */
	class ToSetMTURunnable implements Runnable {

		private int mtuValue = 0;
		ToSetMTURunnable(int value) {
			// Index to size: 0 gives 700, and any other value gives 1400; for example, value 1
			// gives mtuValue 1400.
			mtuValue = value == 0 ? 700 : 1400;
		}
		@Override
		public void run() {
			// 先判断更改MTU之前是否存在设备
			List<Device> deviceList = DeviceUtil.getDeviceList();
			// With no devices the native call is skipped: the first message has arg1 0 and only
			// closes the dialogs, and the second carries SET_MTU_SUCCESS, so the pick is saved
			// without calling setMTU.
			if (deviceList.size() <= 0) {
				MyLog.v(TAG, "device list is empty.");
				handler.sendMessage(handler
						.obtainMessage(4627));

				Message msg = Message.obtain();
				msg.what = 4627;
				msg.arg1 = SET_MTU_SUCCESS;
				handler.sendMessage(msg);
				return;
			}

			// The link helper is stopped around setMTU and started again, and the helper is
			// reassigned to every device, whatever setMTU returns.
			Jni.stopLinkHelper();
			MyLog.e(TAG, "run: mtuvalue = " + mtuValue);
			boolean setRes = Jni.setMTU(mtuValue);			
			MyLog.v(TAG, "setMtu result:" + setRes);
			boolean enableHelper = Jni.startLinkHelper(3,10);
			MyLog.v(TAG, "openHelper result:" + enableHelper);
			DeviceSettingsUtil.setHelperToDeviceList(deviceList);
			// Only the boolean from setMTU decides the message; the helper restart result is
			// logged but not checked.
			if (setRes) {
				Message msg = Message.obtain();
				msg.what = 4627;
				msg.arg1 = SET_MTU_SUCCESS;
				handler.sendMessage(msg);
			} else {
				ToastUtil.show(JVSetActivity.this, R.string.usercenter_mtu_failed);
				Message msg = Message.obtain();
				msg.what = 4627;
				// On failure onHandler only closes the dialogs, leaving mMtuValue and the stored
				// index as they were.
				msg.arg1 = SET_MTU_FAIL;
				handler.sendMessage(msg);
			}		
		}
	}
}
