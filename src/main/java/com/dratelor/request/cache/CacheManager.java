/*
 * Keeps string results in a process-wide memory map backed by one file per key in a per-account
 * folder under the app cache dir. Reads check memory first and copy disk hits into memory; writes
 * go to both. All public methods lock the single instance, so the lazy folder setup in getDiskDir
 * also runs under that lock.
 */
package com.dratelor.request.cache;

import android.text.TextUtils;

import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.modularization.MainApplicationLogic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求结果缓存: 内存缓存加上当前账号的磁盘缓存
 */
public class CacheManager {
    private static final CacheManager sInstance = new CacheManager();
    private final Map<String, String> mMemoryCache = new HashMap<>();
    private File mDiskDir;

    public static CacheManager getInstance() {
        return sInstance;
    }

    public synchronized void deleteMemoryCache() {
        mMemoryCache.clear();
    }

    /**
     * 切换到当前登录账号的磁盘缓存目录
     */
    public synchronized void toggleAccountDiskCache() {
        // With no stored user id the folder is cacheDir/request/guest. The memory map is not
        // cleared here, so entries read under the previous account stay until deleteMemoryCache is
        // called.
        String userId = MySharedPreference.getString("LAST_LOGIN_USER_ID");
        mDiskDir = new File(MainApplicationLogic.getInstance().getApplication().getCacheDir(),
                "request" + File.separator + (TextUtils.isEmpty(userId) ? "guest" : userId));
        mDiskDir.mkdirs();
    }

    public synchronized String get(String key) {
        String value = mMemoryCache.get(key);
        if (value == null) {
            File file = new File(getDiskDir(), key);
            if (file.exists()) {
                try (FileInputStream in = new FileInputStream(file)) {
                    byte[] data = new byte[(int) file.length()];
                    int read = in.read(data);
                    // read returns -1 when the stream is already at its end, so the length is
                    // clamped to 0 to keep the String constructor from failing.
                    value = new String(data, 0, Math.max(read, 0), StandardCharsets.UTF_8);
                    mMemoryCache.put(key, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    public synchronized void put(String key, String value) {
        // Memory is updated first, so this process still serves the value even if the file write
        // below fails.
        mMemoryCache.put(key, value);
        try (FileOutputStream out = new FileOutputStream(new File(getDiskDir(), key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File getDiskDir() {
        // Built on first use from the stored user id; toggleAccountDiskCache replaces it on an
        // account switch.
        if (mDiskDir == null) {
            toggleAccountDiskCache();
        }
        return mDiskDir;
    }
}
