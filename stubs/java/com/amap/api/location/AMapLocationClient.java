// Stand-in for the AMap location SDK's AMapLocationClient (com.amap.api:location, not served): fixes come
// from Android's LocationManager (GPS and/or network provider per mode; the last known fix first when the
// cache is enabled), the address from Geocoder when there is one. Error 12: no location permission;
// error 13: no enabled provider.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private final Context context;
    private final LocationManager manager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private final LocationListener updates = this::deliver;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        try {
            List<String> providers = new ArrayList<>();
            AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
            if (mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                providers.add(LocationManager.GPS_PROVIDER);
            }
            if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                providers.add(LocationManager.NETWORK_PROVIDER);
            }
            if (providers.isEmpty()) {
                fail(13, "no enabled location provider");
                return;
            }
            if (option.isLocationCacheEnable()) {
                Location last = null;
                for (String p : providers) {
                    Location l = manager.getLastKnownLocation(p);
                    if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
                }
                if (last != null) {
                    deliver(last);
                    if (option.isOnceLocation()) return;
                }
            }
            for (String p : providers) {
                manager.requestLocationUpdates(p, option.getInterval(), 0f, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            fail(12, "no location permission: " + e.getMessage());
        }
    }

    public void stopLocation() {
        manager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(Location location) {
        if (option.isOnceLocation()) stopLocation();
        // The coordinates are passed on unchanged from LocationManager. They are not converted to
        // the GCJ-02 coordinates that the AMap SDK returns inside mainland China.
        AMapLocation result = new AMapLocation(location);
        if (option.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context, locale()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty() && found.get(0).getAddressLine(0) != null) {
                    result.setAddress(found.get(0).getAddressLine(0));
                }
            } catch (Exception e) {
                result.setLocationDetail("no address: " + e);
            }
        }
        if (listener != null) listener.onLocationChanged(result);
    }

    private void fail(int code, String info) {
        AMapLocation result = new AMapLocation("lbs");
        result.setErrorCode(code);
        result.setErrorInfo(info);
        if (listener != null) listener.onLocationChanged(result);
    }

    private Locale locale() {
        switch (option.getGeoLanguage()) {
            case ZH:
                return Locale.CHINESE;
            case EN:
                return Locale.ENGLISH;
            default:
                return Locale.getDefault();
        }
    }
}
