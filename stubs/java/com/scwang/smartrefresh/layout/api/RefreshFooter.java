// Stand-in for SmartRefreshLayout 1.1.x: the RefreshFooter marker interface.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
}
