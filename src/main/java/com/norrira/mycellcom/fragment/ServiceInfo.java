package com.norrira.mycellcom.fragment;

/**
 * Text and availability for one service entry.
 */
public interface ServiceInfo {
    String getTitle();
    String getSubtitle();
    boolean isAvailable();
}
