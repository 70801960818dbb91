/*
 * Reports login-related analytics events through StatReporter.onEvent, always passing 1 as the
 * third argument. Event names are constants built by KeyBuilder from pairs of byte arrays.
 * reportEvent sends an event name chosen by the caller, with no parameters. The other methods send
 * under a fixed constant and put the caller's name into a fresh HashMap, along with an error
 * message or details from the login result.
 */
package com.common.account.utils;

import android.text.TextUtils;

import com.common.account.bean.LoginAccountInfo;
import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginResultBean;
import app.statfilter.StatReporter;

import java.util.HashMap;
import java.util.List;

import codec.KeyBuilder;

/**
 * 登录数据统计
 */
public class LoginTracker {
    /**
     * Each constant is built once at class initialization, so every report sends the same key for
     * the life of the process.
     */
    public static final String eventDefault = KeyBuilder
            .build(new byte[]{},
                    new byte[]{});

    public static final String eventGeneric = KeyBuilder
            .build(new byte[]{},
                    new byte[]{});

    public static final String eventSimple = KeyBuilder
            .build(new byte[]{},
                    new byte[]{});

    public static final String loginSuccessEvent = KeyBuilder
            .build(new byte[]{},
                    new byte[]{});

    public static final String loginErrorEvent = KeyBuilder
            .build(new byte[]{},
                    new byte[]{});

    public static final String logoutErrorEvent = KeyBuilder
            .build(new byte[]{},
                    new byte[]{});

    public  static final String eventCancelAccount  = KeyBuilder
            .build(new byte[]{},
                    new byte[]{});
    public  static final String eventSwitchAccount  = KeyBuilder
            .build(new byte[]{},
                    new byte[]{});

    public static final String eventTokenExpired = KeyBuilder
            .build(new byte[]{},
                    new byte[]{});

    /**
     * Sends the given name as the event itself, with an empty parameter map. The methods below
     * instead send under a fixed constant and carry the name as a parameter.
     */
    public static void reportEvent(String name){
        StatReporter.onEvent(name, new HashMap<>(), 1);
    }


    public static void reportLogoutError(String name, String errorMsg) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("error_msg", errorMsg);
        StatReporter.onEvent(logoutErrorEvent, params, 1);
    }

    public static void reportSimpleEvent(String name) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", name);
        StatReporter.onEvent(eventSimple, params, 1);
    }

    /**
     * loginResultBean must be non-null because getData is called on it directly. A null data
     * object still sends the event, carrying only the name.
     */
    public static void reportLoginSuccess(String name, LoginResultBean loginResultBean) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", name);
        LoginDateBean dateBean = loginResultBean.getData();
        if (dateBean != null) {
            params.put(KeyBuilder
                    .build(new byte[]{},
                            new byte[]{}), dateBean.getUserId());
            List<LoginAccountInfo> openIds = dateBean.getAccountInfo();
            if (openIds != null && !openIds.isEmpty()) {
                // Only the first account entry is read. A null or empty open id leaves _open_id
                // out of the map instead of sending an empty value.
                String openId = openIds.get(0).getOpenId();
                if (!TextUtils.isEmpty(openId)) {
                    params.put("_open_id", openId);
                }
            }
        }
        StatReporter.onEvent(loginSuccessEvent, params, 1);
    }

    public static void reportLoginError(String name, String errorMsg) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("error_msg", errorMsg);
        StatReporter.onEvent(loginErrorEvent, params, 1);
    }
}
