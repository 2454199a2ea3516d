package support.toolkit.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;

/**
 * The build's values from the application's manifest meta-data, such as "channel".
 */
public final class ChannelUtils {

    /**
     * The meta-data value of key, or "" when the manifest has none.
     */
    public static String getValue(String key) {
        Context context = Utils.getApp();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData == null || metaData.get(key) == null) {
                return "";
            }
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
