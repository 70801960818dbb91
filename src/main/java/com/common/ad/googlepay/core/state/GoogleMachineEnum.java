/*
 * Defines the states of one transaction's flow as integer codes and converts stored codes back
 * into states. fromCode falls back to UNKNOWN, and isPaySuccess treats codes 2 through 5 as paid.
 */
package com.common.ad.googlepay.core.state;

import java.util.List;

import support.IntLists;

/**
 * 一单交易流程的各个状态
 */
public enum GoogleMachineEnum {

    INIT(0, "初始化"),

    //支付失败
    PAY_FAIL(1, "支付失败"),

    //支付成功:google play支付成功
    PAY_SUCCESS(2, "支付成功"),

    //通知服务器成功
    SERVER_SUCCESS(3, "通知服务器成功"),

    //触发统计成功
    EVENT_SUCCESS(4, "触发统计成功"),

    //消耗成功
    CONSUME(5, "消耗成功"),

    //未知
    UNKNOWN(-1, "未知");

    public int code;
    public String msg;

    GoogleMachineEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Linear scan over values(); for example, fromCode(7) matches nothing and returns UNKNOWN
     * (-1).
     */
    public static GoogleMachineEnum fromCode(int code) {
        for (GoogleMachineEnum item : GoogleMachineEnum.values()) {
            if (item.code == code) {
                return item;
            }
        }
        return UNKNOWN;
    }

    public static boolean isPaySuccess(int code) {
        // The list is rebuilt on every call. isPaySuccess(5) is true, but INIT (0), PAY_FAIL (1)
        // and UNKNOWN (-1) return false.
        List<Integer> successCodeList = IntLists.of(PAY_SUCCESS.code, SERVER_SUCCESS.code, EVENT_SUCCESS.code, CONSUME.code);
        return successCodeList.contains( code);
    }
}
