/*
 * Presenter for MainActivity that sends requests through Api.getApiService, wraps them with the
 * transformer helpers from BasePresent, and passes each decoded result back to the view returned
 * by getV(). Its main flow builds an order from journey points held in a caller-owned JourneyInfo
 * list. PlaneDialog or the dispatcher's service place fills that list, transJourneyInfo turns
 * neighbouring points into legs for getPrice, and getJourneyList turns the same points into the
 * Journey legs that createOrder sends. Each leg's distance is looked up in a separate
 * CalCulateJourney list by matching the leg's starting coordinates. One static loading dialog is
 * shared by all instances.
 */
package com.dorlaria.ydx.dispatcher.presenter;

import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xdandroid.hellodaemon.DaemonEnv;
import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.HandleApiSubscriber;
import com.dorlaria.ydx.dispatcher.constant.ParmConstant;
import com.dorlaria.ydx.dispatcher.dialog.PlaneDialog;
import com.dorlaria.ydx.dispatcher.model.AnyVehicle;
import com.dorlaria.ydx.dispatcher.model.DriverInfo;
import com.dorlaria.ydx.dispatcher.model.Payment;
import com.dorlaria.ydx.dispatcher.model.Preference;
import com.dorlaria.ydx.dispatcher.model.Price;
import com.dorlaria.ydx.dispatcher.model.Service;
import com.dorlaria.ydx.dispatcher.model.ServicePoint;
import com.dorlaria.ydx.dispatcher.model.Status;
import com.dorlaria.ydx.dispatcher.model.UserImportantInfo;
import com.dorlaria.ydx.dispatcher.model.UserInfo;
import com.dorlaria.ydx.dispatcher.model.VehicleType;
import com.dorlaria.ydx.dispatcher.model.base.DataModel;
import com.dorlaria.ydx.dispatcher.model.base.ResultModel;
import com.dorlaria.ydx.dispatcher.model.journey.CalCulateJourney;
import com.dorlaria.ydx.dispatcher.model.order.Airport;
import com.dorlaria.ydx.dispatcher.model.order.Journey;
import com.dorlaria.ydx.dispatcher.model.order.JourneyInfo;
import com.dorlaria.ydx.dispatcher.model.order.JourneyPrice;
import com.dorlaria.ydx.dispatcher.model.order.Order;
import com.dorlaria.ydx.dispatcher.model.order.Passenger;
import com.dorlaria.ydx.dispatcher.model.order.Receipt;
import com.dorlaria.ydx.dispatcher.model.order.ServicePlace;
import com.dorlaria.ydx.dispatcher.net.Api;
import com.dorlaria.ydx.dispatcher.services.SocketService;
import com.dorlaria.ydx.dispatcher.services.StompService;
import com.dorlaria.ydx.dispatcher.socket.SocketThread;
import com.dorlaria.ydx.dispatcher.ui.MainActivity;
import com.dorlaria.ydx.dispatcher.ui.PassengerInfoActivity;
import com.dorlaria.ydx.dispatcher.ui.ReceiptActivity;
import com.dorlaria.ydx.dispatcher.util.ActivityJumpUtils;
import com.dorlaria.ydx.dispatcher.util.BusinessLogicUtil;
import com.dorlaria.ydx.dispatcher.util.MathUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainPresent extends BasePresent<MainActivity> {

    /**
     * Static so that showLoading(false) and tokenUnAvailable can dismiss the dialog an earlier
     * showLoading(true) built. A second showLoading(true) overwrites the reference, so only the
     * newest dialog can be dismissed from here.
     */
    private static MaterialDialog loadingDialog;
    /**
     * Request codes handed to ActivityJumpUtils.jumpForResult by passengerInfo and receipt, so the
     * two returning results can be told apart.
     */
    public static final int PASSENGER_CODE = 1003;
    public static final int RECEIPT_CODE = 1002;

    /**
     * On success, stores the token, a true loginStatus and the account cell in SPUtils, then tells
     * the view. On codeFalse, the server's error text goes to the view and nothing is stored.
     */
    public void login(final String cell, final String password) {
        Map<String, String> params = new HashMap<>();
        params.put("cell", cell);
        params.put("password", password);
        transformer(Api.getApiService().login(Api.getRuestInfo(params)))
                .subscribe(new HandleApiSubscriber<ResultModel<DataModel>>() {
                    @Override
                    public void handleResult(ResultModel<DataModel> handleModel) {
                        // Stored before loginSuccess is called, so the token is already saved when
                        // the view reacts to the login.
                        SPUtils.getInstance().put("token", handleModel.getData().getToken());
                        //保存登录状态
                        SPUtils.getInstance().put("loginStatus", true);
                        SPUtils.getInstance().put("loginAccount", cell);
                        ToastUtils.showShort(R.string.login_success);
                        getV().loginSuccess();
                    }

                    @Override
                    public void codeFalse(String errorInfo) {
                        getV().errorRemind(errorInfo);
                    }
                });
    }


    /*获取服务站 point*/
    public void servicePointList() {
        // Markers are drawn only for a non-null, non-empty list; an empty reply leaves the view
        // untouched.
        transformer(Api.getApiService().servicePointList(Api.getRuestInfo()))
                .subscribe(new HandleApiSubscriber<ResultModel<List<ServicePoint>>>() {

                    @Override
                    public void handleResult(ResultModel<List<ServicePoint>> servicePointModel) {
                        List<ServicePoint> servicePointList = servicePointModel.getData();
                        if (servicePointList != null && servicePointList.size() > 0) {
                            getV().markerServicePoint(servicePointList);
                        }
                    }
                });
    }

    /**
     * Stored login state is cleared only after the server accepts the exit call. Then the view is
     * told, and any socket client held by App is closed and dropped.
     */
    public void exit() {
        transformerWithLoading(Api.getApiService().exit(Api.getRuestInfo()))
                .subscribe(new HandleApiSubscriber<ResultModel>() {
                    @Override
                    public void handleResult(ResultModel handleModel) {
                        //退出清除登录状态
                        SPUtils.getInstance().remove("loginStatus");
                        SPUtils.getInstance().remove("loginAccount");
                        SPUtils.getInstance().remove("loginPwd");
                        getV().exit();
                        SocketThread socketThread = App.getSocketThread();
                        if (socketThread != null) {
                            socketThread.closeClient();
                            // Nulling the App field means the closed client is no longer reachable
                            // through App after logout.
                            App.socketThread = null;
                        }
                    }
                });
    }

    public void getUserInfo() {
        transformerWithLoading(Api.getApiService().userInfo(Api.getRuestInfo()))
                .subscribe(new HandleApiSubscriber<ResultModel<UserInfo>>() {
                    @Override
                    public void handleResult(ResultModel<UserInfo> handleModel) {
                        getV().setUserInfo(handleModel.getData());
                    }
                });
    }

    public void getServicePlaceDrivers(int servicePlaceId, boolean showLodding) {
        Map<String, Integer> params = new HashMap<>();
        params.put("servicePlaceId", servicePlaceId);
    }

    /**
     * The business value is passed through unchanged, and the returned string is not used on
     * success.
     */
    public void getVerCode(final String cell, String business) {
        Map<String, String> params = new HashMap<>();
        params.put("business", business);
        params.put("cell", cell);
        transformer(Api.getApiService().getVerCode(Api.getRuestInfo(params)))
                .subscribe(new HandleApiSubscriber<ResultModel<String>>() {
                    @Override
                    public void handleResult(ResultModel<String> handleModel) {
                    }
                });
    }

    /**
     * On success only a fixed toast is shown; the view is not called.
     */
    public void register(String cell, String verCode) {
        Map<String, String> params = new HashMap<>();
        params.put("vcode", verCode);
        params.put("cell", cell);
        transformerWithLoading(Api.getApiService().register(Api.getRuestInfo(params)))
                .subscribe(new HandleApiSubscriber<ResultModel>() {
                    @Override
                    public void handleResult(ResultModel handleModel) {
                        ToastUtils.showShort("注册成功！");
                    }
                });
    }

    /**
     * Each enabled channel is stopped and then restarted, so calling this again re-creates the
     * services rather than adding second copies. The WebSocket branch also closes and clears the
     * SocketThread held by App before the daemon is initialised.
     */
    public void startSocket() {
        if (App.isOpenWebSocket) {
            SocketService.stopService();
            SocketThread socketThread = App.getSocketThread();
            if (socketThread != null) {
                socketThread.closeClient();
                App.socketThread = null;
            }
            DaemonEnv.initialize(App.getContext(), SocketService.class, 360000);
            // The flag is reset after stopService and before the start call, so it is false when
            // the service starts.
            SocketService.sShouldStopService = false;
            DaemonEnv.startServiceMayBind(SocketService.class);
        }

        // Checked independently of isOpenWebSocket, so both services can run at once.
        if (App.isOpenStomp) {
            StompService.stopService();
            DaemonEnv.initialize(App.getContext(), StompService.class, 360000);
            StompService.sShouldStopService = false;
            DaemonEnv.startServiceMayBind(StompService.class);
        }
    }

    /**
     * When a flight is picked, the journey list is replaced by two points: the location point from
     * BusinessLogicUtil, then the chosen airport point. The depart time takes the flight's date.
     * If addLocationJourney returns null, the callback leaves the list and the view unchanged.
     */
    public void airportJourney(List<JourneyInfo> journeyInfos) {
        //机场飞机
        PlaneDialog planeDialog = new PlaneDialog();
        planeDialog.setSelectedCallBack(journeyInfo -> {
            if(BusinessLogicUtil.addLocationJourney()==null)return;
            journeyInfos.clear();
            getV().setDepartTime(journeyInfo.getDate());
            journeyInfos.add(BusinessLogicUtil.addLocationJourney());
            journeyInfos.add(journeyInfo);
            getV().showJourney(true, false);
            getV().notifyJourneyAdapter();
            getV().calculatePrice();
        });
        planeDialog.show(getV().getSupportFragmentManager(), null);
    }

    /**
     * Unlike airportJourney, the list ends up in reverse order: index 0 is the service's
     * destination point and index 1 is the departure/airport point. Coordinates are divided by
     * ParmConstant.LATLNG_TRANS and rounded to six decimals; getJourneyList multiplies by the same
     * constant to convert back.
     */
    public void airportJourneyForAirportService(List<JourneyInfo> journeyInfos, JourneyInfo departJourneyInfo, Service service) {
        journeyInfos.clear();
        // Assumes the logged-in user has a dispatcher with a service place and an airport; each
        // call is chained with no null checks.
        ServicePlace servicePlace = App.getContext().getUserInfo().getDispatcher().getServicePlace();
        ServicePlace.AirportBean servicePlaceAirport = servicePlace.getAirport();
        // Only the id and name come from the service place's airport; the other Airport fields are
        // zero or null.
        Airport airport = new Airport(servicePlaceAirport.getId(), servicePlaceAirport.getAirportName(),0,0,null,0L);
        // A caller-supplied point is kept only if it carries an airport. Otherwise it is replaced
        // by the service place's own point with that airport attached. The reassignment is local
        // to this method.
        if (departJourneyInfo == null || departJourneyInfo.getAirport() == null) {
            departJourneyInfo = new JourneyInfo(MathUtils.sixDecimal(servicePlace.getLatitude() / ParmConstant.LATLNG_TRANS), MathUtils.sixDecimal(servicePlace.getLongitude() / ParmConstant.LATLNG_TRANS), servicePlace.getShortName(), 0, airport);
        }
        JourneyInfo destJourneyInfo = new JourneyInfo(MathUtils.sixDecimal(service.getLatitude() / ParmConstant.LATLNG_TRANS), MathUtils.sixDecimal(service.getLongitude() / ParmConstant.LATLNG_TRANS), service.getShortName(), 0, null);
        journeyInfos.add(destJourneyInfo);
        journeyInfos.add(departJourneyInfo);
        getV().showJourney(true, true);
        getV().notifyJourneyAdapter();
        getV().calculatePrice();
    }

    /**
     * Appends the chosen airport point to the existing list without clearing it or changing the
     * depart time, then refreshes and reprices.
     */
    public void addAirportJourney(List<JourneyInfo> journeyInfos) {
        PlaneDialog addAirportJourney = new PlaneDialog();
        addAirportJourney.setSelectedCallBack(journeyInfo -> {
            journeyInfos.add(journeyInfo);
            getV().notifyJourneyAdapter();
            getV().calculatePrice();
        });
        addAirportJourney.show(getV().getSupportFragmentManager(), null);
    }


    /**
     * ReceiptActivity must read the extra under the same "invoiceinfo" key.
     */
    public void receipt(Receipt receipt) {
        Intent intent = new Intent(getV(), ReceiptActivity.class);
        intent.putExtra("invoiceinfo",receipt);
        ActivityJumpUtils.jumpForResult(getV(), intent, RECEIPT_CODE);
    }

    /**
     * The passenger is passed under the key "PASSENGER", which PassengerInfoActivity must use to
     * read it.
     */
    public void passengerInfo(Passenger passenger) {
        Intent intent = new Intent(getV(), PassengerInfoActivity.class);
        intent.putExtra("PASSENGER",passenger);
        ActivityJumpUtils.jumpForResult(getV(), intent, PASSENGER_CODE);
    }

    /**
     * Image ids from R.array.carType are assigned by the server's list position before filtering,
     * so the i-th image always goes to the i-th server entry. Positions past the array's end get
     * 0. For example, five types against a four-entry array leave the fifth with image 0.
     */
    public void getVehicleType() {
        transformer(Api.getApiService().vehicleType(Api.getRuestInfo()))
                .subscribe(new HandleApiSubscriber<ResultModel<List<VehicleType>>>() {
                    @Override
                    public void handleResult(ResultModel<List<VehicleType>> handleModel) {
                        List<VehicleType> vehicles = handleModel.getData();
                        List<VehicleType> resVehicles = new ArrayList<>();
                        TypedArray mTypedArray = getV().getResources().obtainTypedArray(com.dorlaria.ydx.dispatcher.R.array.carType);
                        for (int i = 0; i < vehicles.size(); i++) {
                            VehicleType vehicleType = vehicles.get(i);
                            vehicleType.setCarTypeImg(mTypedArray.getResourceId(i, 0));
                        }
                        // Recycling the TypedArray is done after the loop, once every
                        // getResourceId call has run.
                        mTypedArray.recycle();
                        //筛选可用车型
                        Observable.fromIterable(vehicles)
                                .filter(new Predicate<VehicleType>() {
                                    @Override
                                    public boolean test(VehicleType vehicleType) throws Exception {
                                        return vehicleType.getAvailable() == ParmConstant.AVAILABLE;
                                    }
                                })
                                .subscribe(new Consumer<VehicleType>() {
                                    @Override
                                    public void accept(VehicleType vehicleType) throws Exception {
                                        resVehicles.add(vehicleType);
                                    }
                                });
                        getV().vehicleTypes(resVehicles);
                    }
                });
    }

    public void getUserImportantInfo() {
        Map<String, String> params = new HashMap<>();
        // The id is sent as a string built from the logged-in user's numeric id.
        params.put("id", "" + App.getContext().getUserInfo().getId());
        transformer(Api.getApiService().getUserImportantInfo(Api.getRuestInfo(params)))
                .subscribe(new HandleApiSubscriber<ResultModel<UserImportantInfo>>() {
                    @Override
                    public void handleResult(ResultModel<UserImportantInfo> handleModel) {
                        getV().userImportantInfo(handleModel.getData());
                    }
                });
    }

    /**
     * Price codes and the pricing region (the city district id) come from service when it is
     * given, otherwise from serviceImportantInfo. departTime must not be null, since getTime is
     * read first.
     */
    public void getPrice(List<JourneyInfo> journeyInfos, List<CalCulateJourney> calCulateJourneys, Date departTime, UserImportantInfo serviceImportantInfo, Service service) {
        Map params = new HashMap();
        params.put("departTime", String.valueOf(departTime.getTime()));
        List<JourneyPrice> journeyPrices = null;
        if (service != null) {
            params.put("priceCodeId", service.getPriceCodeId() + "");
            params.put("promotionCodeId", service.getPromotionCodeId() + "");
            params.put("servicePlaceId", service.getId() + "");
            journeyPrices = transJourneyInfo(journeyInfos, calCulateJourneys, service.getCityDistrict().getId());
            params.put("journeyList", journeyPrices);
        } else if (serviceImportantInfo != null) {
            params.put("priceCodeId", serviceImportantInfo.getPriceCodeId() + "");
            params.put("promotionCodeId", serviceImportantInfo.getPromotionCodeId() + "");
            params.put("servicePlaceId", serviceImportantInfo.getId() + "");
            journeyPrices = transJourneyInfo(journeyInfos, calCulateJourneys, serviceImportantInfo.getCityDistrict().getId());
            params.put("journeyList", journeyPrices);
        }
        // Without price codes yet (the route came back first) nothing is sent; MainActivity prices once they arrive.
        int size = journeyPrices == null ? 0 : journeyPrices.size();
        // Endpoint choice: [location, airport] yields one leg with an airport, so getPriceNew is
        // used and the view gets true. [location, airport, stop] yields two legs, and a single leg
        // without an airport also goes to getPice with false.
        if (size > 0) {
            JourneyPrice.AirportBean airport = journeyPrices.get(0).getAirport();
            if (size == 1 && airport != null) {
                transformer(Api.getApiService().getPriceNew(Api.getRuestInfo(params)))
                        .subscribe(new HandleApiSubscriber<ResultModel<Price>>() {
                            @Override
                            public void handleResult(ResultModel<Price> handleModel) {
                                getV().priceNew(handleModel.getData(), true);
                            }
                        });
            } else {
                transformer(Api.getApiService().getPice(Api.getRuestInfo(params)))
                        .subscribe(new HandleApiSubscriber<ResultModel<Price>>() {
                            @Override
                            public void handleResult(ResultModel<Price> handleModel) {
                                getV().price(handleModel.getData(), false);
                            }
                        });
            }
        }
    }

    /**
     * 转换行程信息
     *
     * @param journeyInfos
     * @param calCulateJourneys
     * @param pricingRegion
     * @return
     */
    public List<JourneyPrice> transJourneyInfo(List<JourneyInfo> journeyInfos, List<CalCulateJourney> calCulateJourneys, int pricingRegion) {
        // n points give n-1 legs; a list with fewer than two points returns an empty list. Each
        // leg's airport and order type come from its destination point. Its distance comes from
        // the first CalCulateJourney whose lat and lng exactly equal the departure point's.
        // calCulateJourneys must be non-null once there are two or more points.
        List<JourneyPrice> jbs = new ArrayList<>();
        if (journeyInfos == null) return jbs;
        for (int i = 0; i < journeyInfos.size() - 1; i++) {
            JourneyInfo departJourneyInfo = journeyInfos.get(i);
            JourneyInfo destJourneyInfo = journeyInfos.get(i + 1);
            JourneyPrice jb = new JourneyPrice();
            Airport airport = destJourneyInfo.getAirport();
            if (airport != null) {
                JourneyPrice.AirportBean airportBean = new JourneyPrice.AirportBean(airport.getAirportId(), pricingRegion, airport.getType());
                jb.setAirport(airportBean);
                jb.setOrderType(ParmConstant.ORDER_TYPE_NO2);
            } else {
                jb.setAirport(null);
                jb.setOrderType(ParmConstant.ORDER_TYPE_NO1);
            }
            for (int j = 0; j < calCulateJourneys.size(); j++) {
                CalCulateJourney calCulateJourney = calCulateJourneys.get(j);
                // The match uses double ==, so coordinates must be the identical values (for
                // example both rounded by sixDecimal). If nothing matches, the distance is left
                // unset on the leg.
                if (calCulateJourney.getLat() == departJourneyInfo.getLat() && calCulateJourney.getLng() == departJourneyInfo.getLng()) {
                    jb.setDistance(calCulateJourney.getDistance());
                    break;
                }
            }
            jbs.add(jb);
        }
        return jbs;
    }

    /**
     * The dialog can be cancelled only when NetworkUtils reports no connection; while online, back
     * cannot dismiss it. Hiding dismisses the stored dialog but keeps the reference, so a later
     * dismiss targets the same dialog.
     */
    public void showLoading(boolean show) {
        if (show) {
            loadingDialog = new MaterialDialog.Builder(getV())
                    .progress(true, 0)
                    .cancelable(!NetworkUtils.isConnected())
                    .show();
            Window window = loadingDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                // Fixes the window to 100 by 80 dp, converted to pixels for the current screen
                // density.
                window.setLayout(SizeUtils.dp2px(100), SizeUtils.dp2px(80));// 设置大小
                WindowManager.LayoutParams lp = window.getAttributes();
                // A dim amount of zero keeps the screen behind the transparent spinner from being
                // darkened.
                lp.dimAmount = 0.0f;
                window.setAttributes(lp);
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * With choiceAirport, each leg's departure and destination are swapped. For example, points
     * [service A, airport B] give one Journey from B to A. The airport and waiting time are read
     * from B and the distance is matched on A, as in the unswapped case. Coordinates are
     * multiplied back by LATLNG_TRANS.
     */
    public List<Journey> getJourneyList(List<JourneyInfo> journeyInfos, List<CalCulateJourney> calCulateJourneys, boolean choiceAirport) {
        List<Journey> journeys = new ArrayList<>();
        for (int i = 0; i < journeyInfos.size() - 1; i++) {
            JourneyInfo departJourneyInfo;
            JourneyInfo destJourneyInfo;
            if (choiceAirport) {
                departJourneyInfo = journeyInfos.get(i + 1);
                destJourneyInfo = journeyInfos.get(i);
            } else {
                departJourneyInfo = journeyInfos.get(i);
                destJourneyInfo = journeyInfos.get(i + 1);
            }
            Journey journey = new Journey();
            Journey.DepartureBean departureBean = new Journey.DepartureBean(departJourneyInfo.getName(), departJourneyInfo.getLat() * ParmConstant.LATLNG_TRANS, departJourneyInfo.getLng() * ParmConstant.LATLNG_TRANS);
            journey.setDeparture(departureBean);
            Journey.DestinationBean destinationBean = new Journey.DestinationBean(destJourneyInfo.getName(), destJourneyInfo.getLat() * ParmConstant.LATLNG_TRANS, destJourneyInfo.getLng() * ParmConstant.LATLNG_TRANS);
            journey.setDestination(destinationBean);
            // The airport, waiting time and distance belong to the leg journeyInfos[i] -> [i + 1], swapped or not.
            Airport airport = journeyInfos.get(i + 1).getAirport();
            journey.setAirport(airport);
            journey.setOrderTypeNo(airport != null ? ParmConstant.ORDER_TYPE_NO2 : ParmConstant.ORDER_TYPE_NO1);
            journey.setWaitingTime(journeyInfos.get(i + 1).getWaitingTime());
            for (int j = 0; j < calCulateJourneys.size(); j++) {
                CalCulateJourney calCulateJourney = calCulateJourneys.get(j);
                if (calCulateJourney.getLat() == journeyInfos.get(i).getLat() && calCulateJourney.getLng() == journeyInfos.get(i).getLng()) {
                    journey.setDistance(calCulateJourney.getDistance());
                    break;
                }
            }
            // The price is read from the leg's departure point after any swap, so with
            // choiceAirport it comes from journeyInfos[i + 1].
            journey.setOrderPrice(departJourneyInfo.getPrice());
            journeys.add(journey);
        }
        return journeys;
    }

    /**
     * Only the shared dialog is closed here; the reference stays set.
     */
    public void tokenUnAvailable() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * Any value other than exactly "N" or "NO" shows the vehicle list, including a null value,
     * because "N".equals(null) is false. An empty-data reply also turns it on.
     */
    public void getPreferencesByName() {
        Map params = new HashMap();
        params.put("name", "SHOW_VEHICLE_LIST");
        params.put("userId", App.getContext().getUserInfo().getDispatcher().getUserId());
        transformer(Api.getApiService().getPreferencesByName(Api.getRuestInfo(params)))
                .subscribe(new HandleApiSubscriber<ResultModel<Preference>>() {
                    @Override
                    public void handleResult(ResultModel<Preference> handleModel) {
                        String value = handleModel.getData().getValue();
                        App.getContext().setShowVehicleList(!"N".equals(value) && !"NO".equals(value));
                    }

                    @Override
                    public void emptyData(ResultModel<Preference> handleModel) {
                        super.emptyData(handleModel);
                        App.getContext().setShowVehicleList(true);
                    }
                });
    }

    /**
     * A depart time already in the past is moved to 30 seconds after now; for example, now minus
     * 1000 ms becomes now plus 30000 ms. A value of -1 omits driverId, franchiseeId or
     * extraCharge. A null payment sends DEFAULT_PAYMENT. userImportantInfo must be non-null.
     */
    public void createOrder(String scheduledTime, long departTime, String description, int driverId, int franchiseeId, int extraCharge, int orderPrice, Passenger passenger,
                            Payment payment, UserImportantInfo userImportantInfo, int realPrice, Receipt receipt, VehicleType vehicleType, List<Journey> journeyList) {
        Map params = new HashMap();
        long nowTime = TimeUtils.getNowDate().getTime();
        if (departTime < nowTime) {
            departTime = nowTime + 30 * 1000;
        }
        params.put("createTime", nowTime);
        params.put("departTime", departTime);
        params.put("scheduledTime", scheduledTime);
        if (!TextUtils.isEmpty(description)) params.put("description", description);
        if (driverId != -1) params.put("driverId", driverId);
        if (franchiseeId != -1) params.put("franchiseeId", franchiseeId);
        if (extraCharge != -1) params.put("extraCharge", extraCharge);
        params.put("orderPrice", orderPrice);
        params.put("realPrice", realPrice);
        params.put("passenger", passenger);
        params.put("paymentMethodId", payment == null ? ParmConstant.DEFAULT_PAYMENT : payment.getId());
        params.put("priceCodeId", userImportantInfo.getPriceCodeId());
        params.put("promotionCodeId", userImportantInfo.getPromotionCodeId());
        // The receipt is sent only when present and its type differs from the no_invoice string
        // resource.
        if (receipt != null && !App.getContext().getString(R.string.no_invoice).equals(receipt.getType())) {
            params.put("receipt", receipt);
        }
        params.put("servicePlaceId", App.getContext().getUserInfo().getDispatcher().getServicePlace().getId());
        params.put("orderCreatorId", App.getContext().getUserInfo().getDispatcher().getId());
        if (vehicleType != null) params.put("vehicleTypeId", vehicleType.getId());
        params.put("journeyList", journeyList);
        transformerWithLoading(Api.getApiService().createOrder2(Api.getRuestInfo(params)))
                .subscribe(new HandleApiSubscriber<ResultModel<String>>() {
                    @Override
                    public void handleResult(ResultModel<String> handleModel) {
                        ToastUtils.showShort(handleModel.getMsg());
                        getV().createOrderSuccess(handleModel.getData());
                    }

                    // For empty data and the servingDriver case only the server's message is
                    // shown; createOrderSuccess is not called.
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
     * Unpacks the Order into the full overload in the same parameter order, so all its rules apply
     * here too.
     */
    public void createOrder(Order order) {
        createOrder(order.getScheduledTime(), order.getDepartTime(), order.getDescription(), order.getDriverId(), order.getFranchiseeId(),
                order.getExtraCharge(), order.getOrderPrice(), order.getPassenger(), order.getPayment(), order.getUserImportantInfo(),
                order.getRealPrice(), order.getReceipt(), order.getVehicleType(), order.getJourneyList());
    }

    public void getAnyVehicle(double latitude, double longitude) {
        Map params = new HashMap();
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        transformer(Api.getApiService().getAnyVehicle(Api.getRuestInfo(params)))
                .subscribe(new HandleApiSubscriber<ResultModel<List<AnyVehicle>>>() {
                    @Override
                    public void handleResult(ResultModel<List<AnyVehicle>> handleModel) {
                        getV().anyVehicle(handleModel.getData());
                    }

                    // Empty data reaches the view as null, so anyVehicle must accept a null list.
                    @Override
                    public void emptyData(ResultModel<List<AnyVehicle>> handleModel) {
                        getV().anyVehicle(null);
                    }
                });
    }

    /**
     * status is not read here; it is handed back to the view together with the fetched driver
     * info.
     */
    public void getDriverInfoByUserId(int id, Status status) {
        Map params = new HashMap();
        params.put("id",id);
        transformerWithLoading(Api.getApiService().getDriverInfoByUserId(Api.getRuestInfo(params)))
                .subscribe(new HandleApiSubscriber<ResultModel<DriverInfo>>() {
                    @Override
                    public void handleResult(ResultModel<DriverInfo> handleModel) {
                        getV().getDriverInfo(handleModel.getData(),status);
                    }
                });
    }
}
