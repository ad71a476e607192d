/*
 * Presenter for the charter-booking screen. Each network method builds a parameter map, sends it
 * through Api.getApiService() wrapped by transformer or transformerWithLoading, and hands the
 * decoded data back to CharteredActivity through getV(). getPrice and createOrder take
 * UserImportantInfo and VehicleType objects, the same types that getUserImportantInfo and
 * getVehicleType deliver to the view. setPassengerNum and passengerInfo act on the view directly,
 * with no network call. The presenter keeps no fields of its own, so all state comes from the
 * view, App.getContext() and the arguments.
 */
package com.dorlaria.ydx.dispatcher.presenter;

import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.HandleApiSubscriber;
import com.dorlaria.ydx.dispatcher.constant.ParmConstant;
import com.dorlaria.ydx.dispatcher.model.AnyVehicle;
import com.dorlaria.ydx.dispatcher.model.DriverInfo;
import com.dorlaria.ydx.dispatcher.model.JourneyBodyForPrice;
import com.dorlaria.ydx.dispatcher.model.Payment;
import com.dorlaria.ydx.dispatcher.model.Price;
import com.dorlaria.ydx.dispatcher.model.Status;
import com.dorlaria.ydx.dispatcher.model.UserImportantInfo;
import com.dorlaria.ydx.dispatcher.model.VehicleType;
import com.dorlaria.ydx.dispatcher.model.base.ResultModel;
import com.dorlaria.ydx.dispatcher.model.order.Journey;
import com.dorlaria.ydx.dispatcher.model.order.Order;
import com.dorlaria.ydx.dispatcher.model.order.Passenger;
import com.dorlaria.ydx.dispatcher.model.order.Receipt;
import com.dorlaria.ydx.dispatcher.net.Api;
import com.dorlaria.ydx.dispatcher.ui.CharteredActivity;
import com.dorlaria.ydx.dispatcher.ui.PassengerInfoActivity;
import com.dorlaria.ydx.dispatcher.util.ActivityJumpUtils;
import com.dorlaria.ydx.dispatcher.view.RegionNumberEditText;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CharteredPresenter extends BasePresent<CharteredActivity> {
    /**
     * Requests a price quote for one charter journey. departTime must be non-null because its
     * epoch milliseconds are read unconditionally and sent as text, so a Date at 123456789 ms is
     * sent as "123456789".
     */
    public void getPrice(Date departTime, String charterCount,int charterType, UserImportantInfo serviceImportantInfo) {
        JourneyBodyForPrice jb;
        List<JourneyBodyForPrice> jbs = new ArrayList<>();
        jb = new JourneyBodyForPrice();
        jb.setCharterCount(charterCount);
        jb.setCharterType(charterType);
        // The quote always uses order type ParmConstant.ORDER_TYPE_NO3, whatever charterType is
        // passed.
        jb.setOrderType(ParmConstant.ORDER_TYPE_NO3);
        jbs.add(jb);
        Map params = new HashMap();
        params.put("departTime", String.valueOf(departTime.getTime()));
        params.put("journeyList", jbs);
        // With no service info, the three id keys are left out entirely. Otherwise each id is
        // concatenated onto an empty string, so it is sent as text.
        if (serviceImportantInfo != null) {
            params.put("priceCodeId", "" + serviceImportantInfo.getPriceCodeId());
            params.put("promotionCodeId", "" + serviceImportantInfo.getPromotionCodeId());
            params.put("servicePlaceId", "" + serviceImportantInfo.getId());
        }
        transformerWithLoading(Api.getApiService().getPice(Api.getRuestInfo(params)))
                .subscribe(new HandleApiSubscriber<ResultModel<Price>>() {
                    @Override
                    public void handleResult(ResultModel<Price> handleModel) {
                        // The Price payload goes straight to the view. Only handleResult is
                        // overridden, so every other outcome is left to HandleApiSubscriber.
                        getV().price(handleModel.getData());
                    }

                });


    }

    public void getUserImportantInfo() {
        Map<String, String> params = new HashMap<>();
        // Reads the logged-in user's id from App's user info, which must already be set or this
        // line fails.
        params.put("id", "" + App.getContext().getUserInfo().getId());
        transformer(Api.getApiService().getUserImportantInfo(Api.getRuestInfo(params)))
                .subscribe(new HandleApiSubscriber<ResultModel<UserImportantInfo>>() {
                    @Override
                    public void handleResult(ResultModel<UserImportantInfo> handleModel) {
                        getV().userImportantInfo(handleModel.getData());
                    }
                });
    }

    public void getVehicleType() {
        transformer(Api.getApiService().vehicleType(Api.getRuestInfo()))
                .subscribe(new HandleApiSubscriber<ResultModel<List<VehicleType>>>() {
                    @Override
                    public void handleResult(ResultModel<List<VehicleType>> handleModel) {
                        List<VehicleType> vehicles = handleModel.getData();
                        List<VehicleType> resVehicles = new ArrayList<>();
                        // Images come from the carType array resource by list position: the i-th
                        // vehicle from the server gets the i-th drawable. The server's ordering
                        // therefore has to line up with the array's order.
                        TypedArray mTypedArray = getV().getResources().obtainTypedArray(R.array.carType);
                        for (int i = 0; i < vehicles.size(); i ++){
                            VehicleType vehicleType = vehicles.get(i);
                            vehicleType.setCarTypeImg(mTypedArray.getResourceId(i,0));
                        }
                        // The array is recycled right after the loop, because a TypedArray must
                        // not be used after recycle.
                        mTypedArray.recycle();
                        // Images are assigned before filtering, so the indices refer to the
                        // unfiltered list. Only entries whose available flag equals
                        // ParmConstant.AVAILABLE are kept. fromIterable with no scheduler emits
                        // synchronously, so resVehicles is fully filled before the next line hands
                        // it to the view.
                        Observable.fromIterable(vehicles)
                                .filter(vehicleType -> vehicleType.getAvailable() == ParmConstant.AVAILABLE)
                                .subscribe(v -> resVehicles.add(v));
                        getV().vehicleTypes(resVehicles);
                    }

                });
    }

    /**
     * Limits the passenger-count field to the chosen vehicle. A null vehicle only resets the field
     * to 1 and sets no limits.
     */
    public void setPassengerNum(VehicleType vehicleType, RegionNumberEditText etPassengerNum) {
        if (vehicleType == null) {
            etPassengerNum.setText("1");
            return;
        }
        // passengerSize is read through toString, parsed as a double, truncated and then reduced
        // by one. For example, "7.0" gives 7 and so a maximum of 6.
        int passengerMaxNum = (int) Double.parseDouble(vehicleType.getPassengerSize().toString()) - 1;
        String inputedPassengerNum = etPassengerNum.getText().toString().trim();
        // Only a non-empty entry above the maximum is rewritten. The cursor is then moved to the
        // end, so further typing goes after the clamped value.
        if (!TextUtils.isEmpty(inputedPassengerNum) && Integer.parseInt(inputedPassengerNum) > passengerMaxNum) {
            etPassengerNum.setText("" + passengerMaxNum);
            etPassengerNum.setSelection(etPassengerNum.getText().length());
        }
        // The region is set with the maximum first and 1 second, and only then is the text watcher
        // attached.
        etPassengerNum.setRegion(passengerMaxNum, 1);
        etPassengerNum.setTextWatcher();
    }

    /**
     * Builds and submits a new order. userImportantInfo must be non-null, and the App user info
     * must hold a dispatcher with a service place, because all of these are dereferenced without
     * checks. driverId, franchiseeId and extraCharge use -1 to mean not set.
     */
    public void createOrder(long departTime,
                            String description,
                            int driverId,
                            int franchiseeId,
                            int extraCharge,
                            int orderPrice,
                            Passenger passenger,
                            Payment paymentMethod,
                            UserImportantInfo userImportantInfo,
                            int realPrice,
                            Receipt receipt,
                            VehicleType vehicleType,
                            List<Journey> journeyList) {
        Map params = new HashMap();
        long nowTime = TimeUtils.getNowDate().getTime();
        // A departure already in the past is moved to 30 seconds after now. For example, now =
        // 1,000,000 ms and departTime = 900,000 ms gives 1,030,000 ms. createTime uses the same
        // now value.
        if (departTime < nowTime){
            departTime = nowTime + 30 * 1000;
        }
        params.put("createTime", nowTime);
        params.put("departTime", departTime);
        if (!TextUtils.isEmpty(description)) {
            params.put("description", description);
        }
        // Each -1 sentinel keeps its key out of the map instead of sending -1.
        if (driverId != -1){
            params.put("driverId", driverId);
        }
        if (franchiseeId != -1){
            params.put("franchiseeId", franchiseeId);
        }
        if (extraCharge != -1){
            params.put("extraCharge", extraCharge);
        }
        params.put("orderPrice", orderPrice);
        params.put("realPrice", realPrice);
        params.put("passenger", passenger);
        // A missing payment method falls back to ParmConstant.DEFAULT_PAYMENT.
        params.put("paymentMethodId", paymentMethod == null ? ParmConstant.DEFAULT_PAYMENT : paymentMethod.getId());
        params.put("priceCodeId", userImportantInfo.getPriceCodeId());
        params.put("promotionCodeId", userImportantInfo.getPromotionCodeId());
        // The receipt is sent only when it is present and its type differs from the no_invoice
        // string resource, so choosing that option sends no receipt.
        if (receipt != null && !App.getContext().getString(R.string.no_invoice).equals(receipt.getType())) {
            params.put("receipt", receipt);
        }
        // The service place and the order creator come from the logged-in dispatcher, not from
        // userImportantInfo.
        params.put("servicePlaceId", App.getContext().getUserInfo().getDispatcher().getServicePlace().getId());
        params.put("orderCreatorId", App.getContext().getUserInfo().getDispatcher().getId());
        if (vehicleType != null){
            params.put("vehicleTypeId", vehicleType.getId());
        }
        params.put("journeyList", journeyList);
        transformerWithLoading(Api.getApiService().createOrder2(Api.getRuestInfo(params)))
                .subscribe(new HandleApiSubscriber<ResultModel<String>>() {
                    @Override
                    public void handleResult(ResultModel<String> handleModel) {
                        // On success, the server message is toasted and the returned string is
                        // passed to the view. The empty-data and serving-driver outcomes only
                        // toast the message and leave the view untouched.
                        ToastUtils.showShort(handleModel.getMsg());
                        getV().createOrderSuccess(handleModel.getData());
                    }

                    @Override
                    public void emptyData(ResultModel<String> handleModel) {
                        ToastUtils.showShort(handleModel.getMsg());
                    }

                    @Override
                    public void servingDriver(ResultModel<String> handleModel) {
                        ToastUtils.showShort(handleModel.getMsg());
                    }
                });
    }


    /**
     * Unpacks an Order into the full createOrder, so the same past-time adjustment, -1 omissions
     * and defaults apply.
     */
    public void createOrder(Order order) {
        createOrder(
                order.getDepartTime(),
                order.getDescription(),
                order.getDriverId(),
                order.getFranchiseeId(),
                order.getExtraCharge(),
                order.getOrderPrice(),
                order.getPassenger(),
                order.getPayment(),
                order.getUserImportantInfo(),
                order.getRealPrice(),
                order.getReceipt(),
                order.getVehicleType(),
                order.getJourneyList()
        );
    }

    /**
     * Opens the passenger editor for a result, passing the current passenger under the extra key
     * "PASSENGER" and using request code MainPresent.PASSENGER_CODE.
     */
    public void passengerInfo(Passenger passenger) {
        Intent intent = new Intent(getV(), PassengerInfoActivity.class);
        intent.putExtra("PASSENGER", passenger);
        ActivityJumpUtils.jumpForResult(getV(), intent, MainPresent.PASSENGER_CODE);
    }

    /**
     * Asks for vehicles around the given coordinates, which are sent as raw doubles.
     */
    public void getAnyVehicle(double latitude, double longitude) {
        Map params = new HashMap<>();
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        transformer(Api.getApiService().getAnyVehicle(Api.getRuestInfo(params)))
                .subscribe(new HandleApiSubscriber<ResultModel<List<AnyVehicle>>>() {
                    @Override
                    public void handleResult(ResultModel<List<AnyVehicle>> handleModel) {
                        getV().anyVehicle(handleModel.getData());
                    }

                    @Override
                    public void emptyData(ResultModel<List<AnyVehicle>> handleModel) {
                        // An empty result still calls the view, with null, so anyVehicle runs in
                        // both cases and must accept null.
                        getV().anyVehicle(null);
                    }
                });
    }

    /**
     * status is not sent to the server. The callback captures it and passes it back to the view
     * unchanged, alongside the fetched DriverInfo.
     */
    public void getDriverInfoByUserId(int id, Status status) {
        Map params = new HashMap<>();
        params.put("id", id);
        transformerWithLoading(Api.getApiService().getDriverInfoByUserId(Api.getRuestInfo(params)))
                .subscribe(new HandleApiSubscriber<ResultModel<DriverInfo>>() {
                    @Override
                    public void handleResult(ResultModel<DriverInfo> handleModel) {
                        getV().getDriverInfo(handleModel.getData(), status);
                    }
                });
    }
}
