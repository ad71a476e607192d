/*
 * Declares the Retrofit endpoints the app calls, each one returning an RxJava Flowable of a
 * ResultModel that wraps the parsed payload. Every method is a POST, and all except uploadLog send
 * a prebuilt RequestBody, so the caller builds the body (AloneApiUtils does this through
 * Api.getRuestInfo). Paths are resolved against the base URL of the Retrofit instance, while getQr
 * and uploadLog take a full URL through @Url instead. Because Retrofit Flowables are cold, no
 * request is made until a subscriber attaches, and each subscription issues its own call.
 */
package com.dorlaria.ydx.dispatcher.net;

import com.dorlaria.ydx.dispatcher.model.AccountBalance;
import com.dorlaria.ydx.dispatcher.model.AirportChannel;
import com.dorlaria.ydx.dispatcher.model.AnyVehicle;
import com.dorlaria.ydx.dispatcher.model.Balance;
import com.dorlaria.ydx.dispatcher.model.CarBean;
import com.dorlaria.ydx.dispatcher.model.CouponBean;
import com.dorlaria.ydx.dispatcher.model.DriverInfo;
import com.dorlaria.ydx.dispatcher.model.DriverNew;
import com.dorlaria.ydx.dispatcher.model.DriverVehicleBean;
import com.dorlaria.ydx.dispatcher.model.FranchiseeNew;
import com.dorlaria.ydx.dispatcher.model.Location;
import com.dorlaria.ydx.dispatcher.model.OrderDetail;
import com.dorlaria.ydx.dispatcher.model.Payment;
import com.dorlaria.ydx.dispatcher.model.Preference;
import com.dorlaria.ydx.dispatcher.model.Price;
import com.dorlaria.ydx.dispatcher.model.Selected;
import com.dorlaria.ydx.dispatcher.model.Service;
import com.dorlaria.ydx.dispatcher.model.ServiceCountByOrder;
import com.dorlaria.ydx.dispatcher.model.ServiceOrder;
import com.dorlaria.ydx.dispatcher.model.ServicePoint;
import com.dorlaria.ydx.dispatcher.model.Status;
import com.dorlaria.ydx.dispatcher.model.UserImportantInfo;
import com.dorlaria.ydx.dispatcher.model.UserInfo;
import com.dorlaria.ydx.dispatcher.model.VehicleType;
import com.dorlaria.ydx.dispatcher.model.base.DataModel;
import com.dorlaria.ydx.dispatcher.model.base.ResultModel;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Paths here are relative and have no leading slash, so Retrofit appends them to the base URL's
 * path rather than replacing that path.
 */
public interface ApiService {
    /************** driver-service API. ******************/
    @POST("location/getLocationByOrderNo")
    Flowable<ResultModel<List<Location>>> getLocationByOrderNo(
            @Body RequestBody body
    );

    /**
     * Returns a list of AnyVehicle, unlike the plate-number lookup below, which returns a single
     * Location.
     */
    @POST("location/getAnyVehicle")
    Flowable<ResultModel<List<AnyVehicle>>> getAnyVehicle(
            @Body RequestBody body
    );

    @POST("location/getVehicleLastLacationByPlateNo")
    Flowable<ResultModel<Location>> getVehicleLastLacationByPlateNo(
            @Body RequestBody body
    );

    /**
     * curMouthBalance maps to the getDriverBalanceOrder path and yields a Balance, while
     * accountBalance below returns AccountBalance; method names differ from path names here, so
     * trace server calls by path.
     */
    @POST("driverapp/getDriverBalanceOrder")
    public Flowable<ResultModel<Balance>> curMouthBalance(@Body RequestBody body);

    @POST("driverapp/getDriverBalance")
    public Flowable<ResultModel<AccountBalance>> accountBalance(@Body RequestBody body);

    @POST("driverapp/driver/getDriverInfoByUserId")
    public Flowable<ResultModel<DriverInfo>> getDriverInfoByUserId(@Body RequestBody body);

    /**********  ******* user-service ******* ***********/

    /**
     * 获取登录验证码
     */
    @POST("dispatcherapp/user/getVCode")
    Flowable<ResultModel<String>> getVerCode(
            @Body RequestBody body
    );

    /**
     * 找回密码
     */
    @POST("ydxapp/user/findPassword")
    Flowable<ResultModel<String>> findPassword(
            @Body RequestBody requestBody
    );

    /**
     * 验证码登录
     */
    @POST("dispatcherapp/user/loginsms")
    Flowable<ResultModel<DataModel>> verCodeLogin(
            @Body RequestBody body
    );

    /**
     * 密码登录
     */
    @POST("dispatcherapp/user/login")
    Flowable<ResultModel<DataModel>> login(
            @Body RequestBody body
    );

    /**
     * getPice and getPriceNew post to different paths but parse both replies as Price, so a change
     * to Price affects both.
     */
    @POST("dispatcherapp/order/getPrice")
    Flowable<ResultModel<Price>> getPice(
            @Body RequestBody params
    );

    @POST("dispatcherapp/order/getPriceNew")
    Flowable<ResultModel<Price>> getPriceNew(
            @Body RequestBody params
    );

    /**
     * servicePointList and getServiceList post to the same path and differ only in the element
     * type the reply is parsed into, ServicePoint or Service; the JSON has to fit whichever type
     * the caller uses.
     */
    @POST("dispatcherapp/dpr/getServicePlaceList")
    Flowable<ResultModel<List<ServicePoint>>> servicePointList(
            @Body RequestBody params
    );

    @POST("dispatcherapp/dpr/getServicePlaceList")
    Flowable<ResultModel<List<Service>>> getServiceList(
            @Body RequestBody params
    );

    /**
     * 退出登录
     */
    @POST("ydxapp/user/logout")
    public Flowable<ResultModel> exit(@Body RequestBody body);

