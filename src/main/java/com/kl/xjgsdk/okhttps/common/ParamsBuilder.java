/*
 * One request's settings, set through chained calls that each return this. params becomes the body
 * only after toStr() copies it into json. getToken builds the headers on every call rather than
 * storing them.
 */
package com.kl.xjgsdk.okhttps.common;

import com.kl.xjgsdk.utils.GsonUtil;

import java.util.HashMap;

/**
 * One request's settings, filled by the screens and ModelSuperImpl and read by ModelBase.
 */
public class ParamsBuilder {
    private String url;
    private HashMap<String, String> params = new HashMap<>();
    private int command;
    private int tryAgainCount;
    private String loadMessage;
    private boolean isShowDialog;
    private boolean onlyOneNet;
    private String tag;
    private String source;
    private String json;

    /**
     * Each call returns a fresh builder with an empty params map, so settings never leak from one
     * request to the next.
     */
    public static ParamsBuilder build() {
        return new ParamsBuilder();
    }

    public ParamsBuilder url(String url) {
        this.url = url;
        return this;
    }

    public ParamsBuilder params(HashMap<String, String> params) {
        this.params = params;
        return this;
    }

    public ParamsBuilder command(int command) {
        this.command = command;
        return this;
    }

    /**
     * Extra attempts after a network failure, so 0 means a single try.
     */
    public ParamsBuilder tryAgainCount(int tryAgainCount) {
        this.tryAgainCount = tryAgainCount;
        return this;
    }

    public ParamsBuilder loadMessage(String loadMessage) {
        this.loadMessage = loadMessage;
        return this;
    }

    public ParamsBuilder isShowDialog(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
        return this;
    }

    /**
     * Fills the JSON body of a POST from the params.
     */
    public void toStr() {
        // A snapshot: changes to params after this call are not in json, so call it once params
        // are final. A map {a=1} becomes {"a":"1"}, with Gson writing the values as strings.
        json = GsonUtil.ser(params);
    }

    public String getUrl() {
        return url;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public int getCommand() {
        return command;
    }

    public int getTryAgainCount() {
        return tryAgainCount;
    }

    public String getLoadMessage() {
        return loadMessage;
    }

    public boolean isShowDialog() {
        return isShowDialog;
    }

    public boolean isOnlyOneNet() {
        return onlyOneNet;
    }

    public String getTag() {
        return tag;
    }

    public String getSource() {
        return source;
    }

    public String getJson() {
        return json;
    }

    /**
     * The request headers, with the stored x-auth-token.
     */
    public HashMap<String, String> getToken() {
        return PARAMS.headerFile();
    }
}
