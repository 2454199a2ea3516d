// Stand-in for NotchTools (notchtools.geek.com.notchtools, JitPack only): every screen is taken as having
// no notch, so the callback gets a property with zero notch height and zero top margin.
package notchtools.geek.com.notchtools;

import android.app.Activity;

import notchtools.geek.com.notchtools.core.NotchProperty;
import notchtools.geek.com.notchtools.core.OnNotchCallBack;

public class NotchTools {
    private static final NotchTools INSTANCE = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return INSTANCE;
    }

    public void fullScreenUseStatus(Activity activity, OnNotchCallBack notchCallBack) {
        if (notchCallBack != null) notchCallBack.onNotchPropertyCallback(new NotchProperty());
    }
}
