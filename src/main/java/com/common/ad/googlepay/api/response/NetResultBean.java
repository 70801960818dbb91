/*
 * Base response holding the server's result code and message. @Keep stops shrinking from removing
 * or renaming its fields, which have no setters.
 */
package com.common.ad.googlepay.api.response;

import androidx.annotation.Keep;

/** What every server response carries: its result code and message. */
@Keep
public class NetResultBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
