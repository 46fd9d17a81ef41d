/*
 * Keeps the login mode flags, and a list of saved accounts stored in preferences as a JSON array
 * of name and pwd objects. addAccount and removeAccount each read the whole list, drop entries
 * with the same name and write the list back, so the stored order runs from oldest to newest. The
 * guest flag is also written to preferences when a context is available, while the logo flag lives
 * only in memory.
 */
package com.lanrato.h5gamessdk.manager;

import android.content.Context;

import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.branefen.baselibs.utils.Logger;
import com.lanrato.h5gamessdk.model.Account;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录模式(游客、logo)和本地保存的帐号列表
 */
public class AccountManager {

    private static final String TAG = "AccountManager";
    /** 帐号列表以JSON数组保存，越靠后越新 */
    private static final String KEY_ACCOUNT_LIST = "ACCOUNT_LIST";
    private static final String KEY_LOGIN_HAS_GUEST = "KEY_LOGIN_HAS_GUEST";

    private static AccountManager instance;

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    private AccountManager() {
    }

    /**
     * Both flags are false at each process start; the saved guest value is not read back by this
     * class.
     */
    private boolean guestModel = false;
    private boolean logoModel = false;

    public void setGuestModel(boolean guestModel) {
        this.guestModel = guestModel;
        Context context = SDKAppManager.getInstance().getContext();
        // Without a context from SDKAppManager the flag changes in memory only.
        if (context != null) {
            ApplicationPrefUtils.setBoolean(context, KEY_LOGIN_HAS_GUEST, guestModel);
        }
    }

    public boolean isGuestModel() {
        return guestModel;
    }

    public void setLogoModel(boolean logoModel) {
        this.logoModel = logoModel;
    }

    public boolean isShowLogo() {
        return logoModel;
    }

    /** 保存帐号，已有的同名帐号移到最新位置并更新密码 */
    public void addAccount(Context context, Account account) {
        List<Account> list = getAccountsList(context);
        // Re-adding moves an entry to the end. For example, [a, b, c] plus b gives [a, c, b], and
        // b keeps the newly passed password.
        remove(list, account.getName());
        list.add(account);
        saveAccounts(context, list);
    }

    public void removeAccount(Context context, Account account) {
        List<Account> list = getAccountsList(context);
        remove(list, account.getName());
        saveAccounts(context, list);
    }

    /** 按保存先后排列，最早的在前 */
    public List<Account> getAccountsList(Context context) {
        List<Account> list = new ArrayList<Account>();
        String json = ApplicationPrefUtils.getString(context, KEY_ACCOUNT_LIST, "");
        // When nothing has been saved yet, an empty list is returned.
        if (json.isEmpty()) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // Missing keys read as empty strings through optString.
                list.add(new Account(obj.optString("name"), obj.optString("pwd")));
            }
        } catch (JSONException e) {
            // A parse error is logged, and the accounts read before the bad entry are still
            // returned.
            Logger.e(TAG, "read accounts fail:" + e.getMessage());
        }
        return list;
    }

    private void remove(List<Account> list, String name) {
        // Walks backwards, so removing index i does not shift entries that are still to be
        // checked; every entry with that name is removed.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getName().equals(name)) {
                list.remove(i);
            }
        }
    }

    private void saveAccounts(Context context, List<Account> list) {
        JSONArray array = new JSONArray();
        try {
            for (Account account : list) {
                JSONObject obj = new JSONObject();
                obj.put("name", account.getName());
                obj.put("pwd", account.getPwd());
                array.put(obj);
            }
        } catch (JSONException e) {
            // If an entry fails, the entries built before it are still saved.
            Logger.e(TAG, "save accounts fail:" + e.getMessage());
        }
        // Writes the whole array over the previous value, even when the loop stopped partway.
        ApplicationPrefUtils.setString(context, KEY_ACCOUNT_LIST, array.toString());
    }
}
