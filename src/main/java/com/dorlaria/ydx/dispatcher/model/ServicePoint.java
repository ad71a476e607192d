package com.dorlaria.ydx.dispatcher.model;

import com.dorlaria.ydx.dispatcher.model.order.ServicePlace;

/**
 * 服务点列表项（dispatcherapp/dpr/getServicePlaceList），地图标记用
 */
public class ServicePoint extends ServicePlace {
}
