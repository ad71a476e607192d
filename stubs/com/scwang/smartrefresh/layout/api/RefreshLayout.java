// Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout (library not served on Maven Central): the
// layout as its refresh listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends the refresh now: the header slides away. */
    RefreshLayout finishRefresh();

    /** Ends the refresh after the given milliseconds. */
    RefreshLayout finishRefresh(int delayed);
}
