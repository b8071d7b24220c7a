// Stand-in for the Google Maps SDK, which no registry serves.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

/** A map that keeps its camera, type, markers and circles; nothing is drawn. */
public class GoogleMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	/** The map's view, set by SupportMapFragment; its size gives the visible region. */
	View view;

	private final List<Marker> markers = new ArrayList<>();
	private final List<Circle> circles = new ArrayList<>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
	private int mapType = 1;
	private int nextMarkerId;
	private boolean myLocationEnabled;
	private OnMapClickListener mapClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private OnInfoWindowClickListener infoWindowClickListener;

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/** Sets the camera; the change is reported afterwards on the main looper, as on a device. */
	public void moveCamera(CameraUpdate update) {
		final CameraPosition position = update.position;
		camera = position;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(position);
				}
			}
		});
	}

	/**
	 * Jumps at once, whereas the SDK moves the camera over an animation.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/** The area the view shows around the camera's target: 256-pixel tiles, 2^zoom of them round the world. */
	public Projection getProjection() {
		// Latitude is scaled linearly here, without the Mercator stretch the SDK applies, and
		// neither edge wraps at the 180th meridian.
		double degreesPerPixel = 360 / (256 * Math.pow(2, camera.zoom));
		double halfWidth = view.getWidth() * degreesPerPixel / 2;
		double halfHeight = view.getHeight() * degreesPerPixel / 2;
		LatLng target = camera.target;
		return new Projection(new VisibleRegion(new LatLngBounds(
				new LatLng(target.latitude - halfHeight, target.longitude - halfWidth),
				new LatLng(target.latitude + halfHeight, target.longitude + halfWidth))));
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markers, "m" + nextMarkerId++, options);
		markers.add(marker);
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options);
		circles.add(circle);
		return circle;
	}

	public void clear() {
		markers.clear();
		circles.clear();
	}

	public int getMapType() {
		return mapType;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	/**
	 * Only stored, whereas the SDK shows a location layer and throws SecurityException without
	 * location permission.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	/** A tap on the map's view: a click at the camera's target. */
	void click() {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(camera.target);
		}
	}
}
