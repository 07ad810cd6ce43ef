/*
 * Stand-in for Google Maps' MapView: see GoogleMap for why. Draws the map as a plain field (in the first
 * colour of the map's style, if one is set) with each marker as a dot in its hue, placed by the Web Mercator
 * projection around the camera's target at its zoom. A tap on a marker goes to the marker-click listener (by
 * default it centres the marker and opens its info window), a tap elsewhere to the map-click listener with
 * the point tapped, and a tap on an open info window to the info-window-click listener.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MapView extends FrameLayout {
    private static final Pattern STYLE_COLOR = Pattern.compile("\"color\"\\s*:\\s*\"(#[0-9a-fA-F]{6})\"");
    private static final int PLAIN_COLOR = 0xFFE8EBE0;

    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private View infoWindow;
    private Marker infoWindowMarker;
    private float downX;
    private float downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setClickable(true);
    }

    /** The stand-in has nothing to load or release, so the lifecycle calls have nothing to do. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    /** Hands the map to the callback on the main thread, as soon as the current work is done. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    void onCameraMoved() {
        requestLayout();
        invalidate();
    }

    void showInfoWindow(final Marker marker, View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = window;
        infoWindowMarker = window == null ? null : marker;
        if (window != null) {
            if (window.getParent() instanceof ViewGroup) {
                ((ViewGroup) window.getParent()).removeView(window);
            }
            // The adapter's view is added as a live child, placed above the marker's dot in
            // onLayout. A click on it goes to the info-window listener, replacing any click
            // listener the view had. Google Maps instead draws the adapter's view as an image, so
            // its child views take no clicks.
            window.setOnClickListener(v -> {
                if (map.onInfoWindowClickListener != null) {
                    map.onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            });
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null && infoWindowMarker != null) {
            float[] point = toScreen(infoWindowMarker.getPosition());
            int x = Math.round(point[0]) - infoWindow.getMeasuredWidth() / 2;
            int y = Math.round(point[1] - markerRadius() * 2) - infoWindow.getMeasuredHeight();
            infoWindow.layout(x, y, x + infoWindow.getMeasuredWidth(), y + infoWindow.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor());
        float radius = markerRadius();
        for (Marker marker : map.markers) {
            if (marker.getPosition() == null) {
                continue;
            }
            float[] point = toScreen(marker.getPosition());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.HSVToColor(new float[]{marker.getHue(), 1f, 0.9f}));
            canvas.drawCircle(point[0], point[1], radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(point[0], point[1], radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // Only a tap does anything: the finger must lift within touch slop of where it went
            // down. A drag neither pans nor zooms this map, unlike Google Maps, which pans under a
            // drag.
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                onTap(event.getX(), event.getY());
            }
        }
        return true;
    }

    private void onTap(float x, float y) {
        float reach = markerRadius() * 2;
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            if (marker.getPosition() == null) {
                continue;
            }
            float[] point = toScreen(marker.getPosition());
            if (Math.hypot(point[0] - x, point[1] - y) <= reach) {
                if (map.onMarkerClickListener == null || !map.onMarkerClickListener.onMarkerClick(marker)) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), map.camera.zoom));
                    marker.showInfoWindow();
                }
                return;
            }
        }
        showInfoWindow(null, null);
        if (map.onMapClickListener != null) {
            map.onMapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    private float markerRadius() {
        return 8 * density;
    }

    private int backgroundColor() {
        if (map.style != null && map.style.getJson() != null) {
            Matcher matcher = STYLE_COLOR.matcher(map.style.getJson());
            if (matcher.find()) {
                return Color.parseColor(matcher.group(1));
            }
        }
        return PLAIN_COLOR;
    }

    /** Size of the whole world in pixels at the camera's zoom (256 dp tiles). */
    private double worldSize() {
        return 256 * density * Math.pow(2, map.camera.zoom);
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private float[] toScreen(LatLng point) {
        CameraPosition camera = map.camera;
        double size = worldSize();
        double x = (mercatorX(point.longitude) - mercatorX(camera.target.longitude)) * size + getWidth() / 2.0;
        double y = (mercatorY(point.latitude) - mercatorY(camera.target.latitude)) * size + getHeight() / 2.0;
        return new float[]{(float) x, (float) y};
    }

    private LatLng fromScreen(float x, float y) {
        CameraPosition camera = map.camera;
        double size = worldSize();
        double mx = mercatorX(camera.target.longitude) + (x - getWidth() / 2.0) / size;
        double my = mercatorY(camera.target.latitude) + (y - getHeight() / 2.0) / size;
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - my) * 2 * Math.PI)) - Math.PI / 2);
        return new LatLng(latitude, mx * 360 - 180);
    }
}
