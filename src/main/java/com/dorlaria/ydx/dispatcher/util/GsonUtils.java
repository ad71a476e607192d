package com.dorlaria.ydx.dispatcher.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Json 转换
 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    /**
     * Text that is not the JSON asked for (e.g. the socket heart-beat "%1%") gives null, as the
     * push services expect.
     */
    public static <T> T jsonToBean(String json, Class<T> clazz) {
        try {
            // Empty input also gives null, from Gson itself. JsonSyntaxException is a
            // JsonParseException, so it is caught too.
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String jsonToString(Object object) {
        return gson.toJson(object);
    }
}
