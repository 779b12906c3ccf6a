/*
 * Stand-in for the Baidu search SDK's geocoder (com.baidu.mapapi.search.geocode), which no
 * registry here serves. It hands on to the platform's android.location.Geocoder (with the context
 * given to SDKInitializer.initialize): geocode looks up city + address, reverseGeoCode the point.
 * The lookup runs off the main thread and the result goes to the listener on the main thread;
 * with nothing found, or no geocoding service on the device, the result carries an error.
 */
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;

public class GeoCoder {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** 地址 -> 坐标 */
    public boolean geocode(final GeoCodeOption option) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GeoCodeResult result = new GeoCodeResult();
                String name = (option.city == null ? "" : option.city) + (option.address == null ? "" : option.address);
                try {
                    List<Address> found = name.trim().length() == 0 ? null : geocoder().getFromLocationName(name, 1);
                    if (found == null || found.isEmpty() || !found.get(0).hasLatitude() || !found.get(0).hasLongitude()) {
                        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                    } else {
                        result.setLocation(new LatLng(found.get(0).getLatitude(), found.get(0).getLongitude()));
                    }
                } catch (IOException e) {
                    result.error = SearchResult.ERRORNO.NETWORK_ERROR;
                } catch (IllegalArgumentException e) {
                    result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnGetGeoCoderResultListener l = listener;
                        if (l != null) {
                            l.onGetGeoCodeResult(result);
                        }
                    }
                });
            }
        }, "GeoCoder").start();
        return true;
    }

    /** 坐标 -> 地址 */
    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                try {
                    List<Address> found = option.location == null ? null
                            : geocoder().getFromLocation(option.location.latitude, option.location.longitude, 1);
                    if (found == null || found.isEmpty()) {
                        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                    } else {
                        Address address = found.get(0);
                        StringBuilder text = new StringBuilder();
                        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                            if (i > 0) {
                                text.append(' ');
                            }
                            text.append(address.getAddressLine(i));
                        }
                        result.setAddress(text.toString());
                    }
                } catch (IOException e) {
                    result.error = SearchResult.ERRORNO.NETWORK_ERROR;
                } catch (IllegalArgumentException e) {
                    // 坐标超出范围
                    result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnGetGeoCoderResultListener l = listener;
                        if (l != null) {
                            l.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        }, "GeoCoder").start();
        return true;
    }

    /** Lets go of the listener; a lookup still running answers no one. */
    public void destroy() {
        listener = null;
    }

    /** The platform geocoder; IOException when the device has none or it was not initialized. */
    private static Geocoder geocoder() throws IOException {
        Context context = SDKInitializer.getContext();
        if (context == null || !Geocoder.isPresent()) {
            throw new IOException("no geocoding service");
        }
        return new Geocoder(context);
    }
}
