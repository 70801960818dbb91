/*
 * Each host constant carries the lower-case business name that requests report, such as "cdn" for
 * CDN.
 */
package com.common.common;

/** The hosts the SDK talks to, by the business name its requests report. */
public enum HostConstants {
    REMOTECFG("remotecfg"),
    CDN("cdn");

    private final String bizName;

    HostConstants(String bizName) {
        this.bizName = bizName;
    }

    public String getBizName() {
        return bizName;
    }
}
