/*
 * Stores users who have logged in as a JSON array in preferences. Each call reads the list afresh,
 * and every change writes it back whole.
 */
package com.dratelor.commons;

import com.alibaba.fastjson.JSON;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录过的用户列表, 最近登录的在前
 */
public class UserUtil {
    private static final String KEY = "USER_LIST";

    public static List<User> getUserList() {
        List<User> list = JSON.parseArray(MySharedPreference.getString(KEY), User.class);
        // Missing or unparsable data yields an empty list that can be modified.
        return list == null ? new ArrayList<User>() : list;
    }

    public static User getLastUser() {
        for (User user : getUserList()) {
            // The first entry whose lastLogin is 1 wins; addUser does not set that flag on the
            // user it adds.
            if (user.getLastLogin() == 1) {
                return user;
            }
        }
        return null;
    }

    public static void addUser(User user) {
        List<User> list = getUserList();
        // Walking from the end lets remove(i) run without skipping entries. An entry with the same
        // name is removed, and every other entry gets lastLogin 0.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getUserName().equals(user.getUserName())) {
                list.remove(i);
            } else {
                list.get(i).setLastLogin(0);
            }
        }
        list.add(0, user);
        save(list);
    }

    public static List<User> deleteUser(int index) {
        List<User> list = getUserList();
        // An out-of-range index returns null and leaves storage untouched.
        if (index < 0 || index >= list.size()) {
            return null;
        }
        list.remove(index);
        save(list);
        return list;
    }

    private static void save(List<User> list) {
        MySharedPreference.putString(KEY, JSON.toJSONString(list));
    }
}