    /**
     * airportChannel, vehicleType, priceAreas and paymentType are the parameterless list lookups
     * under basedata, which AloneApiUtils calls through Api.getRuestInfo() with no map.
     */
    @POST("basedata/airport/getAirPortList")
    Flowable<ResultModel<List<AirportChannel>>> airportChannel(
            @Body RequestBody params
    );

    //车型
    @POST("basedata/getVehicleTypeList")
    Flowable<ResultModel<List<VehicleType>>> vehicleType(
            @Body RequestBody params
    );

    @POST("dispatcherapp/getPlaceDriverVehicle")
    Flowable<ResultModel<List<DriverVehicleBean>>> getPlaceDriverVehicle(
            @Body RequestBody params
    );

    @POST("basedata/getPriceCodeList")
    Flowable<ResultModel<List<Selected>>> priceAreas(
            @Body RequestBody params
    );

    //支付类型
    @POST("basedata/payment/getPaymentMethodList")
    Flowable<ResultModel<List<Payment>>> paymentType(
            @Body RequestBody params
    );

    @POST("ydxapp/vehicle/getPlaceVehicle")
    Flowable<ResultModel<java.util.List<CarBean>>> getPlaceVehicle(
            @Body RequestBody params
    );

    /*****************  subscribe order **********************************/

    //下单创建订单
    @POST("dispatcherapp/order/createOrder")
    Flowable<ResultModel<String>> createOrder(@Body RequestBody requestBody);

    /**
     * Posts to needCar and, like createOrder, parses the reply's data as a String.
     */
    @POST("dispatcherapp/needCar")
    Flowable<ResultModel<String>> createOrder2(
            @Body RequestBody body
    );

    @POST("ydxapp/user/getUserStatus")
    Flowable<ResultModel<Status>> getUseStatus(@Body RequestBody body);

    /**
     * The annotation has no path, so the caller passes the full address as url and Retrofit uses
     * it in place of a path; the body is sent the same way as in the other calls.
     */
    @POST
    public Flowable<ResultModel<String>> getQr(@Url String url, @Body RequestBody body);

    @POST("ydxapp/user/updatePassword")
    Flowable<ResultModel<Boolean>> modifyPassword(
            @Body RequestBody requestBody
    );

    @POST("ydxapp/order/getOrderCountOfGroupByDispatcher")
    Flowable<ResultModel<ServiceCountByOrder>> orderCountByServicePlace(@Body RequestBody body);

    /**
     * get Order list
     */
    @POST("ydxapp/order/getOrderPageByDispatcher")
    Flowable<ResultModel<ServiceOrder>> serviceOrdersByType(
            @Body RequestBody body
    );

    /**
     * 获取订单实时信息
     */
    @POST("dispatcherapp/order/getOrderInfoByNo")
    Flowable<ResultModel<OrderDetail>> orderDetail(@Body RequestBody body);


    /**
     * assignDriverAgain and assignFranchiseeAgain parse the payload as Object, so no payload
     * structure is checked at parse time and callers work mainly with the ResultModel wrapper.
     */
    @POST("dispatcherapp/order/assignOrderToDriver")
    Flowable<ResultModel<Object>> assignDriverAgain(@Body RequestBody body);


    @POST("dispatcherapp/order/assignOrderToFranchisee")
    Flowable<ResultModel<Object>> assignFranchiseeAgain(@Body RequestBody body);

    @POST("dispatcherapp/order/cancelOrder")
    Flowable<ResultModel<Boolean>> cancelOrder(@Body RequestBody body);

    //修改营运点
    @POST("dispatcherapp/changeServicePlaceForDispatcher")
    Flowable<ResultModel<Boolean>> changeServicePlaceForDispatcher(@Body RequestBody body);

    //合作商列表
    @POST("ydxapp/franchisee/getFranchiseeListNew")
    Flowable<ResultModel<List<FranchiseeNew>>> getFranchisees(
            @Body RequestBody body
    );

    @POST("dispatcherapp/changeDriverVehicle")
    Flowable<ResultModel<String>> changeDriverVehicle(
            @Body RequestBody body
    );

    @POST("ydxapp/driver/getDriverListByServicePlaceNew")
    Flowable<ResultModel<List<DriverNew>>> getServicePlaceDrivers(
            @Body RequestBody body
    );

    @POST("ydxapp/order/updateOrder")
    Flowable<ResultModel<Boolean>> updateOrder(@Body RequestBody body);

    @POST("ydxapp/serviceplace/getServicePlaceByUser")
    Flowable<ResultModel<UserImportantInfo>> getUserImportantInfo(@Body RequestBody body);

    @POST("ydxapp/getPreferencesByName")
    Flowable<ResultModel<Preference>> getPreferencesByName(@Body RequestBody body);

    @POST("dispatcherapp/getVoucherList")
    Flowable<ResultModel<List<CouponBean>>> getVoucherList(@Body RequestBody body);

    @POST("passenger/order/createReceipt")
    Flowable<ResultModel<String>> createReceipt(@Body RequestBody body);

    @Multipart
    @POST
    Flowable<ResultModel<String>> uploadLog(@Url String url,
                                            @Query("token") String token,
                                            @Part MultipartBody.Part file);

    @POST("ydxapp/user/getUserInfo")
    Flowable<ResultModel<UserInfo>> userInfo(@Body RequestBody body);

    /**
     * uploadHead and register, like exit, use the raw ResultModel type, so the payload is not
     * parsed into a specific class.
     */
    @POST("ydxapp/user/updatePhoto")
    Flowable<ResultModel> uploadHead(@Body RequestBody body);

    @POST("dispatcherapp/user/reg")
    Flowable<ResultModel> register(@Body RequestBody body);
}
