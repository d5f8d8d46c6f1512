/*
 * A code plus a DataBean. The DataBean's first three fields match SimilarBean's, and the last two
 * say whether another twister follows and which one it is.
 */
package com.kl.xjgsdk.bean;

import java.io.Serializable;

/**
 * The answer to twiste/upload: how close the reading was, and the next twister if there is one.
 */
public class SubmitBean implements Serializable {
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
        private String similar;
        private String audioStr;
        private String isOverSimilar;
        /**
         * A String flag, so it is compared as text, not tested as a boolean.
         */
        private String existNext;
        /**
         * Reuses GetTwisteBean.DataBean, so the next twister has the same id and content shape as
         * one from twiste. It is null when the JSON has no nextTwiste. Being Serializable keeps
         * SubmitBean serializable.
         */
        private GetTwisteBean.DataBean nextTwiste;

        public String getSimilar() {
            return similar;
        }

        public void setSimilar(String similar) {
            this.similar = similar;
        }

        public String getAudioStr() {
            return audioStr;
        }

        public void setAudioStr(String audioStr) {
            this.audioStr = audioStr;
        }

        public String getIsOverSimilar() {
            return isOverSimilar;
        }

        public void setIsOverSimilar(String isOverSimilar) {
            this.isOverSimilar = isOverSimilar;
        }

        public String getExistNext() {
            return existNext;
        }

        public void setExistNext(String existNext) {
            this.existNext = existNext;
        }

        public GetTwisteBean.DataBean getNextTwiste() {
            return nextTwiste;
        }

        public void setNextTwiste(GetTwisteBean.DataBean nextTwiste) {
            this.nextTwiste = nextTwiste;
        }
    }
}
