// Stand-in for AMap's com.amap.api.services.help.Inputtips (a remote search service): looks the
// keyword up in the stand-in's place list and delivers up to 10 tips on the main looper.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private static final int MAX_TIPS = 10;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        for (Places.Place place : Places.search(query.keyword, query.city, query.cityLimit, MAX_TIPS)) {
            tips.add(new Tip(place.id, new LatLonPoint(place.lat, place.lng), place.name, place.city + place.district));
        }
        // The search runs on the caller's thread and always reports the success code, whereas
        // AMap's service queries its servers and can return error codes.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
