/*
 * Draws a translucent filled circle with an outline around a geographic point, plus a marker
 * bitmap centered on that point. The constructor builds both paints once and calls update to parse
 * the coordinates. Each draw call projects the point, and the radius in meters, to screen pixels,
 * so the circle follows pans and zooms. Callers move it or resize it through update and must
 * trigger the redraw themselves.
 */
package com.fenravo.common.map.naver;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;

public class CommonNMapArroundOverlay extends NMapOverlay {
    /**
     * Reused on every draw; toPixels writes the projected center into it.
     */
    private final Point POINT = new Point();

    private final Paint PAINT_FILL;
    private final Paint PAINT_STROKE;
    private final Bitmap LOCATION_IMAGE;

    private NGeoPoint mGeoPoint;
    private int mDistance;

    public CommonNMapArroundOverlay(Bitmap bitmap, String lat, String lng, int distance) {
        PAINT_FILL = new Paint();
        PAINT_FILL.setAntiAlias(true);
        PAINT_FILL.setStyle(Paint.Style.FILL);
        PAINT_FILL.setColor(Color.parseColor("#6d8bc7"));
        // Calling setAlpha after setColor overrides the color's alpha on the 0–255 scale, so the
        // fill at 50 is fainter than the stroke at 150.
        PAINT_FILL.setAlpha(50);

        PAINT_STROKE = new Paint();
        PAINT_STROKE.setAntiAlias(true);
        PAINT_STROKE.setStyle(Paint.Style.STROKE);
        PAINT_STROKE.setStrokeWidth(3);
        PAINT_STROKE.setColor(Color.parseColor("#6d8bc7"));
        PAINT_STROKE.setAlpha(150);

        LOCATION_IMAGE = bitmap;
        update(lat, lng, distance);
    }

    public void update(String lat, String lng, int distance) {
        mDistance = distance;
        // Longitude is passed first. If parseDouble throws on non-numeric text, mDistance has
        // already changed but mGeoPoint keeps its old value.
        mGeoPoint = new NGeoPoint(Double.parseDouble(lng), Double.parseDouble(lat));
    }

    @Override
    public void draw(Canvas canvas, NMapView mapView, boolean shadow) {
        super.draw(canvas, mapView, shadow);

        mapView.getMapProjection().toPixels(mGeoPoint, POINT);
        // Recomputed from the projection at the current zoom on every draw.
        float r = mapView.getMapProjection().metersToPixels(mGeoPoint, mDistance);
        // A square around the center makes drawOval draw a circle: a center at (200, 300) with r
        // 50 gives the bounds (150, 250, 250, 350).
        RectF oval = new RectF(POINT.x - r, POINT.y - r, POINT.x + r, POINT.y + r);

        // the radius circle is drawn while zooming or when no map animation is running
        if(mapView.getMapController().isZoomingAnimation() || !mapView.getMapController().isAnimationSatate()) {
            canvas.drawOval(oval, PAINT_FILL);
            canvas.drawOval(oval, PAINT_STROKE);
        }

        // Drawn on every frame, even when the circle is skipped. A 40×40 bitmap centered at (200,
        // 300) is drawn from (180, 280), with the width and height halved by integer division.
        canvas.drawBitmap(LOCATION_IMAGE, oval.centerX() - LOCATION_IMAGE.getWidth() / 2, oval.centerY() - LOCATION_IMAGE.getHeight() / 2, null);
    }
}
