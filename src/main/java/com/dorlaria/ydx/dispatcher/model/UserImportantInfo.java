package com.dorlaria.ydx.dispatcher.model;

import com.dorlaria.ydx.dispatcher.model.order.ServicePlace;

/**
 * 用户所在服务点（ydxapp/serviceplace/getServicePlaceByUser）：价格码、优惠码、城市
 */
public class UserImportantInfo extends ServicePlace {
}
