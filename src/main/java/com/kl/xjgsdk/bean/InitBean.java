/*
 * A code plus a nested Serializable DataBean whose three strings go together: the scene and the
 * credentials the speech service needs for it.
 */
package com.kl.xjgsdk.bean;

import java.io.Serializable;

/**
 * The answer to twiste/init: the scene and the speech service's token and app key for it.
 */
public class InitBean implements Serializable {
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
        /**
         * getData() is null when the JSON has no data object, so callers check it before reading
         * any of these strings.
         */
        private String aliyunAccessToken;
        private String aliyunAppId;
        /**
         * A scene id is what AppFileUtils.createDir takes to name the folder where that scene's
         * recordings are kept.
         */
        private String sceneId;

        public String getAliyunAccessToken() {
            return aliyunAccessToken;
        }

        public void setAliyunAccessToken(String aliyunAccessToken) {
            this.aliyunAccessToken = aliyunAccessToken;
        }

        public String getAliyunAppId() {
            return aliyunAppId;
        }

        public void setAliyunAppId(String aliyunAppId) {
            this.aliyunAppId = aliyunAppId;
        }

        public String getSceneId() {
            return sceneId;
        }

        public void setSceneId(String sceneId) {
            this.sceneId = sceneId;
        }
    }
}
