/*
 * Holds the invoice choice of an order. Paper versus electronic and person versus company are kept
 * as 0/1 ints. Name, identity number, phone and email have no setters, so the six-argument
 * constructor is their only source. isSend and requestGmt have neither setters nor constructor
 * arguments, so nothing shown here sets them. Amount, address and description are set through
 * setters.
 */
package com.dorlaria.ydx.dispatcher.model.order;

import java.io.Serializable;

/**
 * 发票信息；默认不开发票（与 R.string.no_invoice 相同）
 */
public class Receipt implements Serializable {

    /**
     * The empty constructor keeps this default; the six-argument constructor always overwrites it,
     * even with null.
     */
    private String type = "不开发票";
    private String title;
    private String name;
    private String identityNo;
    private String cell;
    private String email;
    private String address;
    private String description;
    private int amount;
    private int isPrint; // 0 电子发票, 1 纸质发票
    private int isSend;
    private int receiptType; // 0 个人, 1 公司
    /**
     * No setter and no constructor argument; the shown code only reads it.
     */
    private long requestGmt;

    public Receipt() {
    }

    /**
     * Sets only the type and the contact fields. Address and description stay null, and amount,
     * isPrint, isSend, receiptType and requestGmt stay 0.
     */
    public Receipt(String type, String title, String name, String identityNo, String cell,
                   String email) {
        this.type = type;
        this.title = title;
        this.name = name;
        this.identityNo = identityNo;
        this.cell = cell;
        this.email = email;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public String getCell() {
        return cell;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getIsPrint() {
        return isPrint;
    }

    public void setIsPrint(int isPrint) {
        this.isPrint = isPrint;
    }

    public int getIsSend() {
        return isSend;
    }

    public int getReceiptType() {
        return receiptType;
    }

    public void setReceiptType(int receiptType) {
        this.receiptType = receiptType;
    }

    public long getRequestGmt() {
        return requestGmt;
    }
}
