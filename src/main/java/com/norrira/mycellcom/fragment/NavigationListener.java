/*
 * Callback contract with three navigation events: back, previous and to-top.
 */
package com.norrira.mycellcom.fragment;

public interface NavigationListener {
    void onNavigateBack();
    void onNavigatePrevious();
    void onNavigateToTop();
}
