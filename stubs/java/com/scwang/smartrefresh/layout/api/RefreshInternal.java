// Stand-in for SmartRefreshLayout 1.1.x: RefreshInternal, what a header or footer gives the layout.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshInternal {
    View getView();

    void setPrimaryColors(int... colors);
}
