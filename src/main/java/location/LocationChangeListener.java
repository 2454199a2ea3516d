package location;

import com.amap.api.location.AMapLocationListener;

/**
 * Receives each location fix.
 */
public interface LocationChangeListener extends AMapLocationListener {
}
