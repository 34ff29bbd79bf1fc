package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Easemob chat SDK's account manager. The chat service cannot be had here: accounts
 * live in this process's memory, a second account with the same name is refused with the SDK's
 * "user already exists" code (-1015), and a login needs the account's password.
 */
public class EMChatManager {
    public static final int USER_ALREADY_EXISTS = -1015;
    public static final int INVALID_PASSWORD = -1005;
    private static final EMChatManager instance = new EMChatManager();
    private final Map<String, String> accounts = new HashMap<String, String>();
    private volatile String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    public synchronized void createAccountOnServer(String userName, String password) throws EaseMobException {
        if (accounts.containsKey(userName)) {
            throw new EaseMobException(USER_ALREADY_EXISTS, "user already exists");
        }
        accounts.put(userName, password);
    }

    /**
     * Calls back at once on the caller's thread, unlike the Easemob SDK, whose login runs
     * asynchronously.
     */
    public void login(String userName, String password, EMCallBack callback) {
        synchronized (this) {
            if (!password.equals(accounts.get(userName))) {
                callback.onError(INVALID_PASSWORD, "invalid user name or password");
                return;
            }
            currentUser = userName;
        }
        callback.onSuccess();
    }

    /**
     * Does nothing here, unlike the SDK, which loads stored conversations into memory.
     */
    public void loadAllConversations() {
    }

    public void logout() {
        currentUser = null;
    }

    String currentUser() {
        return currentUser;
    }
}
