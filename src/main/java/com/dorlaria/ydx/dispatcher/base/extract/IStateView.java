/*
 * Lets a view switch between its error display and its normal content.
 */
package com.dorlaria.ydx.dispatcher.base.extract;

public interface IStateView {

    void showErrorView();

    void showOriginalView();
}
