/*
 * Stand-in for the Baidu map SDK's BaiduMap: the controller of one MapView. It keeps the state it is
 * given (map status, the info window shown, settings, listeners) and places the info window's view
 * on its MapView; no tiles are drawn. Screen positions are computed with the Web Mercator
 * projection (256-pixel world at zoom 0).
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    // SDK 的缩放级别范围与默认状态（北京天安门，12 级）
    private static final float MIN_ZOOM_LEVEL = 3f;
    private static final float MAX_ZOOM_LEVEL = 19f;

    private final MapView mMapView;
    private MapStatus mMapStatus = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
    private boolean mBuildingsEnabled;
    private boolean mMyLocationEnabled;
    private InfoWindow mInfoWindow;
    private OnMapClickListener mOnMapClickListener;
    private OnMarkerClickListener mOnMarkerClickListener;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public final void setMapStatus(MapStatusUpdate update) {
        mMapStatus = update.applyTo(mMapStatus, MIN_ZOOM_LEVEL, MAX_ZOOM_LEVEL);
        mMapView.requestLayout();
    }

    public final void setBuildingsEnabled(boolean enabled) {
        mBuildingsEnabled = enabled;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    /** Shows the window, hiding the one shown before (one at a time, as the SDK does). */
    public final void showInfoWindow(InfoWindow infoWindow) {
        hideInfoWindow();
        mInfoWindow = infoWindow;
        mMapView.addView(infoWindow.mView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public final void hideInfoWindow() {
        if (mInfoWindow != null) {
            mMapView.removeView(mInfoWindow.mView);
            mInfoWindow = null;
        }
    }

    /** Removes everything drawn over the map, the info window included. */
    public final void clear() {
        hideInfoWindow();
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    InfoWindow getInfoWindow() {
        return mInfoWindow;
    }

    /** A tap on the map at the given view pixel. */
    void onTap(float x, float y) {
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    Point toScreen(LatLng point) {
        double size = worldSize();
        double dx = mercatorX(point.longitude, size) - mercatorX(mMapStatus.target.longitude, size);
        double dy = mercatorY(point.latitude, size) - mercatorY(mMapStatus.target.latitude, size);
        return new Point((int) Math.round(mMapView.getWidth() / 2.0 + dx),
                (int) Math.round(mMapView.getHeight() / 2.0 + dy));
    }

    LatLng fromScreen(float x, float y) {
        double size = worldSize();
        double mx = mercatorX(mMapStatus.target.longitude, size) + x - mMapView.getWidth() / 2.0;
        double my = mercatorY(mMapStatus.target.latitude, size) + y - mMapView.getHeight() / 2.0;
        double longitude = mx / size * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my / size))));
        return new LatLng(latitude, longitude);
    }

    private double worldSize() {
        return 256.0 * Math.pow(2, mMapStatus.zoom);
    }

    private static double mercatorX(double longitude, double size) {
        return (longitude + 180.0) / 360.0 * size;
    }

    private static double mercatorY(double latitude, double size) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }
}
