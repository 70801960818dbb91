/*
 * Holds one login adapter per LoginFormat, keyed by the format's login-type string, and hands them
 * out by that string. init must run first: until then getAdapter returns null and the chooser list
 * is empty. Running init again replaces every adapter. Every access is synchronized on the single
 * instance.
 */
package com.common.account.adapter;

import android.app.Application;

import com.common.account.bean.LoginSupportItemInfo;
import com.common.account.utils.LoginFormat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The login adapters by login type, one for each type LoginFormat names. */
public class LoginAdapterManager {
    private static final LoginAdapterManager instance = new LoginAdapterManager();
    /**
     * A LinkedHashMap keeps the order of LoginFormat.values(), so the chooser lists the types in
     * that order.
     */
    private final Map<String, AbstractLoginAdapter> adapters = new LinkedHashMap<>();

    public static LoginAdapterManager getInstance() {
        return instance;
    }

    public synchronized void init(Application app) {
        adapters.clear();
        for (LoginFormat format : LoginFormat.values()) {
            // VISITOR gets the device-id adapter and PHONE and EMAIL get the code adapter; every
            // other format, ATM included, gets the name-and-password adapter.
            AbstractLoginAdapter adapter = format == LoginFormat.VISITOR ? new VisitorLoginAdapter()
                    : format == LoginFormat.PHONE || format == LoginFormat.EMAIL ? new CodeLoginAdapter(format)
                    : new AccountLoginAdapter(format);
            // If two formats shared a login type, only the later adapter would stay.
            adapters.put(format.getLoginType(), adapter);
        }
    }

    public synchronized AbstractLoginAdapter getAdapter(String loginType) {
        // Returns null for a login type that no format has, or when init has not run.
        return adapters.get(loginType);
    }

    /** The login types a user can pick (the token login is not one). */
    public synchronized List<LoginSupportItemInfo> getAppSupportLoginType() {
        List<LoginSupportItemInfo> items = new ArrayList<>();
        for (AbstractLoginAdapter adapter : adapters.values()) {
            if (adapter.format != LoginFormat.ATM) {
                // The shown name is the enum constant's name in lower case; for example, PHONE
                // becomes "phone".
                items.add(new LoginSupportItemInfo(adapter.format.getLoginType(), adapter.format.name().toLowerCase(Locale.ROOT)));
            }
        }
        return items;
    }
}
