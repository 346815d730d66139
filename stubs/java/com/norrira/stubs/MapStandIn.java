/*
 * Stand-in for Google Play services (maps) for running the app under Robolectric. With no Play
 * services app on the machine there is no map renderer; this keeps what the app sets on its
 * GoogleMap (map type, markers, camera, marker-click listener) so the store finder runs and a
 * test can read the map back. ShadowMapFragment hands it out as new GoogleMap(delegate()).
 */
package com.norrira.stubs;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzar;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The map's state behind a Proxy over IGoogleMapDelegate. Stood in: GoogleMap.setMapType,
 * getMapType, clear, addMarker, moveCamera, animateCamera, getCameraPosition and
 * setOnMarkerClickListener; Marker.getTitle, getPosition, isInfoWindowShown, equals and hashCode;
 * CameraUpdateFactory.newCameraPosition; BitmapDescriptorFactory.fromResource and
 * defaultMarker(hue). Any other member throws UnsupportedOperationException naming it.
 */
public final class MapStandIn {

	private final IGoogleMapDelegate delegate;
	private final List<MarkerStandIn> markers = new ArrayList<>();
	private int mapType = GoogleMap.MAP_TYPE_NORMAL;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
	private zzar markerClickListener;

	MapStandIn() {
		delegate = proxy(IGoogleMapDelegate.class, new InvocationHandler() {
			@Override
			public Object invoke(Object self, Method m, Object[] args) {
				switch (m.getName()) {
					case "setMapType": mapType = (Integer) args[0]; return null;
					case "getMapType": return mapType;
					case "clear": markers.clear(); return null;
					case "addMarker": return addMarker((MarkerOptions) args[0]);
					case "moveCamera":
					case "animateCamera": camera = cameraOf((IObjectWrapper) args[0]); return null;
					case "getCameraPosition": return camera;
					case "setOnMarkerClickListener": markerClickListener = (zzar) args[0]; return null;
					default: return objectMethod(self, m, args, "GoogleMap");
				}
			}
		});
	}

	IGoogleMapDelegate delegate() {
		return delegate;
	}

	/** Sets CameraUpdateFactory's and BitmapDescriptorFactory's delegates (MapsInitializer's job). */
	static synchronized void installFactories() {
		CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, new InvocationHandler() {
			@Override
			public Object invoke(Object self, Method m, Object[] args) {
				// The update is the CameraPosition itself; the map takes it as the new camera.
				if (m.getName().equals("newCameraPosition")) return ObjectWrapper.wrap(args[0]);
				return objectMethod(self, m, args, "CameraUpdateFactory");
			}
		}));
		BitmapDescriptorFactory.zza(proxy(zze.class, new InvocationHandler() {
			@Override
			public Object invoke(Object self, Method m, Object[] args) {
				// zza(int) is fromResource (wraps the resource id), zza(float) is defaultMarker(hue)
				// (wraps the hue).
				Class<?>[] p = m.getParameterTypes();
				if (m.getName().equals("zza") && p.length == 1 && (p[0] == int.class || p[0] == float.class))
					return ObjectWrapper.wrap(args[0]);
				return objectMethod(self, m, args, "BitmapDescriptorFactory");
			}
		}));
	}

	/** The map type last set (GoogleMap.MAP_TYPE_*). */
	public int getMapType() {
		return mapType;
	}

	/** The camera last moved or animated to (no animation: it is there at once). */
	public CameraPosition getCameraPosition() {
		return camera;
	}

	/** The markers on the map, in the order added (clear() empties it). */
	public List<Marker> getMarkers() {
		List<Marker> list = new ArrayList<>();
		for (MarkerStandIn s : markers) list.add(new Marker(s.proxy));
		return list;
	}

	/** The MarkerOptions the app passed for each marker on the map (icon, title, position...). */
	public List<MarkerOptions> getMarkerOptions() {
		List<MarkerOptions> list = new ArrayList<>();
		for (MarkerStandIn s : markers) list.add(s.options);
		return list;
	}

	/**
	 * Taps a marker, as a user would: the app's OnMarkerClickListener runs; if there is none or it
	 * returns false, the map's default follows (info window shown when the marker has a title,
	 * camera centered on the marker).
	 */
	public void clickMarker(Marker marker) {
		for (MarkerStandIn s : markers) {
			if (!new Marker(s.proxy).equals(marker)) continue;
			boolean consumed = false;
			try {
				if (markerClickListener != null) consumed = markerClickListener.zza(s.proxy);
			} catch (android.os.RemoteException e) {
				throw new RuntimeException(e);
			}
			if (!consumed) {
				s.infoWindowShown = s.options.getTitle() != null;
				// The real map pans to the tapped marker with an animation; here the camera is
				// moved at once, keeping its zoom, tilt and bearing.
				camera = new CameraPosition(s.options.getPosition(), camera.zoom, camera.tilt, camera.bearing);
			}
			return;
		}
		throw new IllegalArgumentException("marker is not on the map: " + marker);
	}

	private zzt addMarker(MarkerOptions options) {
		MarkerStandIn s = new MarkerStandIn(options);
		markers.add(s);
		return s.proxy;
	}

	private CameraPosition cameraOf(IObjectWrapper update) {
		Object u = ObjectWrapper.unwrap(update);
		if (u instanceof CameraPosition) return (CameraPosition) u;
		throw new UnsupportedOperationException("Play services stand-in: camera update " + u);
	}

	/** One marker; its Marker objects (new Marker(proxy)) read it through the zzt proxy. */
	private final class MarkerStandIn implements InvocationHandler {
		final MarkerOptions options;
		final zzt proxy;
		boolean infoWindowShown;

		MarkerStandIn(MarkerOptions options) {
			this.options = options;
			this.proxy = proxy(zzt.class, this);
		}

		@Override
		public Object invoke(Object self, Method m, Object[] args) {
			switch (m.getName()) {
				case "getTitle": return options.getTitle();
				case "getPosition": return options.getPosition();
				case "isInfoWindowShown": return infoWindowShown;
				// zzj(zzt) is Marker.equals, zzj() is Marker.hashCode
				case "zzj": return args == null ? System.identityHashCode(self) : (Object) (args[0] == self);
				default: return objectMethod(self, m, args, "Marker");
			}
		}
	}

	private static <T> T proxy(Class<T> type, InvocationHandler handler) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
	}

	/** equals, hashCode and toString of a proxy; any other member is not stood in. */
	private static Object objectMethod(Object self, Method m, Object[] args, String what) {
		switch (m.getName()) {
			case "equals": if (m.getParameterCount() == 1) return self == args[0]; break;
			case "hashCode": if (m.getParameterCount() == 0) return System.identityHashCode(self); break;
			case "toString": if (m.getParameterCount() == 0) return what + " stand-in@" + Integer.toHexString(System.identityHashCode(self)); break;
			default: break;
		}
		throw new UnsupportedOperationException("Play services stand-in: " + what + "." + m.getName()
				+ " is not stood in");
	}
}
