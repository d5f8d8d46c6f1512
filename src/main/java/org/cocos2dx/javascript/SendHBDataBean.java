/*
 * Serializable holder with a private field and a plain getter and setter for each value; nothing
 * is checked or derived. It carries an open state, a money value and an error message as text, a
 * residue time and integer flags, and a nested userInfoBean with a head icon and nick name.
 */
package org.cocos2dx.javascript;

import java.io.Serializable;

public class SendHBDataBean implements Serializable {
    /**
     * Text, not a boolean, so callers compare string values.
     */
    private String isOpen;
    private int residueTime;
    private String moneyValue;
    /**
     * Integer flag; an unset flag reads as 0.
     */
    private int isLoadMoney;
    private int twisterType;
    private int isLoadNext;
    /**
     * Null until setUserInfo is called.
     */
    private userInfoBean userInfo;
    private String errorMsg;

    public int getTwisterType() {
        return twisterType;
    }

    public void setTwisterType(int twisterType) {
        this.twisterType = twisterType;
    }

    public userInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(userInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Static nested class, so it can be created without an outer instance.
     */
    public static class userInfoBean {
        private String headIcon;
        private String userNickName;

        public String getHeadIcon() {
            return headIcon;
        }

        public void setHeadIcon(String headIcon) {
            this.headIcon = headIcon;
        }

        public String getUserNickName() {
            return userNickName;
        }

        public void setUserNickName(String userNickName) {
            this.userNickName = userNickName;
        }
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public int getResidueTime() {
        return residueTime;
    }

    public void setResidueTime(int residueTime) {
        this.residueTime = residueTime;
    }

    public String getMoneyValue() {
        return moneyValue;
    }

    public void setMoneyValue(String moneyValue) {
        this.moneyValue = moneyValue;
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

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
