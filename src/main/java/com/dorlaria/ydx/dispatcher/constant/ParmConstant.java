/*
 * Holds app-wide constants for order, driver, payment and server states, along with string keys,
 * regex checks, date patterns, and map and network settings. Every field is static final with a
 * constant initializer, so Java inlines these values into the classes that use them, and those
 * classes must be recompiled after a change. A few values are derived from other constants, such
 * as the read timeout and the payment aliases, so editing the source constant changes those copies
 * too.
 */
package com.dorlaria.ydx.dispatcher.constant;

public class ParmConstant {

    /**
     * The BUSINESS_* codes spread through this class are the Strings "0" to "5" (UNCHECKED,
     * REGISTER, VCODE_LOGIN, FIND_PWD, MODIFY_PWD, RESET_PWD). Because they are Strings, they must
     * be compared with equals, not ==.
     */
    public static final String BUSINESS_FIND_PWD = "3";//忘记密码
    public static final String BUSINESS_MODIFY_PWD = "4";//修改密码
    public static final String DEVICE_TAG = "android";//用户设备标识
    public static final String APPKEY = "YOUR_APP_KEY";//设备唯一标识

    /**
     * -1 is below every other int code in this class, all of which are zero or more, so it cannot
     * collide with any of them.
     */
    public static final int DEFAULT_INTEGER = -1;

    public static final int MAP_DEFAULT_ZOOM = 15;//地图缩放等级
    /**
     * At this scale, a coordinate of 30.123456 degrees corresponds to 30123456, and any digit
     * beyond the sixth decimal has no place.
     */
    public static final double LATLNG_TRANS = 1000000.00;//地图经纬换算,在此大背景下使用6位小数
    public static final int MAP_ANIMATION_TIME = 500;//地图滑动时间 ms
    public static final int NET_TIEM_OUT = 5000;//网络请求超时时间
    /**
     * Derived from NET_TIEM_OUT, so it is 5000 * 2 = 10000 and follows any change to that value.
     */
    public static final int NET_READ_TIME_OUT = NET_TIEM_OUT * 2;//网络请求超时时间
    public static final int PAGE_SIZE = 20;
    public static final int FINISH_REFRESH = 5000;

    /**
     * The three order filters are distinct single bits, so they combine with | without overlap
     * (ORDER_FINISH | ORDER_TODAY = 0x05) and each can be tested with &.
     */
    public static final int ORDER_FINISH = 0x01;//完成订单
    public static final int ORDER_UN_FINISH = 0x02;//待完成订单
    public static final int ORDER_TODAY = 0x04;//今日订单

    public static final int RECEIPT_PERSON = 0;//个人抬头
    public static final int RECEIPT_COMPANY = 1;//公司抬头

    /**
     * The hex values equal the numbers in the names: 0x11 is 17 and 0x15 is 21.
     */
    public static final int FRANCHISEE_STATUS_17 = 0x11;//可订单分配
    public static final int FRANCHISEE_STATUS_21 = 0x15;//冻结

    public static final int DRIVER_STATUS_0 = 0;
    public static final int DRIVER_STATUS_1 = 1;
    public static final int DRIVER_STATUS_17 = 17;
    /**
     * As with the franchisee codes, 0x13 = 19, 0x15 = 21, 0x17 = 23 and 0x19 = 25.
     * DRIVER_STATUS_21 and FRANCHISEE_STATUS_21 share the value 21, so only the field a value came
     * from tells them apart.
     */
    public static final int DRIVER_STATUS_19 = 0x13;//可订单指派
    public static final int DRIVER_STATUS_21 = 0x15;//满员
    public static final int DRIVER_STATUS_23 = 0x17;//排班
    public static final int DRIVER_STATUS_25 = 0x19;//休息

    public static final String TITLE = "title";

    public static final String HEAD_PREFIX = "/upload";

    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";


    /**
     * The MODIFY_ORDER_* codes run from 1 to 14 with no gaps or repeats, so each kind of order
     * change has its own code.
     */
    public static final int MODIFY_ORDER_STATUS = 1;
    public static final int MODIFY_ORDER_PAYMENT_ID = 2;
    public static final int MODIFY_ORDER_CASH_PLEDGE = 3;
    public static final int MODIFY_ORDER_DEPART_TIME = 4;
    public static final int MODIFY_ORDER_RECEIPT = 5;
    public static final int MODIFY_ORDER_DRIVER = 6;
    public static final int MODIFY_ORDER_VEHICLE_TYPE = 7;
    public static final int MODIFY_ORDER_FRANCHISEE = 8;
    public static final int MODIFY_ORDER_JOURNEY_LIST = 9;
    public static final int MODIFY_ORDER_PASSENGER = 10;
    public static final int MODIFY_ORDER_PRICE = 11;//修改计价信息
    public static final int MODIFY_ORDER_REAL_PRICE = 12;
    public static final int MODIFY_ORDER_ = 13;//修改订单信息
    public static final int MODIFY_ORDER_PAYMENT_AND_REAL_PRICE = 14;//修改支付方式 和 订单金额

