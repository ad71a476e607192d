/*
 * Base activity that requests runtime permissions and routes each answer to one of three handlers.
 * checkPermissions asks through RxPermissions' requestEach, which emits one result per permission.
 * A grant reaches the subclass's perGranted, and a denial that can still be asked again shows a
 * toast. A permanent denial opens a dialog that the user cannot dismiss, which either exits the
 * app or opens its settings page.
 */
package com.dorlaria.ydx.dispatcher.base;

import android.annotation.SuppressLint;
import android.support.v7.app.AlertDialog;

import cn.droidlover.xdroidmvp.mvp.IPresent;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.Permission;
import com.dorlaria.ydx.dispatcher.base.extract.IPermission;

import io.reactivex.functions.Consumer;

/**
 * 文件描述：权限基类
 */
public abstract class PermissionActivity<P extends IPresent> extends BaseActivity<P> implements IPermission{
    /**
     * 检查权限
     *
     * @param permissions
     */
    @SuppressLint("CheckResult")
    public void checkPermissions(String... permissions) {
        // Each named permission is answered separately, so one call may reach several handlers;
        // the returned subscription is not kept.
        getRxPermissions().requestEach(permissions)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            Logger.d(permission.name + " is granted.");
                            permissionsGranted(permission.name);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            Logger.d(permission.name + " is denied. More info should be provided.");
                            permissionsDeniedRemindAgain(permission.name);
                        } else {
                            Logger.d(permission.name + " is denied.");
                            permissionsDenied(permission.name);
                        }
                    }
                });
    }

    /**
     * 权限授权
     */
    public abstract void perGranted(String permission);

    @Override
    public final void permissionsGranted(String permission) {
        perGranted(permission);
    }

    /**
     * 权限再次拒绝
     *
     * @param permission
     */
    @Override
    public void permissionsDeniedRemindAgain(String permission) {
        ToastUtils.showShort("再次拒绝，将会影响您的使用！");
    }

    /**
     * 权限拒绝
     *
     * @param permission
     */
    @Override
    public void permissionsDenied(String permission) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed without a choice: "否" exits the app, and "是" opens the
        // app's system settings page so the user can grant the permission by hand.
        builder.setCancelable(false);
        builder.setMessage("需要您手动去授权，不授权将会影响您的使用！");
        builder.setNegativeButton("否", (dialog, which) -> AppUtils.exitApp());
        builder.setNeutralButton("是", (dialog, which) -> AppUtils.launchAppDetailsSettings());
        builder.create().show();
    }
}
