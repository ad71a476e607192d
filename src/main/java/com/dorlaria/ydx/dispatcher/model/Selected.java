/*
 * Selectable option with a display code name; the constructor sets only codeName, leaving
 * available at 0.
 */
package com.dorlaria.ydx.dispatcher.model;

/**
 * 选择项（价格区域、发票类型等）
 */
public class Selected {

    private String codeName;
    private int available;

    public Selected(String codeName) {
        this.codeName = codeName;
    }

    public String getCodeName() {
        return codeName;
    }

    public int getAvailable() {
        return available;
    }
}
