/*
 * A code plus a nested Serializable DataBean. All of the DataBean's values are strings, read as
 * the backend sends them.
 */
package com.kl.xjgsdk.bean;

import java.io.Serializable;

/**
 * The answer to reply: the text to speak and the gift switch.
 */
public class ReplyAnswerBean implements Serializable {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String answer;
        /**
         * A String, not a boolean, so a check on it compares the exact text the backend sends.
         */
        private String switchGift;

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getSwitchGift() {
            return switchGift;
        }

        public void setSwitchGift(String switchGift) {
            this.switchGift = switchGift;
        }
    }
}
