package com.dorlaria.ydx.dispatcher.base.extract;

public interface IPermission {

    /**permission granted*/
    void permissionsGranted(String requestCode);
    /**permission denied*/
    void permissionsDenied(String requestCode);
    /**permission remind before denied*/
    void permissionsDeniedRemindAgain(String requestCode);
}
