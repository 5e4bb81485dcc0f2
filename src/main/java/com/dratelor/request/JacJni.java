/*
 * Client facade for account and device requests. Each public call wraps its work in a Call and
 * passes it to request, which runs it on a single background thread, so requests execute one at a
 * time in submission order. Results and errors are posted to the listener on the main thread. When
 * no user is stored as logged in, device calls answer from the local device list instead of the
 * server. Optional caching by key lets the device and ad lists return stored data before, or
 * instead of, a fresh fetch.
 */
package com.dratelor.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.acct.UDevDevConfig;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.Device;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.request.cache.CacheManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 云端账号请求: 请求在后台线程执行, onStart/onSuccess/onError在主线程回调.
 * 没有登录账号时(访客)设备操作只作用于本地列表.
 */
public class JacJni {
    private static final String TAG = "JacJni";
    /**
     * Preference key holding the logged-in user name; an empty or missing value means guest mode.
     * Only doLogin and doQuickLogout write it.
     */
    private static final String LOGIN_USER = "CLOUD_LOGIN_USER";
    private static final JacJni sInstance = new JacJni();

    /**
     * One thread serializes every call, so a slow request delays all later ones, logins included.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private int mLanguage;
    private int mLogLevel;

    /**
     * The work of one request. It returns the raw response text, or throws ServerException whose
     * code is passed to onError.
     */
    private interface Call {
        String run() throws AccountServer.ServerException;
    }

    public static JacJni getInstance() {
        return sInstance;
    }

    /**
     * 通知底层当前语言
     */
    public void updateCurrentLan() {
        mLanguage = ConfigUtil.getLanguage();
    }

    public void initSdk() {
        MyLog.v(TAG, "initSdk, language:" + mLanguage + ", login:" + isLogin());
    }

    public void enableLog(int level) {
        mLogLevel = level;
    }

    public boolean isLogin() {
        // Login state lives only in preferences, so it survives restarts until doQuickLogout
        // clears it.
        return !TextUtils.isEmpty(getLoginUser());
    }

    private String getLoginUser() {
        return MySharedPreference.getString(LOGIN_USER);
    }

    public void doLogin(final String user, final String pwd, String token, final boolean isForce,
                        ResponseListener listener) {
        request(listener, null, -1, new Call() {
            @Override
            public String run() throws AccountServer.ServerException {
                // The user is stored only after login returns without throwing, so a failed login
                // leaves the previous login state unchanged.
                String result = AccountServer.login(user, pwd, isForce);
                MySharedPreference.putString(LOGIN_USER, user);
                return result;
            }
        });
    }

    public void doQuickLogout() {
        MySharedPreference.putString(LOGIN_USER, "");
    }

    public void register(final String user, final String pwd, ResponseListener listener) {
        request(listener, null, -1, new Call() {
            @Override
            public String run() throws AccountServer.ServerException {
                return AccountServer.register(user, pwd);
            }
        });
    }

    public void resetPassword(final String user, ResponseListener listener) {
        request(listener, null, -1, new Call() {
            @Override
            public String run() throws AccountServer.ServerException {
                return AccountServer.resetPassword(user);
            }
        });
    }

    /**
     * 15: 用户信息
     */
    public void getProperty(final int type, String tag, ResponseListener listener) {
        request(listener, null, -1, new Call() {
            @Override
            public String run() throws AccountServer.ServerException {
                // Only type 15 is supported; any other type fails with code -1 through onError.
                if (type != 15) {
                    throw new AccountServer.ServerException(-1, "unknown property " + type);
                }
                return AccountServer.getUserInfo(getLoginUser());
            }
        });
    }

    public void getAppVersion(ResponseListener listener) {
        request(listener, null, -1, new Call() {
            @Override
            public String run() {
                return AccountServer.getAppVersion();
            }
        });
    }

    /**
     * @param cacheType 1: 先回调缓存再回调服务器数据, 2: 有缓存只回调缓存, -1: 不用缓存
     */
    public void getDeviceList(boolean loadCache, int cacheType, ResponseListener listener) {
        // When loadCache is false the cache type becomes -1, so stored data is skipped, but the
        // fresh answer is still written to the cache under this key.
        request(listener, "device_list", loadCache ? cacheType : -1, new Call() {
            @Override
            public String run() throws AccountServer.ServerException {
                if (!isLogin()) {
                    // In guest mode the answer is the local list serialized as JSON, and it is
                    // cached under the same key as server data.
                    return JSON.toJSONString(DeviceUtil.getDeviceList());
                }
                return AccountServer.getDevices(getLoginUser());
            }
        });
    }

    public void getAdList(boolean useCache, int localVersion, ResponseListener listener) {
        // Cache type 1 means a stored ad list is delivered first and a fresh one follows.
        request(listener, "ad_list", useCache ? 1 : -1, new Call() {
            @Override
            public String run() {
                return AccountServer.getAds();
            }
        });
    }

