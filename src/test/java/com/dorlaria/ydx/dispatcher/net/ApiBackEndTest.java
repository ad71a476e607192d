package com.dorlaria.ydx.dispatcher.net;

import com.blankj.utilcode.util.SPUtils;
import com.dorlaria.ydx.dispatcher.model.Price;
import com.dorlaria.ydx.dispatcher.model.ServiceCountByOrder;
import com.dorlaria.ydx.dispatcher.model.ServiceOrder;
import com.dorlaria.ydx.dispatcher.model.UserInfo;
import com.dorlaria.ydx.dispatcher.model.base.DataModel;
import com.dorlaria.ydx.dispatcher.model.base.ResultModel;
import com.dorlaria.ydx.dispatcher.model.order.Journey;
import com.dorlaria.ydx.dispatcher.model.order.JourneyPrice;
import com.dorlaria.ydx.dispatcher.model.order.PageParam;
import com.dorlaria.ydx.dispatcher.model.order.Passenger;
import com.dorlaria.ydx.dispatcher.model.stomp.OrderStatusBean;
import com.dorlaria.ydx.dispatcher.stomp.stomp.StompCommand;
import com.dorlaria.ydx.dispatcher.stomp.stomp.StompFrame;
import com.google.gson.Gson;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.DispatchServer;
import server.ServerTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's Api and ApiService against the back-end stand-in, over HTTP and STOMP on 127.0.0.1.
 */
@RunWith(ServerTestRunner.class)
public class ApiBackEndTest {

    private static final String CELL = "13800000001";
    private final ApiService api = Api.getApiService();

    @Before
    public void setUp() {
        DispatchServer.start().reset();
        SPUtils.getInstance().remove("token");
    }

    @Test
    public void logsInByPasswordAndBySmsCodeAndLoadsTheUser() {
        assertEquals(999, api.userInfo(Api.getRuestInfo()).blockingFirst().getCode());
        ResultModel<DataModel> wrong = api.login(Api.getRuestInfo(params("cell", CELL, "password", "000000"))).blockingFirst();
        assertEquals(2, wrong.getCode());
        assertNull(wrong.getData());
        assertEquals(0, api.login(Api.getRuestInfo(params("cell", CELL, "password", "123456"))).blockingFirst().getCode());

        String code = api.getVerCode(Api.getRuestInfo(params("cell", CELL, "business", "2"))).blockingFirst().getData();
        Map<String, Object> byCode = params("cell", CELL, "vcode", code);
        ResultModel<DataModel> login = api.verCodeLogin(Api.getRuestInfo(byCode)).blockingFirst();
        assertEquals(0, login.getCode());
        assertEquals(2, api.verCodeLogin(Api.getRuestInfo(byCode)).blockingFirst().getCode());

        SPUtils.getInstance().put("token", login.getData().getToken());
        UserInfo user = api.userInfo(Api.getRuestInfo()).blockingFirst().getData();
        assertEquals(101, user.getDispatcher().getUserId());
        assertEquals(11, user.getDispatcher().getId());
        assertEquals("人民广场站", user.getDispatcher().getServicePlace().getShortName());
    }

