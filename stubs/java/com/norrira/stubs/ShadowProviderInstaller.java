/*
 * Stand-in for Google Play services (security provider) for running the app under Robolectric.
 * A machine here has no Play services app, so the real ProviderInstaller.installIfNeeded throws
 * GooglePlayServicesNotAvailableException. This shadow makes it return normally: the JVM's own
 * TLS provider is the one in use, and nothing is installed.
 */
package com.norrira.stubs;

import android.content.Context;

import com.google.android.gms.security.ProviderInstaller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Robolectric shadow of {@link ProviderInstaller}; PaymentSubmitTask calls installIfNeeded. */
@Implements(ProviderInstaller.class)
public class ShadowProviderInstaller {

	/** Returns normally: the JVM's TLS provider needs no update. */
	@Implementation
	protected static void installIfNeeded(Context context) {
	}
}
