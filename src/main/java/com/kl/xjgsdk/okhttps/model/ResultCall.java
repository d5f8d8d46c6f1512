/*
 * Callbacks an enqueued request reports through: start, finish, error, progress, success.
 */
package com.kl.xjgsdk.okhttps.model;

public interface ResultCall {

    void onBefore();

    void onAfter();

    void onError(String message);

    void inProgress(float progress);

    void onSuccess(String response);
}
