/*
 * Backs the driver-assignment screen and reports every outcome to AssignDriverActivity. It fetches
 * drivers, franchisees, the service list and a driver's status, creates new orders, and reassigns
 * existing orders. All requests go through BasePresent's transformer or transformerWithLoading.
 * Results are handled by HandleApiSubscriber subclasses that override handleResult and, where
 * needed, noDriver and servingDriver. When the server answers with servingDriver, a confirmation
 * dialog shows the server's message; if the user confirms, the same request is sent again with
 * sureToAssign set to true, asking the server to assign anyway.
 */
package com.dorlaria.ydx.dispatcher.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.HandleApiSubscriber;
import com.dorlaria.ydx.dispatcher.constant.ParmConstant;
import com.dorlaria.ydx.dispatcher.dialog.RemindNormalDialog1;
import com.dorlaria.ydx.dispatcher.model.DriverNew;
import com.dorlaria.ydx.dispatcher.model.FranchiseeNew;
import com.dorlaria.ydx.dispatcher.model.Payment;
import com.dorlaria.ydx.dispatcher.model.Service;
import com.dorlaria.ydx.dispatcher.model.Status;
import com.dorlaria.ydx.dispatcher.model.UserImportantInfo;
import com.dorlaria.ydx.dispatcher.model.VehicleType;
import com.dorlaria.ydx.dispatcher.model.base.ResultModel;
import com.dorlaria.ydx.dispatcher.model.order.Journey;
import com.dorlaria.ydx.dispatcher.model.order.Order;
import com.dorlaria.ydx.dispatcher.model.order.Passenger;
import com.dorlaria.ydx.dispatcher.model.order.Receipt;
import com.dorlaria.ydx.dispatcher.net.Api;
import com.dorlaria.ydx.dispatcher.ui.AssignDriverActivity;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssignDriverPresenter extends BasePresent<AssignDriverActivity>{
    /**
     * Loads the drivers of one service place for one vehicle type; showLodding only decides
     * whether the progress dialog appears, and both branches pass the same list to getDrivers.
     */
    public void getServicePlaceDrivers(int servicePlaceId,int vehicleTypeNo,boolean showLodding) {
        Map<String, Integer> params = new HashMap<>();
        params.put("servicePlaceId", servicePlaceId);
        // status is always sent as 1; callers cannot change it.
        params.put("status", 1);
        params.put("vehicleTypeNo", vehicleTypeNo);

        if(showLodding){
            transformerWithLoading(Api.getApiService().getServicePlaceDrivers(Api.getRuestInfo(params)))
                .subscribe(new HandleApiSubscriber<ResultModel<List<DriverNew>>>() {
                    @Override
                    public void handleResult(final ResultModel<List<DriverNew>>    handleModel) {
                        getV().getDrivers(handleModel.getData());
                    }
                });
        }else{
            transformer(Api.getApiService().getServicePlaceDrivers(Api.getRuestInfo(params)))
                .subscribe(new HandleApiSubscriber<ResultModel<List<DriverNew>>>() {
                    @Override
                    public void handleResult(final ResultModel<List<DriverNew>>    handleModel) {
                        getV().getDrivers(handleModel.getData());
                    }
                });
        }

    }

    /**
     * Fetches the franchisees of a service place and gives the view only those whose user status
     * is active. A null list means the view is not called at all, while an empty list produces an
     * empty result.
     */
    public void getFranchisees(int servicePlaceId) {
        Map<String,Integer> params = new HashMap<>();
        params.put("id",servicePlaceId);
        transformer(Api.getApiService().getFranchisees(Api.getRuestInfo(params)))
            .subscribe(new HandleApiSubscriber<ResultModel<List<FranchiseeNew>>>(){
                @Override
                public void handleResult(ResultModel<List<FranchiseeNew>>    handleModel) {
                    final List<FranchiseeNew> franchisees = handleModel.getData();
                    if(franchisees==null){
                        return;
                    }
                    final List<FranchiseeNew> franchiseesResult = new ArrayList<>();
                    // fromIterable with no scheduler runs synchronously on this thread, so
                    // franchiseesResult is fully built by the time getFranchisee is called below.
                    Observable.fromIterable(franchisees)
                        .filter(new Predicate<FranchiseeNew>() {
                            @Override
                            public boolean test(FranchiseeNew    franchiseeNew) throws Exception {
                                // Each franchisee must carry a non-null user status model for this
                                // test.
                                return franchiseeNew.getUserStatusModel().isActive();
                            }
                        }).subscribe(new Consumer<FranchiseeNew>() {
                        @Override
                        public void accept(FranchiseeNew franchiseeNew) throws Exception {
                            franchiseesResult.add(franchiseeNew);
                        }
                    });
                    getV().getFranchisee(franchiseesResult);
                }
            });
    }

    /**
     * Builds and sends a new order. driverId, franchiseeId and extraCharge use -1 to mean "leave
     * the key out"; for example, driverId -1 with franchiseeId 5 sends only franchiseeId.
     * userImportantInfo and the dispatcher's service place must be non-null, because they are
     * dereferenced without checks.
     */
    public void createOrder(boolean sureToAssign, String scheduledTime, long departTime, String description, final int driverId, final int franchiseeId, int extraCharge, int orderPrice, Passenger passenger, Payment payment, UserImportantInfo userImportantInfo, int realPrice, Receipt receipt, VehicleType vehicleType, List<Journey> journeyList, final boolean isPromptOrder) {
        Map<String, Object> params = new HashMap<>();
        // createTime is the device time at the moment of sending, so a confirmed resend carries a
        // new, later createTime.
        long nowTime = TimeUtils.getNowDate().getTime();
        params.put("sureToAssign", sureToAssign);
        params.put("createTime", nowTime);
        params.put("departTime", departTime);
        params.put("scheduledTime", scheduledTime);
        // A null or empty description is omitted instead of sent as an empty string.
        if (!TextUtils.isEmpty(description)) {
            params.put("description", description);
        }
        if (driverId != -1) {
            params.put("driverId", driverId);
        }
        if (franchiseeId != -1) {
            params.put("franchiseeId", franchiseeId);
        }
        if (extraCharge != -1) {
            params.put("extraCharge", extraCharge);
        }

        params.put("orderPrice", orderPrice);
        params.put("realPrice", realPrice);
        params.put("passenger", passenger);
        // With no payment chosen, the request falls back to the DEFAULT_PAYMENT id.
        params.put("paymentMethodId", payment == null ? ParmConstant.DEFAULT_PAYMENT : payment.getId());
        params.put("priceCodeId", userImportantInfo.getPriceCodeId());
        params.put("promotionCodeId", userImportantInfo.getPromotionCodeId());
        if (receipt != null) {
            // A receipt whose type equals the no_invoice string resource is treated as no receipt
            // and left out. The test compares against the localized resource text.
            if(!App.getContext().getString(R.string.no_invoice).equals(receipt.getType())){
                params.put("receipt", receipt);
            }
        }
        // The service place and creator ids come from the logged-in dispatcher, not from the
        // caller's arguments.
        params.put("servicePlaceId", App.getContext().getUserInfo().getDispatcher().getServicePlace().getId());
        params.put("orderCreatorId", App.getContext().getUserInfo().getDispatcher().getId());

        // vehicleTypeId is sent only when a vehicle type was chosen.
        if (vehicleType!=null) {
            params.put("vehicleTypeId", vehicleType.getId());
        }
        params.put("journeyList", journeyList);

        transformerWithLoading(Api.getApiService().createOrder(Api.getRuestInfo(params)))
            .subscribe(new HandleApiSubscriber<ResultModel<String>>() {
                @Override
                public void handleResult(ResultModel<String>        handleModel) {
                    // The returned string is passed to the view together with isPromptOrder, which
                    // is captured from the call.
                    getV().createOrderSuccess(handleModel.getData(), isPromptOrder);
                }

                @Override
                public void noDriver(ResultModel<String> stringResultModel) {
                    // The base noDriver handling runs first; then the returned string is passed to
                    // the view as the order number.
                    super.noDriver(stringResultModel);
                    String orderNo = stringResultModel.getData();
                    getV().createOrderNoDriver(orderNo);
                }


                @Override
                public void servingDriver(final ResultModel<String> handleModel) {
                    // The dialog text is the server's message; confirming disposes the dialog and
                    // resends every original argument unchanged except sureToAssign, which becomes
                    // true.
                    RemindNormalDialog1 remindNormalDialog1 = new RemindNormalDialog1(getV(), handleModel.getMsg()) {
                        @Override
                        public void verify() {
                            dispose();
                            // 执意指派
                            AssignDriverPresenter.this.createOrder(true, scheduledTime, departTime, description, driverId, franchiseeId, extraCharge, orderPrice, passenger, payment, userImportantInfo, realPrice, receipt, vehicleType, journeyList, isPromptOrder);
                        }
                    };
                    remindNormalDialog1.show();
                }
            });
    }

    /**
     * Convenience overload that unpacks an Order field by field into the full createOrder, in the
     * same argument order.
     */
    public void createOrder(Order order){
        createOrder(order.isSureToAssign(), order.getScheduledTime(), order.getDepartTime(), order.getDescription(), order.getDriverId(), order.getFranchiseeId(), order.getExtraCharge(), order.getOrderPrice(), order.getPassenger(), order.getPayment(), order.getUserImportantInfo(), order.getRealPrice(), order.getReceipt(), order.getVehicleType(), order.getJourneyList(), order.isPromptOrder());
    }

    /**
     * Reassigns an existing order to driverId; a servingDriver reply leads to the same
     * confirm-and-resend flow as createOrder.
     */
    public void assignDriverAgain(final int driverId, final String orderNo, boolean sureToAssign) {
        Map<String, Object> params = new HashMap<>();
        params.put("driverId", driverId);
        params.put("orderNo", orderNo);
        params.put("sureToAssign", sureToAssign);
        transformerWithLoading(Api.getApiService().assignDriverAgain(Api.getRuestInfo(params)))
            .subscribe(new HandleApiSubscriber<ResultModel<Object>>() {
                @Override
                public void handleResult(ResultModel<Object> objectResultModel) {
                    // Success needs data to be non-null and true; a false or null result shows the
                    // server's message as a toast instead.
                    if (objectResultModel.getData() != null && (boolean) objectResultModel.getData()) {
                        ToastUtils.showShort("指派成功！");
                        getV().assignDriverAgainSuccess();
                    } else {
                        ToastUtils.showShort(objectResultModel.getMsg());
                    }

                }

                @Override
                public void servingDriver(ResultModel<Object> objectResultModel) {
                    RemindNormalDialog1 remindNormalDialog1 = new RemindNormalDialog1(getV(), objectResultModel.getMsg()) {
                        @Override
                        public void verify() {
                            dispose();
                            // Same driver and order, now with sureToAssign true.
                            AssignDriverPresenter.this.assignDriverAgain(driverId, orderNo, true);
                        }
                    };
                    remindNormalDialog1.show();
                }
            });
    }

    /**
     * Reassigns an order to a franchisee. It has no servingDriver override, so that reply gets
     * HandleApiSubscriber's default handling, and success reuses the view's
     * assignDriverAgainSuccess.
     */
    public void assignFranchiseeAgain(int franchisee, String orderNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("franchiseeId", franchisee);
        params.put("orderNo", orderNo);
        transformerWithLoading(Api.getApiService().assignFranchiseeAgain(Api.getRuestInfo(params)))
            .subscribe(new HandleApiSubscriber<ResultModel<Object>>() {
                @Override
                public void handleResult(ResultModel<Object> objectResultModel) {
                    if (objectResultModel.getData() != null && (boolean) objectResultModel.getData()) {
                        ToastUtils.showShort("指派成功！");
                        getV().assignDriverAgainSuccess();
                    } else {
                        ToastUtils.showShort(objectResultModel.getMsg());
                    }

                }
            });
    }

    public void getServiceList() {
        // Uses the parameterless getRuestInfo overload because this request takes no arguments.
        transformerWithLoading(Api.getApiService().getServiceList(Api.getRuestInfo()))
            .subscribe(new HandleApiSubscriber<ResultModel<List<Service>>>() {
                @Override
                public void handleResult(ResultModel<List<Service>> serviceModel) {
                    getV().getServiceList(serviceModel.getData());
                }
            });
    }

    /**
     * Queries status by the driver's userId but reports it under driverId; driver is captured so
     * the reply can be matched to the right entry.
     */
    public void reLoadDriverStatus(final DriverNew driver) {
        Map<String,Object> params = new HashMap<>();
        params.put("userId",driver.getUserId());
        transformer(Api.getApiService().getUseStatus(Api.getRuestInfo(params)))
            .subscribe(new HandleApiSubscriber<ResultModel<Status>>(){
                @Override
                public void handleResult(ResultModel<Status>    handleModel) {
                    getV().reLoadDriverStatus(driver.getDriverId(),handleModel.getData());
                }
            });
    }
}
