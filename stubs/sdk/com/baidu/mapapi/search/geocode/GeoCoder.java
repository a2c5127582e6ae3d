/*
 * Stand-in for the Baidu map SDK's GeoCoder. There is no Baidu place database on this machine, so a
 * reverse look-up answers, on the main thread as the SDK does, with the point asked for, NO_ERROR,
 * an address made of the point's coordinates and no places near it.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Locale;

public class GeoCoder {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        LatLng location = option.mLocation;
        String address = String.format(Locale.US, "%.6f, %.6f", location.latitude, location.longitude);
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(location, address,
                new ArrayList<PoiInfo>());
        result.error = SearchResult.ERRORNO.NO_ERROR;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }
}