    //订单信息
    public static final int ORDER_CREATE = 1;//订单已创建
    public static final int ORDER_DRIVER_ACCEPT = 2;//司机已接单
    public static final int ORDER_DRIVER_REFUSE = 3;//公司拒绝订单
    public static final int ORDER_PASSENGER_COME = 4;//司机接到乘客
    public static final int ORDER_ARRIVE = 5;//司机到达乘车位置
    public static final int ORDER_DRIVER_VERIFY = 6;//司机核销
    public static final int ORDER_COMPLETE = 7;//订单完成
    public static final int ORDER_EVALUATE = 8;//订单评价完成
    public static final int ORDER_REFUND = 9;//退款完成
    public static final int ORDER_CANCELED = 10;//乘客取消订单
    public static final int ORDER_CANCEL = 3;//订单取消

    public static final String ORDER_STATUS_YES = "已收款";
    public static final String ORDER_STATUS_NO = "未收款";
    public static final String ORDER_STATUS_BACK = "已回款";


    /**
     * As date-time pattern letters, MM is the month and mm the minute, and HH is the 24-hour
     * clock. Swapping the case of these letters changes which field is printed.
     */
    public static final String FORMAT1 = "MM月dd日 HH:mm";
    public static final String FORMAT2 = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT3 = "MM-dd HH:mm";
    public static final String FORMAT4 = "yyyy-MM-dd HH:mm";
    public static final String FORMAT5 = "MM/dd,HH:mm,";


    /**
     * The heartbeat marker is a String, unlike the int message codes that follow it.
     */
    public static final String SOCKET_XINTIAO = "xintiao";//心跳
    public static final int SOCKET_1201 = 1201;//车辆状态
    public static final int SOCKET_1204 = 1204;//司机接单
    public static final int SOCKET_1203 = 1203;//司机出发
    public static final int SOCKET_1206 = 1206;//司机到达出发地
    public static final int SOCKET_1209 = 1209;//订单取消（司机确认取消）
    public static final int SOCKET_1207 = 1207;//订单取消（乘客操作取消）
    public static final int SOCKET_6000 = 6000;//网约车GPS
    public static final int SOCKET_6001 = 6001;//巡约车GPS
    public static final int SOCKET_1208 = 1208;//行程完成GPS
    public static final int SOCKET_1212 = 1212;//分单失败
    public static final int SOCKET_3001 = 3001;

    public static final String USERINFO = "userinfo";

    public static final String CELL = "cell";
    public static final String CITY = "city";
    public static final String CITY_NAME = "cityName";
    public static final String CHARGE_PRICE = "CHARGE_PRICE";
    public static final String PASSENGER = "PASSENGER";
    public static final String CUR_DAY = "CUR_DAY";
    public static final String CURRENT_TIME = "current_time";

    //支付方式
    public static final int PAYMENT_YES = 1;
    /**
     * PAYMENT_YES and PAYMENT_NO form a 1/0 flag pair, separate from the payment-method codes
     * below.
     */
    public static final int PAYMENT_NO = 0;
    public static final int PAY_MODE_ALIPAY = 1;
    public static final int PAY_MODE_WECHAT = 2;
    /**
     * PAYMENT_FZ takes 1 from PAY_MODE_ALIPAY and PAYMENT_CASH takes 2 from PAY_MODE_WECHAT, and
     * DEFAULT_PAYMENT resolves through PAYMENT_CASH to 2. Changing a PAY_MODE value therefore
     * changes all three. PAYMENT_ALIPAY is 4, not PAY_MODE_ALIPAY's 1, so the two families are
     * separate numberings.
     */
    public static final int PAYMENT_FZ = PAY_MODE_ALIPAY;//房账
    public static final int PAYMENT_CASH = PAY_MODE_WECHAT;//现金
    public static final int PAYMENT_WETCHAT = 3;//扫码
    public static final int PAYMENT_ALIPAY = 4;//支付宝
    public static final int PAYMENT_FREE = 5;//免单
    public static final int PAYMENT_BANK = 6;//公账
    public static final int PAYMENT_BACK = 10;//回款
    public static final int AIRPORT_SERVICEPLACE = 3;//接机

    public static final String BUSINESS_VCODE_LOGIN = "2";//登录

    public static final String BUSINESS_UNCHECKED = "0";//账号未验证
    public static final String BUSINESS_REGISTER = "1";//注册

    public static final String BUSINESS_RESET_PWD = "5";//重置密码
    /**
     * The pattern requires exactly 11 digits: a 1, then a digit from 3 to 9, then nine more. For
     * example, "13812345678" matches, while "12812345678" fails on its second digit and a 10-digit
     * number fails on length.
     */
    public static final String CHECK_PHONE = "^(1[3-9])\\d{9}$";
    public static final int PWD_LENGTH = 6;

