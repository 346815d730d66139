/*
 * Contract for something that reports availability, a subtitle and important-information text.
 */
package com.norrira.mycellcom.fragment;

public interface ServiceInfo {
    String getImportantInformation();
    String getSubtitle();
    boolean isAvailable();
}
