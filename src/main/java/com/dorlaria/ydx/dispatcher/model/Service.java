package com.dorlaria.ydx.dispatcher.model;

import com.dorlaria.ydx.dispatcher.model.order.ServicePlace;

/**
 * 服务点列表项（dispatcherapp/dpr/getServicePlaceList）
 */
public class Service extends ServicePlace {
}
