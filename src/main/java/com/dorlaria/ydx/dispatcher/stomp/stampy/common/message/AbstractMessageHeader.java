package com.dorlaria.ydx.dispatcher.stomp.stampy.common.message;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Headers of a STOMP frame by name, in the order they were added; adding a name again replaces
 * its value.
 */
public abstract class AbstractMessageHeader implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A repeated name keeps its first position but takes the new value. An unknown name gives null
     * from getHeaderValue.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public String getHeaderValue(String key) {
        return headers.get(key);
    }
}
