/*
 * Settings screen showing the app version, the stored cell number and the current service point,
 * with links to pick a service point, change the password and call a contact. The service point
 * label starts from the cached user info and is then kept current by ServicePlaceEvent from
 * EventBus. Calling waits for CALL_PHONE: perGranted builds the call dialog, and onDestroy
 * dismisses it if one exists.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.PermissionActivity;
import com.dorlaria.ydx.dispatcher.dialog.CallDialog;
import com.dorlaria.ydx.dispatcher.event.ServicePlaceEvent;
import com.dorlaria.ydx.dispatcher.util.ActivityJumpUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends PermissionActivity {
    @BindView(R.id.tv_contact)
    TextView tvContact;
    @BindView(R.id.tv_cell)
    TextView tvCell;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_service_point)
    TextView tv_service_point;
    private CallDialog callDialog;

    @Override
    public boolean hasTitle() {
        return true;
    }

    //EVENTBUS调度员更换服务点后，修改服务点
    @Override
    public boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServicePlace(ServicePlaceEvent servicePlaceEvent){
        // MAIN thread mode delivers the event on the UI thread, so the label can be set directly.
        tv_service_point.setText(servicePlaceEvent.getServiceName());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        intiTitle(getString(R.string.setting));
        tvVersion.setText(AppUtils.getAppVersionName());
        // The number comes from shared preferences under "cell" and is later handed to the
        // password screen from this label's text.
        tvCell.setText(SPUtils.getInstance().getString("cell"));
        tv_service_point.setText(App.getContext().getUserInfo().getDispatcher().getServicePlace().getShortName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public Object newP() {
        return null;
    }

    @OnClick({2131296491, 2131296493, 2131296832, 2131296849, 2131296873, 2131296492, 2131296494})
    public void onViewClicked(View view) {
        // Protocol, service and version clicks have no action here.
        switch (view.getId()) {
            case R.id.l_service:
                ActivityJumpUtils.jump(ChoiceServicePlaceActivity.class);
                break;
            case R.id.l_pwd:
                Bundle bundle = new Bundle();
                bundle.putString("cell", tvCell.getText().toString());
                ActivityJumpUtils.jump(bundle, ModifyPWDActivity.class);
                break;
            case R.id.l_contact_cell:
                // No dialog opens here; perGranted creates it once the permission is granted.
                checkPermissions(Manifest.permission.CALL_PHONE);
                break;
            case R.id.tv_protocol:
                break;
            case R.id.tv_service:
                break;
            case R.id.tv_version:
                break;
        }
    }

    @Override
    public void perGranted(String permission) {
        // The dialog offers the contact label's text; call dials only a non-empty number, and the
        // field keeps the dialog so onDestroy can dismiss it.
        callDialog = new CallDialog(SettingActivity.this, tvContact.getText().toString()) {
            @Override
            public void call(String cell) {
                if (!TextUtils.isEmpty(cell))
                    PhoneUtils.call(cell);
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing stops the dialog's window outliving the destroyed activity.
        if (callDialog != null)
            callDialog.dismiss();
    }
}