    public static final String CHECK_CHINESE = "^[\\u4e00-\\u9fa5_a-zA-Z]+$";//只能是中文或者英文

    public static final String LOGIN_ACCOUNT = "loginAccount";
    public static final String LOGIN_PWD = "loginPwd"; // 密码
    public static final String LOGIN_TOKEM = "token"; // sessionToken
    public static final String LOGIN_STATUS = "loginStatus"; //登录状态： 1: 已登录  0：未登录（需要重新登录）
    public static final String LOGIN_AGAIN = "loginAgain";//账号在其他手机上登录

    //订单类型
    public static final int ORDER_TYPE_NO1 = 1;//里程
    /**
     * Only types 1 to 3 have int codes here; the names below are the matching display labels.
     */
    public static final int ORDER_TYPE_NO2 = 2;//接送机
    public static final int ORDER_TYPE_NO3 = 3;//包车

    public static final String ORDER_TYPE_NO1_NAME = "里程单";
    public static final String ORDER_TYPE_NO2_NAME = "接送机单";
    public static final String ORDER_TYPE_NO3_NAME = "包车单";
    public static final String ORDER_TYPE_NO4_NAME = "多程单";

    //支付
    public static final int DEFAULT_PAYMENT = PAYMENT_CASH;
    public static final String CASH_ORDER = "现金";
    public static final String FREE_ORDER = "免单";
    public static final String FZ_ORDER = "房账";
    public static final String ALIPAY = "支付宝";
    public static final String WECHAT  = "微信";

    //订单详情
    public static final String ORDER_INFO = "orderinfo";
    public static final String ORDER_NO = "ORDER_NO";
    public static final String ORDER_PAYMENT_NO = "ORDER_PAYMENT_NO";
    public static final String ORDER_VEHIClE_TYPE = "ORDER_VEHIClE_TYPE";
    public static final String ORDER_IS_CHARTERED = "ORDER_IS_CHARTERED";
    public static final String ASSIGN_DRIVER_AGAIN = "ASSIGN_DRIVER_AGAIN";
    public static final String CHANNEL_LEAVE = "CHANNEL_LEAVE";
    public static final String CHANNEL_ARRIVE = "CHANNEL_ARRIVE";

    //联系司机
    public static final int CALL_DRIVER = 500;
    public static final String CALL_DRIVER_INFO = "call_driver";
    public static final String CALL_DRIVER_NAME = "call_driver_name";
    public static final String CALL_DRIVER_CELL = "call_driver_cell";

    //注册
    public static final String INVOICE_INFO = "invoiceinfo";

    //分单订单
    public static final int REQUEST_CODE_ASSIGN_DRIVER = 10001;
    public static final int ASSIGN_DRIVER_FAIL = 64;//来自分单页面 分单失败返回参数
    public static final int NO_DRIVER = 59;//暂无可用司机

    //服务器返回状态码
    public static final int SUCCESS = 0;
    /**
     * SUCCESS is 0 and every error code is nonzero, so a zero test separates success from failure.
     * TOKEN_INVALID at 999 sits well apart from the data and network errors 1 to 3.
     */
    public static final int TOKEN_INVALID = 999;//token过期,需重新登录
    public static final int DATA_EMPTY = 1;//未找到数据
    public static final int DATA_ERROR = 2;//数据参数错误
    public static final int NET_ERROR = 3;//网络错误


    public static final String QR_MODE = "QR_MODE";//收款扫码


    public static final String PRICE_AREA = "PRICE_AREA";//计价区间
    public static final int AVAILABLE = 1;
    public static final int NOTAVAILABLE = 0;

    public static final int MAP_LOCATION_TIME = 2000;
    public static final int MAP_LOCATION_CIRCLE_RADIUS = 600;

     /* 可运送乘客数量 1.1, 1.2, 1.3, 1.4, 1.5, 1.6, 1.7, 1.8
     * 轿车	1.9, 1.10，1.11
     * 商务车	1.12 1.13 1.14 1.15
     * 中巴车	1.16
     * 大巴车	1.17
     */
     public static final int VEHICLE_COMFORTABLE1 = 0x1;// 1
     /**
      * The vehicle codes are eight distinct bits from 0x1 to 0x80, so any set of them fits in one
      * byte. For example, 0x2 | 0x8 = 0x0A = 10, and ORing all eight gives 0xFF = 255.
      */
     public static final int VEHICLE_COMFORTABLE2 = 0x2;// 2
     public static final int VEHICLE_COMFORTABLE4 = 0x4;// 3
     public static final int VEHICLE_COMFORTABLE8 = 0x8;// 4
     public static final int VEHICLE_COMFORTABLE16 = 0x10;//5
     public static final int VEHICLE_COMFORTABLE32 = 0x20;
     public static final int VEHICLE_COMFORTABLE64 = 0x40;
     public static final int VEHICLE_COMFORTABLE128 = 0x80;

}
