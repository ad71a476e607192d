/*
 * Serializable holder for one pixel position, stored as two public int coordinates.
 */
package com.dorlaria.ydx.dispatcher.stomp.ydx.support.service.libs.location.model;

import java.io.Serializable;

public class PixelXY implements Serializable {
    public int pixelX; //像素点的X坐标。
    public int pixelY; //像素点的Y坐标。

    public PixelXY(){}
    public PixelXY(int pixelX, int pixelY){
        this.pixelX = pixelX;
        this.pixelY = pixelY;
    }
}
