// Stand-in for Google Play services maps' GoogleMap (play-services-maps is not served by the registries here).
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Keeps the markers, lines, camera position and listeners the app hands it; draws nothing.
 * The perform* methods stand for the user's gestures and call the app's listeners.
 */
public final class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2.0f);
	private boolean myLocationEnabled;
	private OnMarkerClickListener onMarkerClickListener;
	private OnMarkerDragListener onMarkerDragListener;
	private OnMapLongClickListener onMapLongClickListener;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		return polyline;
	}

	public void clear() {
		markers.clear();
		polylines.clear();
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.position;
	}

	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.position;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		onMarkerDragListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		onMapLongClickListener = listener;
	}

	/** The markers now on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** The lines now on the map, in the order they were added. */
	public List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(polylines);
	}

	/** A tap on a marker: the app's listener decides; without one (or when it returns false) the info window opens. */
	public void performMarkerClick(Marker marker) {
		boolean consumed = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
		if (!consumed) {
			marker.showInfoWindow();
		}
	}

	/** A drag of a draggable marker to a new position: start, drag and end reach the app's listener. */
	public void performMarkerDrag(Marker marker, LatLng to) {
		if (!marker.isDraggable()) {
			return;
		}
		if (onMarkerDragListener != null) {
			onMarkerDragListener.onMarkerDragStart(marker);
		}
		marker.setPosition(to);
		if (onMarkerDragListener != null) {
			onMarkerDragListener.onMarkerDrag(marker);
			onMarkerDragListener.onMarkerDragEnd(marker);
		}
	}

	/** A long press on the map at a point. */
	public void performMapLongClick(LatLng point) {
		if (onMapLongClickListener != null) {
			onMapLongClickListener.onMapLongClick(point);
		}
	}
}
