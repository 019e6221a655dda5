// Stand-in for the Naver map SDK (not served by any registry): converts between map points and view
// pixels with the Web Mercator projection, at the map's centre and zoom level.
package com.nhn.android.maps;

import android.graphics.Point;

import com.nhn.android.maps.maplib.NGeoPoint;

public class NMapProjection {

	private static final double EARTH_CIRCUMFERENCE_METERS = 40075016.686;
	private static final int TILE_SIZE = 256;
	/** Zoom level 1 is Web Mercator zoom 4 (East Asia on a phone screen), level 12 zoom 15 (a neighbourhood). */
	private static final int ZOOM_LEVEL_OFFSET = 3;

	private final NMapView mMapView;

	NMapProjection(NMapView mapView) {
		mMapView = mapView;
	}

	private double worldSize() {
		return TILE_SIZE * Math.pow(2, mMapView.getMapController().getZoomLevel() + ZOOM_LEVEL_OFFSET);
	}

	private double worldX(double longitude) {
		return (longitude + 180.0) / 360.0 * worldSize();
	}

	private double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
	}

	public Point toPixels(NGeoPoint point, Point out) {
		if (out == null) out = new Point();
		NGeoPoint center = mMapView.getMapController().getMapCenter();
		out.x = (int) Math.round(worldX(point.longitude) - worldX(center.longitude) + mMapView.getWidth() / 2.0);
		out.y = (int) Math.round(worldY(point.latitude) - worldY(center.latitude) + mMapView.getHeight() / 2.0);
		return out;
	}

	NGeoPoint fromPixels(double x, double y) {
		NGeoPoint center = mMapView.getMapController().getMapCenter();
		double wx = worldX(center.longitude) + x - mMapView.getWidth() / 2.0;
		double wy = worldY(center.latitude) + y - mMapView.getHeight() / 2.0;
		double longitude = wx / worldSize() * 360.0 - 180.0;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / worldSize()))));
		return new NGeoPoint(longitude, latitude);
	}

	public float metersToPixels(NGeoPoint point, float meters) {
		double metersPerPixel = EARTH_CIRCUMFERENCE_METERS * Math.cos(Math.toRadians(point.latitude)) / worldSize();
		return (float) (meters / metersPerPixel);
	}
}
