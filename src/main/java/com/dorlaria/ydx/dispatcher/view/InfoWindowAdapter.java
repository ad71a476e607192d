/*
 * Builds the map's marker bubble. Each getInfoWindow call copies the marker's position, snippet
 * and title into fields, then inflates a new view that shows only the title. Inflation uses the
 * application context taken from App when the adapter is created.
 */
package com.dorlaria.ydx.dispatcher.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.R;

/**
 * 气泡逻辑
 */

public class InfoWindowAdapter implements AMap.InfoWindowAdapter {
    private Context context;
    private LatLng latLng;
    private String snippet;
    private String title;

    public InfoWindowAdapter() {
        context = App.getContext();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        initData(marker);

        return intiView();
    }

    @NonNull
    public View intiView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_marker_infowindow, null);

        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        return view;
    }

    /**
     * Holds the title view from the most recent inflation; each getInfoWindow call replaces it.
     */
    private TextView tvTitle;

    private void initData(Marker marker) {
        latLng = marker.getPosition();
        snippet = marker.getSnippet();
        title = marker.getTitle();
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
