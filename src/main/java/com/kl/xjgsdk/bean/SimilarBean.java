/*
 * Carries the same three strings as SubmitBean.DataBean's first fields, without existNext and
 * nextTwiste. All three are text, so a score in similar must be parsed before any numeric
 * comparison.
 */
package com.kl.xjgsdk.bean;

import java.io.Serializable;

/**
 * What the host receives in YYHBCallBack.onSimilar.
 */
public class SimilarBean implements Serializable {
    private String similar;
    private String audioStr;
    private String isOverSimilar;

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
}
