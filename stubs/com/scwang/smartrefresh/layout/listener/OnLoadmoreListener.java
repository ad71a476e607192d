// Stand-in for SmartRefreshLayout 1.0.x's OnLoadmoreListener (library not served on Maven Central).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {

    /** The end of the content was pulled up past the footer and let go. */
    void onLoadmore(RefreshLayout refreshlayout);
}
