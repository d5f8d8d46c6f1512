/*
 * Receives each request's result as a command number and response string.
 */
package com.kl.xjgsdk.okhttps.model;

/**
 * 网络请求结果回调接口
 */
public interface NetWorkListener {

    void onNetCallBack(int command, String response);
}
