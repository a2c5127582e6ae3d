/*
 * Stand-in for the Baidu map SDK's GeoCoder. There is no Baidu place database on this machine: the stand-in
 * holds a short list of named places (Baidu coordinates), some near the seeded watch's position. A reverse
 * look-up answers, on the main thread as the SDK does, with the point asked for, NO_ERROR, an address made of
 * the point's coordinates and the places within NEAR metres of it, nearest first.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class GeoCoder {

    private static final double NEAR = 1000; // 米

    private static final Object[][] PLACES = {
            {"阳光幼儿园", 39.999000, 116.339000},
            {"五道口地铁站", 39.992500, 116.337800},
            {"北京语言大学", 39.996200, 116.346000},
            {"清华大学西南门", 40.000500, 116.328000},
            {"天安门", 39.908700, 116.397500},
    };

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
        final LatLng location = option.mLocation;
        String address = String.format(Locale.US, "%.6f, %.6f", location.latitude, location.longitude);
        List<PoiInfo> near = new ArrayList<PoiInfo>();
        for (Object[] place : PLACES) {
            PoiInfo poi = new PoiInfo();
            poi.name = (String) place[0];
            poi.location = new LatLng((Double) place[1], (Double) place[2]);
            if (DistanceUtil.getDistance(location, poi.location) <= NEAR) {
                near.add(poi);
            }
        }
        Collections.sort(near, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(location, a.location),
                        DistanceUtil.getDistance(location, b.location));
            }
        });
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(location, address, near);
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
