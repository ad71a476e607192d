/*
 * Presenter adding nothing to BasePresent, usable with any BaseActivity view.
 */
package com.dorlaria.ydx.dispatcher.presenter;

import com.dorlaria.ydx.dispatcher.base.BaseActivity;

public class NormalPresent<V extends BaseActivity> extends BasePresent<V> {
}
