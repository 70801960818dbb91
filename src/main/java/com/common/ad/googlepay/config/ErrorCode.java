/*
 * Lists app-internal error codes, each pairing a negative numeric code string with a Chinese
 * message; both fields are public and can be reassigned.
 */
package com.common.ad.googlepay.config;

/**
 * @decl : app内部错误码
 */
public enum ErrorCode {

    //服务器错误
    SERVER_ERR("-101", "服务器错误"),

    //网络错误
    NET_ERR("-102", "网络错误"),

    //取消支付
    PAY_CANCEL("-201", "取消支付"),

    //支付渠道错误
    PAY_SDK_ERR("-202", "支付SDK出错"),

    //当前服务不支持
    PAY_SDK_NOT_SUPPORT_ERR("-204", "当前服务地不支持"),

    SIGN_ERR("-203", "支付校验签名异常");

    /**
     * Codes are strings, so compare them with equals, not ==.
     */
    public String code;
    public String msg;
    ErrorCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
