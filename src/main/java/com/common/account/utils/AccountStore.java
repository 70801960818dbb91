/*
 * Keeps account data in one synchronized map behind a single instance. getData returns a new map,
 * so callers can change it without touching the store, though the values inside are shared. clear
 * empties the store itself.
 */
package com.common.account.utils;

import java.util.HashMap;
import java.util.Map;

/** Account data (user id, token) handed to the account part outside a login; the session reads it while it holds none. */
public class AccountStore {
    private static final AccountStore instance = new AccountStore();
    private final Map<String, Object> data = new HashMap<>();

    public static AccountStore getInstance() {
        return instance;
    }

    public synchronized Map<String, Object> getData() {
        return new HashMap<>(data);
    }

    public synchronized void clear() {
        data.clear();
    }
}
