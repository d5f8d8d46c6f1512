package com.kl.xjgsdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kl.xjgsdk.bean.AliHeaderBean;

/**
 * JSON with Gson, and the two parts of a speech-service message the screens read.
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static String ser(Object object) {
        return gson.toJson(object);
    }

    public static <T> T deser(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * The message's "header": name, status and status_text.
     */
    public static AliHeaderBean getAliStatusBean(String msg) {
        return gson.fromJson(JsonParser.parseString(msg).getAsJsonObject().get("header"), AliHeaderBean.class);
    }

    /**
     * The recognized text in the message's payload, or null when it carries none.
     */
    public static String getAliResult(String msg) {
        JsonObject payload = JsonParser.parseString(msg).getAsJsonObject().getAsJsonObject("payload");
        JsonElement result = payload == null ? null : payload.get("result");
        return result == null ? null : result.getAsString();
    }
}
