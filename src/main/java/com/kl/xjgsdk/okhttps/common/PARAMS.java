/*
 * Builds the header and parameter maps sent with the SDK's HTTP requests; each method creates a
 * new HashMap on every call, so callers can change the result without affecting later requests.
 */
package com.kl.xjgsdk.okhttps.common;

import com.kl.xjgsdk.utils.GsonUtil;
import com.kl.xjgsdk.utils.SPDataUtils;

import java.util.HashMap;

/**
 * description: 请求参数
 */
public class PARAMS {


    public static String FilecontentType = "multipart/form-data";
    public static String contentType = "application/json;charset=UTF-8";


    /**
     * header
     *
     * @return header 的 json
     */
    public static String header(String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("x-auth-token", token);
        // Unlike headerFile, the token map is handed to GsonUtil.ser and that string is returned
        // instead of the map.
        return GsonUtil.ser(params);
    }

    /**
     * 文件请求的 header
     *
     * @return params
     */
    public static HashMap<String, String> headerFile() {
        // The token is read from the stored value under the same header key, with "" passed as the
        // default for when nothing was saved.
        String token = (String) SPDataUtils.get("x-auth-token","");
        HashMap<String, String> params = new HashMap<>();
        params.put("x-auth-token", token);
        params.put("Connection","keep-alive");
        return params;
    }

    /**
     * The init request sends no parameters, so this map stays empty.
     */
    public static HashMap<String, String> twisteinit() {
        HashMap<String, String> params = new HashMap<>();
        return params;
    }

    public static HashMap<String, String> getQuestion(String sceneId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sceneId", sceneId);
        return params;
    }

    /**
     * A null argument is stored as a null value, since HashMap accepts null.
     */
    public static HashMap<String, String> submitAnswer(String audioText, String sceneId, String twisteId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("audioText", audioText);
        params.put("sceneId", sceneId);
        params.put("twisteId", twisteId);
        return params;
    }

    public static HashMap<String, String> replyAnswer(String questionText) {
        HashMap<String, String> params = new HashMap<>();
        params.put("questionText", questionText);
        return params;
    }

}
