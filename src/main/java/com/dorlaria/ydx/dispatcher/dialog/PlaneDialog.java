/*
 * Collects an airport trip: the flight number, an airport terminal, a time and a price area. On
 * confirm it hands a JourneyInfo to the selected callback. On setup it shows the current time and
 * requests terminals and price areas, keeping only entries whose available flag is 1. The radio
 * group switches between arriving (type 1) and leaving (type 2), which changes the time label and
 * picks a default terminal by a filter word. A journey given through setJourneyInfo prefills the
 * fields in onActivityCreated and stops the default terminal pick after the terminal list loads.
 */
package com.dorlaria.ydx.dispatcher.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.BaseDialogFragment;
import com.dorlaria.ydx.dispatcher.constant.ParmConstant;
import com.dorlaria.ydx.dispatcher.model.AirportChannel;
import com.dorlaria.ydx.dispatcher.model.Selected;
import com.dorlaria.ydx.dispatcher.model.base.ResultModel;
import com.dorlaria.ydx.dispatcher.model.order.Airport;
import com.dorlaria.ydx.dispatcher.model.order.JourneyInfo;
import com.dorlaria.ydx.dispatcher.net.AloneApiUtils;
import com.dorlaria.ydx.dispatcher.util.BaseReferenceUtil;
import com.dorlaria.ydx.dispatcher.util.BusinessLogicUtil;
import com.dorlaria.ydx.dispatcher.util.DateUtils;
import com.dorlaria.ydx.dispatcher.util.MathUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlaneDialog extends BaseDialogFragment<JourneyInfo> {
    @BindView(R.id.et_plane_num)
    EditText etPlaneNum;
    @BindView(R.id.tv_airport_across)
    TextView tvAirportChannel;
    @BindView(R.id.tv_arrive_time)
    TextView tvArriveTime;
    @BindView(R.id.tv_price_area)
    TextView tvPriceArea;
    @BindView(R.id.rg_menu)
    RadioGroup rgMenu;
    @BindView(R.id.tv_time_type)
    TextView tvTimeType;

    private AirportChannelDialog airPortInfoDialog;
    private SelectedInfoDialog priceAreasInfoDialog;
    private AloneApiUtils aloneApiUtils;

    /**
     * Mode the terminal picker opens in; the radio group listener keeps it in step with type.
     */
    private AirportChannelDialog.AirportChannelType airportChannelType = AirportChannelDialog.AirportChannelType.ARRIVE;
    /**
     * Trip time. It starts at now and is replaced by the time picker or by a prefilled depart
     * time. It is sent as epoch milliseconds on confirm.
     */
    private Date date = TimeUtils.getNowDate();
    /**
     * Price areas whose available flag is 1, appended when the network result arrives; the first
     * one becomes the default choice.
     */
    private List<Selected> priceAreas = new ArrayList<>();
    /**
     * Available terminals, shared by the terminal picker and the default-terminal scan; a scan
     * that runs before the result arrives finds nothing.
     */
    private List<AirportChannel> channelList = new ArrayList<>();
    /**
     * Current terminal. It is set by the picker, the default scan or the prefill, and confirm is
     * refused while it is null.
     */
    private AirportChannel airportChannel;
    private Selected selPriceArea;
    /**
     * Journey given from outside; read in onActivityCreated and when the terminal result arrives.
     */
    private JourneyInfo defJourneyInfo;
    /**
     * Airport service type sent on confirm: 1 for the arrive button, 2 for the leave button.
     */
    private int type = 1;

    @Override
    public int getLayoutID() {
        return R.layout.dialog_plane;
    }

    @Override
    public void initData(View view) {
        // Shows the starting time as month-day hour:minute before any data loads.
        tvArriveTime.setText(DateUtils.formatDate(date, "MM月dd日 HH:mm"));
        // Starts both network requests; their results fill channelList and priceAreas later.
        getPirceArea();

        // Each switch rescans for the first terminal that matches the new direction, which
        // replaces a terminal the user picked earlier.
        rgMenu.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_arrive_airport:
                    tvTimeType.setText(R.string.arrive_time);
                    airportChannelType = AirportChannelDialog.AirportChannelType.ARRIVE;
                    getDefaultChannel("到达");
                    type = 1;
                    break;
                case R.id.rb_leave_airport:
                    tvTimeType.setText(R.string.leave_time);
                    airportChannelType = AirportChannelDialog.AirportChannelType.LEAVE;
                    getDefaultChannel("出发");
                    type = 2;
                    break;
            }
        });
    }

    /**
     * 可以外部传值，进行数据处理
     *
     * @param journeyInfo 行程信息
     */
    public void setJourneyInfo(JourneyInfo journeyInfo) {
        // Only stored here; the views are filled from it later in onActivityCreated.
        this.defJourneyInfo = journeyInfo;
    }

    @OnClick({R.id.fl_time, R.id.fl_airport_across, R.id.fl_price, R.id.tv_confirm,
            R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_time:
                // Guards against rapid repeated taps opening several pickers.
                if (BusinessLogicUtil.isClickAllowed()) {
                    ChoiceTimeDialog choiceTimeDialog = new ChoiceTimeDialog();
                    // The picker reports the chosen date, which replaces both the stored time and
                    // its label.
                    choiceTimeDialog.setSelectedCallBack(date -> {
                        PlaneDialog.this.date = date;
                        tvArriveTime.setText(DateUtils.formatDate(date, "MM月dd日 HH:mm"));
                    });
                    choiceTimeDialog.setCurrentDate(this.date);
                    choiceTimeDialog.show(getFragmentManager(), null);
                }
                break;
            case R.id.fl_airport_across:
                if (BusinessLogicUtil.isClickAllowed()) {
                    // A new picker is built each time so it opens in the current direction mode.
                    airPortInfoDialog = new AirportChannelDialog(airportChannelType);
                    airPortInfoDialog.setSelectedCallBack(airportChannel -> {
                        PlaneDialog.this.airportChannel = airportChannel;
                        tvAirportChannel.setText(airportChannel.getAirportName());
                    });
                    airPortInfoDialog.show(getFragmentManager(), null);
                    // Passed after show, so the picker gets only the terminals that were already
                    // filtered as available.
                    airPortInfoDialog.setData(channelList);
                }
                break;
            case R.id.fl_price:
                priceAreas();
                break;
            case R.id.tv_confirm:
                verifyPlaneInfo();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    private void verifyPlaneInfo() {
        // Confirm needs a terminal, but the flight number may be empty. The dialog closes even
        // when no callback is registered.
        if (airportChannel == null) {
            ToastUtils.showShort("请选择机场航站楼！");
            return;
        }

        if (selectedCallBack != null) {
            String airportNo = etPlaneNum.getText().toString();
            // The Airport gets the terminal id and name, zeros for the two middle numeric
            // arguments, the typed flight number and the trip time in epoch milliseconds.
            Airport airport = new Airport(airportChannel.getId(),
                    airportChannel.getAirportName(), 0, 0, airportNo, date.getTime());
            airport.setType(type);
            airport.setAirportServiceType(type);
            // Stored coordinates are integers scaled by LATLNG_TRANS. Dividing and rounding to six
            // decimals turns them back into degrees, the reverse of the scaling in
            // onActivityCreated.
            JourneyInfo journeyInfo = new JourneyInfo(
                    MathUtils.sixDecimal(airportChannel.getLatitude() / ParmConstant.LATLNG_TRANS),
                    MathUtils.sixDecimal(airportChannel.getLongitude() / ParmConstant.LATLNG_TRANS),
                    airportChannel.getAirportName(), 0, airport);
            journeyInfo.setDate(date);
            selectedCallBack.selected(journeyInfo);
        }
        dismiss();
    }

    /**
     * 选择价格区域
     */
    private void priceAreas() {
        if (BusinessLogicUtil.isClickAllowed()) {
            // The picker is built once and reused, so its callback and title are set only the
            // first time.
            if (priceAreasInfoDialog == null) {
                priceAreasInfoDialog = new SelectedInfoDialog.Builder()
                        .setTitle(getString(R.string.price_areas))
                        .setSelectedCallBack(selected -> {
                            selPriceArea = selected;
                            tvPriceArea.setText(selected.getCodeName());
                        }).build();
            }
            // Passes the current label so the picker marks the area shown now.
            priceAreasInfoDialog.setSelectedInfo(tvPriceArea.getText().toString());
            priceAreasInfoDialog.show(getFragmentManager(), null);
            priceAreasInfoDialog.setData(priceAreas);
        }
    }

    public void getPirceArea() {
        if (aloneApiUtils == null) {
            aloneApiUtils = new AloneApiUtils();
        }
        // Two requests share one result listener. The tag "channels" routes to getAirportChannel,
        // and every other tag, the price area result, goes to getAvailableData.
        aloneApiUtils.airportChannel(BaseReferenceUtil.baseActivity(getActivity()), "channels");
        aloneApiUtils.priceAreas(BaseReferenceUtil.baseActivity(getActivity()));
        aloneApiUtils.setResultListener((resultModel, tag) -> {
            switch (tag) {
                case "channels":
                    getAirportChannel(resultModel);
                    break;
                default:
                    getAvailableData(resultModel);
                    break;
            }
        });
    }

    private void getAvailableData(ResultModel resultModel) {
        // Unchecked cast that assumes the result data is a list of Selected.
        List<Selected> priceAreas = (List<Selected>) resultModel.getData();

        // Appends to the existing list rather than replacing it.
        Observable.fromIterable(priceAreas)
                .filter(selected -> selected.getAvailable() == 1)
                .subscribe(selected -> this.priceAreas.add(selected));

        // Defaults to the first available area; with none, the label stays unchanged.
        if (this.priceAreas.size() > 0) {
            selPriceArea = this.priceAreas.get(0);
            tvPriceArea.setText(selPriceArea.getCodeName());
        }
    }

    private void getAirportChannel(ResultModel resultModel) {
        List<AirportChannel> channels = (List<AirportChannel>) resultModel.getData();

        Observable.fromIterable(channels)
                .filter(channel -> channel.getAvailable() == 1)
                .subscribe(channel -> channelList.add(channel));

        // Skipped when a journey was prefilled, so the scan does not overwrite the prefilled
        // terminal.
        if (defJourneyInfo == null) {
            getDefaultChannel("到达");
        }
    }

    /**
     * 获取默认机场航站楼信息
     *
     * @param filter 过滤字符
     */
    private void getDefaultChannel(String filter) {
        // Visits terminals in order, selecting and showing each, and stops at the first name that
        // contains the filter. Example: for terminals [A, B] where only B's name contains the
        // filter, A is set, then B, and the scan stops. If none match, the last one visited stays
        // selected, and a null entry ends the scan.
        Observable.fromIterable(channelList).forEachWhile(new Predicate<AirportChannel>() {
            @Override
            public boolean test(AirportChannel airportChannel) throws Exception {
                boolean keepLooking = false;
                if (airportChannel != null) {
                    PlaneDialog.this.airportChannel = airportChannel;
                    tvAirportChannel.setText(airportChannel.getAirportName());
                    keepLooking = !airportChannel.getAirportName().contains(filter);
                }
                return keepLooking;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Prefills the views from a journey given through setJourneyInfo.
        if (defJourneyInfo != null) {
            Airport airport = defJourneyInfo.getAirport();
            if (airport != null) {
                // Restores the saved depart time from its epoch milliseconds.
                date = new Date(airport.getDepartTime());
                String flightNo = airport.getFlightNo();
                if (!TextUtils.isEmpty(flightNo)) {
                    etPlaneNum.setText(flightNo);
                    // Puts the cursor after the restored flight number.
                    etPlaneNum.setSelection(airport.getFlightNo().length());
                }
                tvAirportChannel.setText(airport.getAirportName());
                tvArriveTime.setText(DateUtils.formatDate(date, "MM月dd日 HH:mm"));

                // Checking a button may fire the change listener, which picks a default terminal.
                // Building airportChannel after this step keeps the prefilled terminal as the
                // final value.
                switch (airport.getType()) {
                    case 1:
                        rgMenu.check(R.id.rb_arrive_airport);
                        break;
                    case 2:
                        rgMenu.check(R.id.rb_leave_airport);
                        break;
                }
                // Rebuilds the terminal from the saved journey by scaling degrees back to integers
                // with LATLNG_TRANS, passing longitude before latitude. The int cast truncates
                // toward zero.
                airportChannel = new AirportChannel(airport.getAirportId(),
                        airport.getAirportName(), (int) (defJourneyInfo.getLng() * ParmConstant.LATLNG_TRANS),
                        (int) (defJourneyInfo.getLat() * ParmConstant.LATLNG_TRANS));
            }
        }
    }
}
