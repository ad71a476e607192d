/*
 * Holds one passenger's contact data. The empty constructor leaves every field null. The
 * two-argument constructor fills only the phone and the name. The name has no setter, so it can be
 * given only through that constructor. The other fields are filled through setters.
 */
package com.dorlaria.ydx.dispatcher.model.order;

import java.io.Serializable;

/**
 * 乘客信息
 */
public class Passenger implements Serializable {

    private String name;
    private String cell;
    private String firstName;
    private String lastName;
    private String roomNo;
    private String description;

    public Passenger() {
    }

    /**
     * The order matters: the phone (cell) comes first and the name second, and swapping them
     * stores each in the wrong field.
     */
    public Passenger(String cell, String name) {
        this.cell = cell;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getCell() {
        return cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
