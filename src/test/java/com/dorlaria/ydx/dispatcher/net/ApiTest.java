package com.dorlaria.ydx.dispatcher.net;

import com.blankj.utilcode.util.SPUtils;
import com.dorlaria.ydx.dispatcher.constant.UrlConstant;
import com.dorlaria.ydx.dispatcher.model.ServiceOrder;
import com.dorlaria.ydx.dispatcher.model.base.ResultModel;
import com.dorlaria.ydx.dispatcher.model.order.PageParam;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The body Api builds for a request and the ResultModel ApiService reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    private MockWebServer server;
    private String baseUrl;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        baseUrl = UrlConstant.BASE_URL;
        UrlConstant.BASE_URL = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        UrlConstant.BASE_URL = baseUrl;
        server.shutdown();
    }

    @Test
    public void orderPageSendsTokenAndParamsAndReadsTheAnswer() throws Exception {
        SPUtils.getInstance().put("token", "tk-1");
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"dataList\":["
                + "{\"orderNo\":\"YD0001\",\"journeyCount\":2,\"status\":{\"orderStatusNo\":3,\"statusName\":\"派单中\"}}]}}"));
        PageParam pageParam = new PageParam();
        pageParam.setPage(1);
        pageParam.setPageSize(20);
        Map<String, Object> params = new HashMap<>();
        params.put("dispatcherId", 7);
        params.put("statusType", 1);
        params.put("pageParam", pageParam);

        ResultModel<ServiceOrder> answer = Api.getApiService()
                .serviceOrdersByType(Api.getRuestInfo(params)).blockingFirst();

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/ydxapp/order/getOrderPageByDispatcher", request.getPath());
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
        JsonObject body = new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject();
        assertEquals("tk-1", body.getAsJsonObject("protocol").get("token").getAsString());
        JsonObject sent = body.getAsJsonObject("params");
        assertEquals(7, sent.get("dispatcherId").getAsInt());
        assertEquals(1, sent.get("statusType").getAsInt());
        assertEquals(20, sent.getAsJsonObject("pageParam").get("pageSize").getAsInt());

        assertEquals(0, answer.getCode());
        ServiceOrder.DataListBean order = answer.getData().getDataList().get(0);
        assertEquals("YD0001", order.getOrderNo());
        assertEquals(2, order.getJourneyCount());
        assertEquals("派单中", order.getStatus().getStatusName());
    }
}