    public void addDevice(String guid, String user, String pwd, int channel, String nickname,
                          ResponseListener listener) {
        final JSONObject device = new JSONObject();
        device.put("guid", guid);
        device.put("user", user);
        device.put("pwd", pwd);
        device.put("channel", channel);
        device.put("nickname", nickname);
        request(listener, null, -1, new Call() {
            @Override
            public String run() throws AccountServer.ServerException {
                // In guest mode the request object is echoed back as the result. A guid already in
                // the local list fails with -20, the same code addDevices gives per item.
                if (!isLogin()) {
                    if (DeviceUtil.isExist(device.getString("guid"))) {
                        throw new AccountServer.ServerException(-20, "device exists");
                    }
                    return device.toJSONString();
                }
                return AccountServer.addDevice(getLoginUser(), device);
            }
        });
    }

    /**
     * 结果为UDevAddDevResult数组, 顺序与devices相同
     */
    public void addDevices(final Device[] devices, ResponseListener listener) {
        final JSONArray array = (JSONArray) JSON.toJSON(devices);
        request(listener, null, -1, new Call() {
            @Override
            public String run() throws AccountServer.ServerException {
                if (!isLogin()) {
                    JSONArray results = new JSONArray();
                    for (Device device : devices) {
                        JSONObject result = new JSONObject();
                        result.put("guid", device.getGuid());
                        // In guest mode each result is 0, or -20 if the guid is already in the
                        // local list, and results keep the input order. Nothing is added to the
                        // list by this call.
                        result.put("result", DeviceUtil.isExist(device.getGuid()) ? -20 : 0);
                        results.add(result);
                    }
                    return results.toJSONString();
                }
                return AccountServer.addDevices(getLoginUser(), array);
            }
        });
    }

    public void delDevices(final String[] guids, ResponseListener listener) {
        request(listener, null, -1, new Call() {
            @Override
            public String run() throws AccountServer.ServerException {
                // In guest mode the answer is "{}" and nothing is removed by this call.
                return isLogin() ? AccountServer.delDevices(getLoginUser(), guids) : "{}";
            }
        });
    }

    public void editDevice(final String guid, final UDevDevConfig config, ResponseListener listener) {
        final JSONObject object = (JSONObject) JSON.toJSON(config);
        request(listener, null, -1, new Call() {
            @Override
            public String run() throws AccountServer.ServerException {
                return isLogin() ? AccountServer.editDevice(getLoginUser(), guid, object) : "{}";
            }
        });
    }

    public void sendFeedBackMsg(final String msg, final String time, final String contact, final String userName,
                                ResponseListener listener) {
        request(listener, null, -1, new Call() {
            @Override
            public String run() throws AccountServer.ServerException {
                return AccountServer.feedback(msg, time, contact, userName);
            }
        });
    }

    private void request(final ResponseListener listener, final String cacheKey, final int cacheType,
                         final Call call) {
        // onStart runs inline when request is called on the main thread. Otherwise it is posted
        // before the task is submitted, so it always reaches the main handler ahead of any result
        // or error.
        if (listener instanceof ResponseExtendListener) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    ((ResponseExtendListener) listener).onStart();
                }
            });
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // With cache type 1 and stored data, onSuccess is called twice: first with the
                    // cached data and isCache true, then with fresh data. Type 2 stops after the
                    // cached delivery. With nothing stored, both types fall through to a normal
                    // fetch.
                    if (cacheKey != null && cacheType != -1) {
                        String cached = CacheManager.getInstance().get(cacheKey);
                        if (cached != null) {
                            deliver(listener, cached, true);
                            if (cacheType == 2) {
                                return;
                            }
                        }
                    }
                    String answer = call.run();
                    // Any keyed answer is stored, even when the cache read was skipped, so the
                    // next cached read sees it.
                    if (cacheKey != null) {
                        CacheManager.getInstance().put(cacheKey, answer);
                    }
                    deliver(listener, answer, false);
                } catch (final AccountServer.ServerException e) {
                    postError(listener, e.code, e.getMessage());
                } catch (final RuntimeException e) {
                    MyLog.e(TAG, "request failed:" + e);
                    postError(listener, -1, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private void deliver(final ResponseListener listener, String data, final boolean isCache) {
        // processOriginData runs on the background thread, so extended listeners can do heavy
        // parsing there; only the final onSuccess is posted to the main thread.
        final String result = (listener instanceof ResponseExtendListener)
                ? ((ResponseExtendListener) listener).processOriginData(data, isCache) : data;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result, isCache);
            }
        });
    }

    private void postError(final ResponseListener listener, final int code, final String msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(code, msg);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // Running inline on the main thread means onStart has already happened when request
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }
}
