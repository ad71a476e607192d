/*
 * Declares the getter and setter pairs for a city record. Seven of its fields are text (code,
 * coordinates, name, spellings, province), and count is the only integer field.
 */
package io.realm;

public interface HistoryCityRealmProxyInterface {
    public String realmGet$code();
    /**
     * Latitude and longitude are held as strings here, not as numbers.
     */
    public String realmGet$lat();
    public String realmGet$lon();
    public String realmGet$name();
    public String realmGet$pinyin();
    public int realmGet$count();
    public String realmGet$province();
    public String realmGet$py();
    public void realmSet$code(String value);
    public void realmSet$lat(String value);
    public void realmSet$lon(String value);
    public void realmSet$name(String value);
    public void realmSet$pinyin(String value);
    public void realmSet$count(int value);
    public void realmSet$province(String value);
    public void realmSet$py(String value);
}
