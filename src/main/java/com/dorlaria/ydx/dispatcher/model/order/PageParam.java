/*
 * Carries the page number and page size of a paged request; both are 0 until set, and there are no
 * getters.
 */
package com.dorlaria.ydx.dispatcher.model.order;

/**
 * 分页参数
 */
public class PageParam {

    private int page;
    private int pageSize;

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
