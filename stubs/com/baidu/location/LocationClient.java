/*
 * Stand-in for the Baidu location SDK's client (com.baidu.location), which no registry here
 * serves. It hands on to the platform: start() asks the LocationManager for the freshest last
 * known location of the enabled providers (GPS only when the option opens it), and, when the
 * option wants an address, the platform Geocoder for it. The result goes to the registered
 * listeners on the main thread, once per start(). Coordinates are the platform's, not converted
 * to the coordinate type the option names.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    /** 定位结果类型：GPS 定位、网络定位、无法定位。 */
    private static final int LOC_TYPE_GPS = 61;
    private static final int LOC_TYPE_NETWORK = 161;
    private static final int LOC_TYPE_NONE = 62;

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<BDAbstractLocationListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        started = true;
        final LocationClientOption opt = option;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BDLocation location = locate(opt);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!started) {
                            return;
                        }
                        for (BDAbstractLocationListener listener : listeners) {
                            listener.onReceiveLocation(location);
                        }
                    }
                });
            }
        }, "LocationClient").start();
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate(LocationClientOption opt) {
        BDLocation result = new BDLocation();
        Location best = null;
        LocationManager manager = context == null ? null
                : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            for (String provider : manager.getProviders(true)) {
                if (!opt.openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
                    continue;
                }
                Location last;
                try {
                    last = manager.getLastKnownLocation(provider);
                } catch (SecurityException e) {
                    // 未授予定位权限
                    continue;
                }
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        }
        if (best == null) {
            result.setLocType(LOC_TYPE_NONE);
            return result;
        }
        result.setLocType(LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? LOC_TYPE_GPS : LOC_TYPE_NETWORK);
        result.setLatitude(best.getLatitude());
        result.setLongitude(best.getLongitude());
        result.setRadius(best.hasAccuracy() ? best.getAccuracy() : 0f);
        if (opt.isNeedAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    StringBuilder text = new StringBuilder();
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        if (i > 0) {
                            text.append(' ');
                        }
                        text.append(address.getAddressLine(i));
                    }
                    result.setAddrStr(text.toString());
                    result.setCity(address.getLocality());
                    result.setProvince(address.getAdminArea());
                }
            } catch (IOException | IllegalArgumentException e) {
                // 地址解析不可用：只返回坐标
            }
        }
        return result;
    }
}
