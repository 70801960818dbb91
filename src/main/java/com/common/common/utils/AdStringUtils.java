package com.common.common.utils;

/** Lenient conversions between strings and numbers. */
public class AdStringUtils {
    public static String valueOf(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static String asString(Object value) {
        return valueOf(value);
    }

    public static int parseInt(String value, int defValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static long parseLong(String value, long defValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static int toInt(Object value, int defValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value == null) {
            return defValue;
        }
        try {
            return (int) Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static String longToString(long value) {
        return String.valueOf(value);
    }
}