    @Test
    public void anOrderIsPricedCreatedListedAssignedAndCancelledWithItsPushes() throws Exception {
        SPUtils.getInstance().put("token", api.login(Api.getRuestInfo(params("cell", CELL, "password", "123456")))
                .blockingFirst().getData().getToken());
        BlockingQueue<StompFrame> frames = new LinkedBlockingQueue<>();
        WebSocketClient stomp = subscribe("/queue/101", frames);
        try {
            JourneyPrice leg = new JourneyPrice();
            leg.setOrderType(1);
            leg.setDistance(10);
            Price price = api.getPice(Api.getRuestInfo(params("departTime", "" + System.currentTimeMillis(),
                    "priceCodeId", "1", "promotionCodeId", "1", "servicePlaceId", "1", "journeyList", Arrays.asList(leg, leg))))
                    .blockingFirst().getData();
            assertEquals(2, price.getJourneyPriceList().size());
            double legPrice = Double.parseDouble(price.getJourneyPriceList().get(0).getPromotedPrice());
            assertEquals(2 * legPrice, Double.parseDouble(price.getOrderPrice().getPromotedPrice()), 0.01);

            Journey journey = new Journey();
            journey.setDeparture(new Journey.DepartureBean("人民广场", 31232000, 121475000));
            journey.setDestination(new Journey.DestinationBean("外滩", 31240000, 121490000));
            journey.setOrderTypeNo(1);
            journey.setDistance(10);
            Map<String, Object> order = params("sureToAssign", false, "createTime", System.currentTimeMillis(),
                    "departTime", System.currentTimeMillis(), "driverId", 22, "orderPrice", (int) legPrice, "realPrice", 0,
                    "passenger", new Passenger("13912345678", "赵六"), "paymentMethodId", 2, "priceCodeId", 1,
                    "promotionCodeId", 1, "servicePlaceId", 1, "orderCreatorId", 11, "vehicleTypeId", 2,
                    "journeyList", Arrays.asList(journey));
            assertEquals(64, api.createOrder(Api.getRuestInfo(order)).blockingFirst().getCode());
            order.put("driverId", 21);
            String orderNo = api.createOrder(Api.getRuestInfo(order)).blockingFirst().getData();
            assertNotNull(orderNo);
            assertPush(frames, 1208, orderNo);

            List<ServiceOrder.DataListBean> unfinished = page(2).getData().getDataList();
            assertEquals(orderNo, unfinished.get(0).getOrderNo());
            assertEquals("外滩", unfinished.get(0).getEndAddress());
            assertEquals(1, page(1).getCode());
            ServiceCountByOrder counts = api.orderCountByServicePlace(Api.getRuestInfo(params("dispatcherId", 11)))
                    .blockingFirst().getData();
            assertEquals(1, counts.getNotCompleted());

            assertEquals(66, api.assignDriverAgain(Api.getRuestInfo(params("driverId", 21, "orderNo", orderNo,
                    "sureToAssign", false))).blockingFirst().getCode());
            assertEquals(true, api.assignDriverAgain(Api.getRuestInfo(params("driverId", 24, "orderNo", orderNo,
                    "sureToAssign", false))).blockingFirst().getData());
            assertPush(frames, 1208, orderNo);
            assertEquals(24, api.orderDetail(Api.getRuestInfo(params("orderNo", orderNo))).blockingFirst()
                    .getData().getDriver().getId());

            assertTrue(api.cancelOrder(Api.getRuestInfo(params("orderNo", orderNo))).blockingFirst().getData());
            assertPush(frames, 1208, orderNo);
            assertEquals(orderNo, page(3).getData().getDataList().get(0).getOrderNo());
            assertEquals(8, api.orderDetail(Api.getRuestInfo(params("orderNo", orderNo))).blockingFirst()
                    .getData().getStatus().getOrderStatusNo());
        } finally {
            stomp.closeBlocking();
        }
    }

    private ResultModel<ServiceOrder> page(int statusType) {
        PageParam pageParam = new PageParam();
        pageParam.setPage(1);
        pageParam.setPageSize(20);
        return api.serviceOrdersByType(Api.getRuestInfo(params("dispatcherId", 11, "statusType", statusType,
                "pageParam", pageParam))).blockingFirst();
    }

    /** Connects and subscribes the way StompClient and StompService do, acking each MESSAGE. */
    private static WebSocketClient subscribe(String destination, BlockingQueue<StompFrame> frames) throws Exception {
        WebSocketClient client = new WebSocketClient(new URI("ws://" + DispatchServer.HOST + ":9091/ydx")) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                send(frame(StompCommand.CONNECT, "accept-version", "1.2", "host", "/", "login", "guest",
                        "passcode", "guest", "heart-beat", "10000,10000"));
            }

            @Override
            public void onMessage(String message) {
                if (message.equals("\n")) return;
                StompFrame frame = StompFrame.fromString(message);
                if (frame.getCommand() == StompCommand.CONNECTED) {
                    send(frame(StompCommand.SUBSCRIBE, "ack", "client", "id", "" + Math.abs(destination.hashCode()),
                            "destination", destination));
                } else if (frame.getCommand() == StompCommand.MESSAGE) {
                    send(frame(StompCommand.ACK, "id", frame.getHeaders().get("ack")));
                }
                frames.add(frame);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        assertTrue(client.connectBlocking());
        return client;
    }

    private static String frame(StompCommand command, String... headers) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < headers.length; i += 2) map.put(headers[i], headers[i + 1]);
        return new StompFrame(command, map).toString();
    }

    /** The next MESSAGE must be this push for this order. */
    private static void assertPush(BlockingQueue<StompFrame> frames, int type, String orderNo) throws Exception {
        StompFrame frame;
        do {
            frame = frames.poll(5, TimeUnit.SECONDS);
            assertNotNull("no push " + type, frame);
        } while (frame.getCommand() != StompCommand.MESSAGE);
        OrderStatusBean push = new Gson().fromJson(frame.getBody(), OrderStatusBean.class);
        assertEquals(type, push.getType());
        assertEquals(orderNo, push.getData().getOrderNo());
    }

    private static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }
}
