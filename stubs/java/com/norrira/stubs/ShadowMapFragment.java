/*
 * Stand-in for Google Play services (maps) for running the app under Robolectric. A machine here
 * has no Play services app, so the real MapFragment.getMapAsync never calls back. This shadow
 * calls back on the main looper with a GoogleMap over MapStandIn, which keeps what the app sets.
 */
package com.norrira.stubs;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Robolectric shadow of {@link MapFragment}: one map per fragment, as the real one gives. A test
 * reaches it with {@code ((ShadowMapFragment) Shadow.extract(fragment)).getStandIn()}.
 */
@Implements(MapFragment.class)
public class ShadowMapFragment {

	@RealObject
	private MapFragment fragment;

	private MapStandIn standIn;
	private GoogleMap map;

	/**
	 * Posts onMapReady to the main looper. As with the real fragment, a fragment that has no
	 * activity (never attached, or detached) by then gets no call.
	 */
	@Implementation
	public void getMapAsync(final OnMapReadyCallback callback) {
		// Unlike the real getMapAsync, which throws IllegalStateException off the main thread,
		// this shadow accepts a call from any thread.
		MapStandIn.installFactories();
		if (map == null) {
			standIn = new MapStandIn();
			map = new GoogleMap(standIn.delegate());
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (fragment.getActivity() != null) callback.onMapReady(map);
			}
		});
	}

	/** The map's recorded state, or null before the first getMapAsync. */
	public MapStandIn getStandIn() {
		return standIn;
	}

	/** The GoogleMap handed to onMapReady, or null before the first getMapAsync. */
	public GoogleMap getMap() {
		return map;
	}
}
