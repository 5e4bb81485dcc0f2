/*
 * Stand-in for the cloud account server that the native request library reaches. It cannot be had
 * here, so this in-process replacement keeps real data in a JSON file whose path is the system
 * property "cloud.server.data" (a missing file means no accounts):
 * {"appVersion":{"version","url"}, "ads":{"adVer","adList":[...]}, "feedback":[...],
 *  "accounts":[{"user","pwd","userId","phone","old", "devices":[{"guid","user","pwd","nickname","channel",...}]}]}
 */
package com.dratelor.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

class AccountServer {

    static class ServerException extends Exception {
        final int code;

        ServerException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static File getFile() {
        String path = System.getProperty("cloud.server.data");
        return path == null ? null : new File(path);
    }

    private static JSONObject load() {
        File file = getFile();
        try {
            if (file != null && file.exists()) {
                JSONObject data = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                if (data != null) {
                    return data;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    private static void save(JSONObject data) throws ServerException {
        File file = getFile();
        if (file == null) {
            throw new ServerException(-1, "server has no storage");
        }
        try {
            Files.write(file.toPath(), data.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new ServerException(-1, e.toString());
        }
    }

    private static JSONArray array(JSONObject object, String key) {
        JSONArray array = object.getJSONArray(key);
        if (array == null) {
            array = new JSONArray();
            object.put(key, array);
        }
        return array;
    }

    private static JSONObject findAccount(JSONObject data, String user) throws ServerException {
        for (int i = 0; i < array(data, "accounts").size(); i++) {
            JSONObject account = data.getJSONArray("accounts").getJSONObject(i);
            if (account.getString("user").equals(user)) {
                return account;
            }
        }
        throw new ServerException(-2, "account does not exist");
    }

    private static int indexOfDevice(JSONArray devices, String guid) {
        for (int i = 0; i < devices.size(); i++) {
            if (devices.getJSONObject(i).getString("guid").equalsIgnoreCase(guid)) {
                return i;
            }
        }
        return -1;
    }

    static synchronized String login(String user, String pwd, boolean force) throws ServerException {
        JSONObject account = findAccount(load(), user);
        if (!account.getString("pwd").equals(pwd)) {
            throw new ServerException(-3, "wrong password");
        }
        if (account.getBooleanValue("old") && !force) {
            throw new ServerException(-14, "old account");
        }
        return "{}";
    }

    static synchronized String register(String user, String pwd) throws ServerException {
        JSONObject data = load();
        JSONArray accounts = array(data, "accounts");
        if (indexOfAccount(accounts, user) >= 0) {
            throw new ServerException(-5, "account already exists");
        }
        JSONObject account = new JSONObject();
        account.put("user", user);
        account.put("pwd", pwd);
        account.put("userId", String.valueOf(1000 + accounts.size()));
        account.put("devices", new JSONArray());
        accounts.add(account);
        save(data);
        return "{}";
    }

    private static int indexOfAccount(JSONArray accounts, String user) {
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.getJSONObject(i).getString("user").equals(user)) {
                return i;
            }
        }
        return -1;
    }

    static synchronized String resetPassword(String user) throws ServerException {
        findAccount(load(), user);
        return "{}";
    }

    static synchronized String getUserInfo(String user) throws ServerException {
        JSONObject account = findAccount(load(), user);
        JSONObject info = new JSONObject();
        info.put("user", user);
        info.put("userId", account.getString("userId"));
        info.put("phone", account.getString("phone"));
        return info.toJSONString();
    }

    static synchronized String getDevices(String user) throws ServerException {
        return array(findAccount(load(), user), "devices").toJSONString();
    }

    static synchronized String addDevice(String user, JSONObject device) throws ServerException {
        JSONObject data = load();
        JSONArray devices = array(findAccount(data, user), "devices");
        if (indexOfDevice(devices, device.getString("guid")) >= 0) {
            throw new ServerException(-20, "device already added");
        }
        devices.add(device);
        save(data);
        return device.toJSONString();
    }

    static synchronized String addDevices(String user, JSONArray newDevices) throws ServerException {
        JSONObject data = load();
        JSONArray devices = array(findAccount(data, user), "devices");
        JSONArray results = new JSONArray();
        for (int i = 0; i < newDevices.size(); i++) {
            JSONObject device = newDevices.getJSONObject(i);
            JSONObject result = new JSONObject();
            result.put("guid", device.getString("guid"));
            if (indexOfDevice(devices, device.getString("guid")) >= 0) {
                result.put("result", -20);
            } else {
                devices.add(device);
                result.put("result", 0);
            }
            results.add(result);
        }
        save(data);
        return results.toJSONString();
    }

    static synchronized String editDevice(String user, String guid, JSONObject config) throws ServerException {
        JSONObject data = load();
        JSONArray devices = array(findAccount(data, user), "devices");
        int index = indexOfDevice(devices, guid);
        if (index < 0) {
            throw new ServerException(-21, "device does not exist");
        }
        devices.getJSONObject(index).putAll(config);
        save(data);
        return "{}";
    }

    static synchronized String delDevices(String user, String[] guids) throws ServerException {
        JSONObject data = load();
        JSONArray devices = array(findAccount(data, user), "devices");
        for (String guid : guids) {
            int index = indexOfDevice(devices, guid);
            if (index >= 0) {
                devices.remove(index);
            }
        }
        save(data);
        return "{}";
    }

    static synchronized String getAds() {
        JSONObject ads = load().getJSONObject("ads");
        if (ads == null) {
            ads = new JSONObject();
            ads.put("adVer", 0);
            ads.put("adList", new JSONArray());
        }
        return ads.toJSONString();
    }

    static synchronized String feedback(String msg, String time, String contact, String user) throws ServerException {
        JSONObject data = load();
        JSONObject item = new JSONObject();
        item.put("msg", msg);
        item.put("time", time);
        item.put("contact", contact);
        item.put("user", user);
        array(data, "feedback").add(item);
        save(data);
        return "{}";
    }

    static synchronized String getAppVersion() {
        JSONObject version = load().getJSONObject("appVersion");
        return version == null ? "{}" : version.toJSONString();
    }
}
