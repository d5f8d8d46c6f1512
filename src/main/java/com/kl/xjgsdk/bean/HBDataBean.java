/*
 * Each int field carries a value from the host, and twisterType picks the case the screen handles.
 * The int fields are read as numbers, so their meaning lies in the values the screen compares them
 * with.
 */
package com.kl.xjgsdk.bean;

import java.io.Serializable;

/**
 * The host's reply to the twister screen, routed by twisterType. Gson also reads the numbers
 * when the host sends them as strings ("1").
 */
public class HBDataBean implements Serializable {
    /**
     * Every int field stays 0 when its key is absent, so a reply that omits a field reads the same
     * as one that sends 0.
     */
    private int twisterType;
    private int isOpen;
    private int residueTime;
    private int isLoadMoney;
    private int isLoadNext;
    /**
     * Unlike the int fields, moneyValue and errorMsg stay null when absent and are passed on as
     * text, not parsed here.
     */
    private String moneyValue;
    private String errorMsg;

    public int getTwisterType() {
        return twisterType;
    }

    public void setTwisterType(int twisterType) {
        this.twisterType = twisterType;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public int getResidueTime() {
        return residueTime;
    }

    public void setResidueTime(int residueTime) {
        this.residueTime = residueTime;
    }

    public int getIsLoadMoney() {
        return isLoadMoney;
    }

    public void setIsLoadMoney(int isLoadMoney) {
        this.isLoadMoney = isLoadMoney;
    }

    public int getIsLoadNext() {
        return isLoadNext;
    }

    public void setIsLoadNext(int isLoadNext) {
        this.isLoadNext = isLoadNext;
    }

    public String getMoneyValue() {
        return moneyValue;
    }

    public void setMoneyValue(String moneyValue) {
        this.moneyValue = moneyValue;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
