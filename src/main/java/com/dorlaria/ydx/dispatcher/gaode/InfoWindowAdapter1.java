/*
 * Supplies a custom map info window for one vehicle, showing its plate, driver name and phone
 * number, plus status flags and a colored border. setInfo stores the context, the texts and the
 * Status. When the map asks for a window, getInfoWindow records the marker, and intiView inflates
 * a fresh layout, fills it from the stored values and wires its buttons. setInfo must run before
 * the first window is requested, because intiView reads context and status without null checks.
 */
package com.dorlaria.ydx.dispatcher.gaode;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.blankj.utilcode.util.PhoneUtils;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.dialog.CallDialog;
import com.dorlaria.ydx.dispatcher.model.Status;

public class InfoWindowAdapter1 implements AMap.InfoWindowAdapter {

    private TextView tvPlateNo;
    private TextView tvDriverName;
    private TextView tvCell;
    private LinearLayout llCell;
    private ImageView imgClose;
    private String plateNo;
    private String driverName;
    private String cell;
    private LinearLayout llContent;// 最外层背景布局
    private TextView tvOnduty;
    private TextView tvStatus;
    private TextView tvService;
    /**
     * Marker whose window is showing; the close button hides it, so it is set in getInfoWindow
     * before intiView builds the view.
     */
    private Marker marker;
    private Status status;
    private LinearLayout llStauts;

    /**
     * Stores the values for the next window built; a window already on screen keeps the texts it
     * was given.
     */
    public void setInfo(Context context, String plateNo, String driverName, String cell, Status status){

        this.plateNo = plateNo;
        this.context =context;
        this.driverName = driverName;
        this.cell = cell;
        this.status = status;

    }

    @Override
    public View getInfoWindow(Marker marker) {
        marker.getTitle();
        this.marker = marker;

        return intiView();
    }

    /**
     * No contents view is given, since getInfoWindow already returns the whole window.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
    Context context;

    @NonNull
    public View intiView() {
        // A new view is inflated on every call and the view fields are rebound to it, so they
        // refer to the latest window only.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_car_info, null);
        tvPlateNo = view.findViewById(R.id.tv_plateNo);
        tvDriverName = view.findViewById(R.id.tv_driver_name);
        tvCell = view.findViewById(R.id.tv_cell);
        llContent = view.findViewById(R.id.ll_content);
        tvOnduty = view.findViewById(R.id.tv_onduty);
        tvStatus = view.findViewById(R.id.tv_status);
        tvService = view.findViewById(R.id.tv_service);
        llStauts = view.findViewById(R.id.ll_status);

        imgClose = view.findViewById(R.id.img_close);
        llCell = view.findViewById(R.id.ll_cell);

        tvPlateNo.setText(plateNo);
        tvDriverName.setText(driverName);
        tvCell.setText(cell);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marker.hideInfoWindow();
            }
        });
        llCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The override dials through PhoneUtils only when the number passed to it is
                // non-empty, so an empty number places no call.
                CallDialog callDialog = new CallDialog(context, cell) {
                    @Override
                    public void call(String cell) {
                        if(!TextUtils.isEmpty(cell))
                        PhoneUtils.call(cell);
                    }
                };
                callDialog.show();
            }
        });
        boolean service = status.isService();
        tvService.setVisibility(service ? View.VISIBLE : View.GONE);
        boolean onduty = status.isOnduty();
        tvOnduty.setVisibility(onduty ? View.VISIBLE : View.GONE);
        boolean listen = status.isListen();
        tvStatus.setVisibility(listen ? View.VISIBLE : View.GONE);
        // The whole status row is hidden when none of the three flags is set.
        llStauts.setVisibility( service || onduty || listen ? View.VISIBLE : View.GONE);


        // Border color follows the order service, then listening, then on duty, else gray; a
        // vehicle both in service and listening gets red.
        int color;
        if (status.isService()) {
            color = R.color.red;
        } else if (status.isListen()) {
            color = R.color.normalTxtColor2;
        } else if (status.isOnduty()) {
            color = R.color.onduty;
        }else {
            color = R.color.gray_999999;
        }

        GradientDrawable gradientDrawable = new GradientDrawable();

        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(25);

        gradientDrawable.setStroke(2, context.getResources().getColor(color));
        gradientDrawable.setColor(context.getResources().getColor(R.color.white));
        llContent.setBackground(gradientDrawable);

        return view;
    }
}
