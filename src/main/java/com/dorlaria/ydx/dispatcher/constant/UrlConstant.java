/*
 * Builds each server address from one of two host strings plus a fixed port and path; the HTTP,
 * WebSocket and STOMP endpoints differ only in scheme, host, port and path.
 */
package com.dorlaria.ydx.dispatcher.constant;

public class UrlConstant {

    /**
     * Both hosts read the same ydx.host system property, so when it is set they are equal and only
     * their defaults differ.
     */
    public static final String realHost = System.getProperty("ydx.host", "api.dispatch.example");//真机测试
    public static final String devHost = System.getProperty("ydx.host", "dev.dispatch.example");//开发地址
    public static final String host = devHost;//开发地址
    public static final String localHost = "192.168.2.19";//本地测试

    public static final String downHost = "http://" + realHost + "/";//下载
    /**
     * BASE_URL and the other non-final URLs can be reassigned at runtime, while the final ones
     * keep the value built from host when the class loads.
     */
    public static String BASE_URL = "http://" + host + ":9091/";//连接服务器
    public static String SOCKET_URL = "ws://" + host + ":9091/msg";//socket连接
    public static String STOMP_URL = "ws://" + host + ":9091/ydx";//STOMP连接
    public static String MERGE_URL = "http://" + realHost + ":9095/";//合并单 + 拼单,上传文件
    public static String PAY_URL = "http://" + realHost + ":9096/";//支付(alipay and wechat)
    public static final String Price_Rule_URL = "http://" + realHost + "/webview/YDValuation/valuation.html";//计价规则
    public static final String LOG_URL = "http://" + host + ":9095/file/upload";//日志上传
    public static final String schedulingUrl = "https://" + host + "/webview/YDddTimeTable/timeTable.html";//演示排班
    public static final String COUPON_URL = "https://" + host + "/webview/YDReceipt/index.html#/sendVoucher";//转发优惠券

}
