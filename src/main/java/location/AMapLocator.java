/*
 * Wraps one AMapLocationClient per instance and forwards the option, listener, start, stop and
 * destroy calls to it. A LocationChangeListener is accepted directly because it extends
 * AMapLocationListener. destroy maps to the client's onDestroy.
 */
package location;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

/**
 * The app's location client, on AMap's.
 */
public final class AMapLocator {
    private final AMapLocationClient client;

    public AMapLocator(Context context) {
        client = new AMapLocationClient(context);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        client.setLocationOption(option);
    }

    public void setLocationListener(LocationChangeListener listener) {
        client.setLocationListener(listener);
    }

    public void startLocation() {
        client.startLocation();
    }

    public void stopLocation() {
        client.stopLocation();
    }

    public void destroy() {
        client.onDestroy();
    }
}
