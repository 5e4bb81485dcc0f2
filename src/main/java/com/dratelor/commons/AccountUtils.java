/*
 * Singleton holding the current account's user id and phone. init parses the JSON string stored
 * under all_account and copies the two values out; a parse failure is printed and both values
 * become empty strings. Both getters return empty strings until init has run, and init needs
 * MySharedPreference to be initialised first.
 */
package com.dratelor.commons;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.base.utils.MySharedPreference;

/**
 * 当前账号信息, 来自缓存的all_account
 */
public class AccountUtils {
    private static final AccountUtils sInstance = new AccountUtils();
    private String mUserId = "";
    private String mPhone = "";

    public static AccountUtils getInstance() {
        return sInstance;
    }

    public void init() {
        JSONObject object = null;
        try {
            object = JSON.parseObject(MySharedPreference.getString("all_account"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUserId = object == null ? "" : String.valueOf(object.getString("userId"));
        mPhone = object == null ? "" : String.valueOf(object.getString("phone"));
    }

    public String getNewUserId() {
        return mUserId;
    }

    public String getPhone() {
        return mPhone;
    }
}
