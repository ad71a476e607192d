// Stand-in for AMap's com.amap.api.services.poisearch.PoiSearch (a remote search service): the
// app implements its listener and keeps a query field but never starts a POI search, so only
// these types stand in.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
    }
}
