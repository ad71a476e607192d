// Part of the AMap stand-in, not an AMap class: the place list (places.json beside the services)
// that the stand-in's input tips search and its location client names the nearest place from.
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Places {
    /**
     * A place is named only within this distance of a location.
     */
    private static final double NEAREST_MAX_METRES = 50000;
    private static final double EARTH_RADIUS_METRES = 6371008.8;
    private static List<Place> places;

    public static final class Place {
        public final String id, name, address, district, city;
        public final double lat, lng;

        Place(JSONObject o) throws JSONException {
            id = o.getString("id");
            name = o.getString("name");
            address = o.getString("address");
            district = o.getString("district");
            city = o.getString("city");
            lat = o.getDouble("lat");
            lng = o.getDouble("lng");
        }
    }

    private Places() {
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            try (InputStream in = Places.class.getResourceAsStream("/com/amap/api/services/places.json")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                JSONArray array = new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
                List<Place> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) list.add(new Place(array.getJSONObject(i)));
                places = Collections.unmodifiableList(list);
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("cannot read places.json", e);
            }
        }
        return places;
    }

    /**
     * The places whose name, address or district holds the keyword, those of the city first;
     * with cityLimit only those of the city. "上海" and "上海市" name the same city.
     */
    public static List<Place> search(String keyword, String city, boolean cityLimit, int max) {
        String key = keyword.trim().toLowerCase();
        List<Place> inCity = new ArrayList<>(), elsewhere = new ArrayList<>();
        if (key.isEmpty()) return inCity;
        for (Place place : all()) {
            if (!(place.name + place.address + place.district).toLowerCase().contains(key)) continue;
            if (sameCity(place.city, city)) inCity.add(place);
            else if (!cityLimit) elsewhere.add(place);
        }
        inCity.addAll(elsewhere);
        return inCity.size() > max ? inCity.subList(0, max) : inCity;
    }

    public static Place nearest(double lat, double lng) {
        Place nearest = null;
        double best = NEAREST_MAX_METRES;
        for (Place place : all()) {
            double d = distance(lat, lng, place.lat, place.lng);
            if (d <= best) {
                best = d;
                nearest = place;
            }
        }
        return nearest;
    }

    /**
     * Great-circle distance in metres (haversine).
     */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static boolean sameCity(String a, String b) {
        return b != null && strip(a).equals(strip(b.trim()));
    }

    private static String strip(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }
}
