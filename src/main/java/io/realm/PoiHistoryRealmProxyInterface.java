/*
 * Declares the getter and setter pairs for a place record, with city, id, title and snippet as
 * text and count as an integer.
 */
package io.realm;

public interface PoiHistoryRealmProxyInterface {
    public String realmGet$city();
    public int realmGet$count();
    /**
     * These coordinates are doubles, unlike the string coordinates of the city record.
     */
    public double realmGet$lat();
    public double realmGet$lng();
    public String realmGet$poiId();
    public String realmGet$snippet();
    public String realmGet$title();
    public void realmSet$city(String value);
    public void realmSet$count(int value);
    public void realmSet$lat(double value);
    public void realmSet$lng(double value);
    public void realmSet$poiId(String value);
    public void realmSet$snippet(String value);
    public void realmSet$title(String value);
}
