/*
 * Serializable record of one map tile: its quad key, corner points, zoom level and center point.
 */
package com.dorlaria.ydx.dispatcher.stomp.ydx.support.service.libs.location.model;

import java.io.Serializable;

public class TileInfo implements Serializable {
    public String quadKey; //瓦片编码
    public LatLong startPoint; //瓦片左上角坐标
    public LatLong endPoint; //瓦片右下角坐标
    public int levelOfDetail; //瓦片地图缩放比例
    public LatLong centerPoint; //瓦片的中心坐标
    public TileInfo(){}
    /**
     * Sets only the key and the two corners; levelOfDetail stays 0 and centerPoint stays null.
     */
    public TileInfo(String quadkey, LatLong startpoint, LatLong endpoint){
        this.quadKey = quadkey;
        this.startPoint = startpoint;
        this.endPoint = endpoint;
    }
}
