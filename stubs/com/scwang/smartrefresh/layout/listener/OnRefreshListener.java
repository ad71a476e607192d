// Stand-in for SmartRefreshLayout 1.0.x's OnRefreshListener (library not served on Maven Central).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    /** The content was pulled down past the header and let go. */
    void onRefresh(RefreshLayout refreshlayout);
}
