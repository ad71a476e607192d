/*
 * Declares the getter and setter pairs linking an order number to an integer price.
 */
package io.realm;

public interface PriviewPriceRealmProxyInterface {
    public String realmGet$orderNo();
    public int realmGet$price();
    public void realmSet$orderNo(String value);
    public void realmSet$price(int value);
}
