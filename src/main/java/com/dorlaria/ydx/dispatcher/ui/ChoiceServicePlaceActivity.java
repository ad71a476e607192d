/*
 * Lets a dispatcher pick a new service point. initData asks the presenter for the service point
 * list and shows the current point; popServicePoint turns that list into a popup of available
 * short names. The popup reports back through mHandler: what 111 carries the chosen name and
 * resolves its id, and what 110 shows the name and closes the popup. Tapping tjsb sends the id to
 * the presenter, and changeServicePlace announces the result over EventBus.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.PermissionActivity;
import com.dorlaria.ydx.dispatcher.constant.ParmConstant;
import com.dorlaria.ydx.dispatcher.dialog.KillDialog;
import com.dorlaria.ydx.dispatcher.event.ResetUserInfo;
import com.dorlaria.ydx.dispatcher.event.ServicePlaceEvent;
import com.dorlaria.ydx.dispatcher.model.ServicePoint;
import com.dorlaria.ydx.dispatcher.presenter.ChoiceServicePlacePresenter;
import com.dorlaria.ydx.dispatcher.view.ChoicePopwindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChoiceServicePlaceActivity extends PermissionActivity<ChoiceServicePlacePresenter> {

    private static final String TAG = "ChoiceServicePlaceActivity";

    @BindView(R.id.tv_servicedian)
    TextView tv_servicedian;

    @Override
    public void perGranted(String string) {

    }

    private List<String> listservice = new ArrayList<>();
    private ChoicePopwindow choicePopwindow;
    private KillDialog callDialog;
    private List<ServicePoint> mServicePointList = new ArrayList<>();
    /**
     * Stays 0 until a name resolves to an id. While it is 0, the tjsb click returns without
     * calling the presenter.
     */
    private int servicePlaceId;
    private String fname;
    /**
     * ChoicePopwindow receives this handler in popServicePoint and sends its messages through it.
     * The no-argument Handler binds to the looper of the thread that builds the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    fname = msg.getData().getString("fname");
                    // Searches the full list, including unavailable points. If two points share a
                    // short name, the later one wins; an empty list leaves servicePlaceId
                    // unchanged.
                    for (int i = 0; i < mServicePointList.size(); i++) {
                        if (mServicePointList.get(i).getShortName().equals(fname)) {
                            servicePlaceId = mServicePointList.get(i).getId();
                        }
                        // The literal name 没有服务点 sets the id back to 0, which blocks submission.
                        // The check sits inside the loop, so it takes effect only when the list is
                        // non-empty.
                        if (fname.equals("没有服务点")) {
                            servicePlaceId = 0;
                        }
                    }
                    break;
                case 110:
                    // Uses the fname set by an earlier 111 message; if 110 arrives first, fname is
                    // still null.
                    tv_servicedian.setText(fname);
                    choicePopwindow.dismiss();
                    break;
            }
        }
    };

    @Override
    public void initData(Bundle savedInstanceState) {
        getP().servicePointList();
        // Reads the current point's name through App's stored user info; a null anywhere in that
        // chain throws here.
        tv_servicedian.setText(App.getContext().getUserInfo().getDispatcher().getServicePlace().getShortName());
    }


    @Override
    public boolean hasTitle() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choice_service_place;
    }

    @Override
    public ChoiceServicePlacePresenter newP() {
        return new ChoiceServicePlacePresenter();
    }


    @SuppressLint("LongLogTag")
    @OnClick({R.id.tjsb, R.id.iv_strback, R.id.xz_service})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tjsb:
                if (servicePlaceId == 0) {
                    return;
                }
                getP().changeServicePlaceForDispatcher(servicePlaceId);
                break;
            case R.id.iv_strback:
                finish();
                break;
            case R.id.xz_service:
                Log.e(TAG, "onViewClicked: da");
                // choicePopwindow is null until popServicePoint has run, so taps before the list
                // arrives do nothing.
                if (choicePopwindow != null) {
                    if (!choicePopwindow.isShowing()) {
                        // Anchors the popup to the tjsb view, at the bottom and horizontally
                        // centred, with no offset.
                        choicePopwindow.showAtLocation((View) findViewById(R.id.tjsb), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {
                        choicePopwindow.dismiss();
                    }
                }
                break;


        }
    }


    /**
     * mServicePointList keeps every point for the id lookup in mHandler. Only points whose
     * getAvailable() equals ParmConstant.AVAILABLE become popup entries.
     */
    public void popServicePoint(List<ServicePoint> servicePointList) {
        mServicePointList = servicePointList;
        for (ServicePoint s : servicePointList) {
            if (s.getAvailable() == ParmConstant.AVAILABLE) {
                listservice.add(s.getShortName());
            }
        }
        choicePopwindow = new ChoicePopwindow(ChoiceServicePlaceActivity.this, mHandler, listservice);
    }

    /**
     * Posts ResetUserInfo before ServicePlaceEvent, which carries the last name chosen in the
     * popup.
     */
    public void changeServicePlace(Boolean success) {
        ToastUtils.showShort("修改成功");
        EventBus.getDefault().post(new ResetUserInfo());
        EventBus.getDefault().post(new ServicePlaceEvent(fname));
    }
}
