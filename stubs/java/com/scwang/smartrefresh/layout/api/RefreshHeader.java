// Stand-in for SmartRefreshLayout 1.1.x: the RefreshHeader marker interface.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
