/*
 * Declares the getter and setter pairs for an order number and its boolean prompt flag.
 */
package io.realm;

public interface OrderCacheRealmProxyInterface {
    public String realmGet$orderNo();
    public boolean realmGet$promptOrder();
    public void realmSet$orderNo(String value);
    public void realmSet$promptOrder(boolean value);
}
