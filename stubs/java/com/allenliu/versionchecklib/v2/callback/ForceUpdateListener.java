// Stand-in for CheckVersionLib 2.x: called when the user backs out of a forced update.
package com.allenliu.versionchecklib.v2.callback;

public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
