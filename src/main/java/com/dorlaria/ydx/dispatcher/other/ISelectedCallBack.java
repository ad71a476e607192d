/*
 * Callback that hands one selected value of type T back to its caller.
 */
package com.dorlaria.ydx.dispatcher.other;

public interface ISelectedCallBack<T> {
    void selected(T t);
}
