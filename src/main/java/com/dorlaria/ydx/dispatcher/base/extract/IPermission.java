package com.dorlaria.ydx.dispatcher.base.extract;

/**
 * Each callback receives the one permission string its result applies to.
 */
public interface IPermission {

    /**permission granted*/
    void permissionsGranted(String permission);
    /**permission denied*/
    void permissionsDenied(String permission);
    /**permission remind before denied*/
    void permissionsDeniedRemindAgain(String permission);
}
