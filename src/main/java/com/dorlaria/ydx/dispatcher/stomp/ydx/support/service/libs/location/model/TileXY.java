/*
 * Serializable tile coordinate made of x and y indices, with an optional title and zoom level.
 */
package com.dorlaria.ydx.dispatcher.stomp.ydx.support.service.libs.location.model;

import java.io.Serializable;

public class TileXY implements Serializable {
    public String title;
    public int tileX; //瓦片X坐标。
    public int tileY; //瓦片Y坐标。
    public int levelOfDetail; //瓦片地图缩放比例

    public TileXY() {
    }

    public TileXY(int tileX, int tileY) {
        this.tileX = tileX;
        this.tileY = tileY;
    }

    /**
     * Each constructor sets only the fields it takes; the others keep Java defaults, a null title
     * and a zero level.
     */
    public TileXY(String title, int tileX, int tileY) {
        this.title = title;
        this.tileX = tileX;
        this.tileY = tileY;
    }

    public TileXY(int tileX, int tileY, int levelOfDetail) {
        this.tileX = tileX;
        this.tileY = tileY;
        this.levelOfDetail = levelOfDetail;
    }
}
