/*
 * Two alert levels, WARN and OVER, that a Usage may carry in alertLevel.
 */
package com.calnoto.mycloud.client.mobile.domain;

public enum UsageAlertLevel {
    WARN,
    OVER
}
