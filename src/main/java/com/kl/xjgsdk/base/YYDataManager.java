/*
 * Lazy singleton passing each notify string straight to the last DataCall set.
 */
package com.kl.xjgsdk.base;

public class YYDataManager {
    private static YYDataManager instance;
    private DataCall call;

    public static YYDataManager getInstance() {
        if (instance == null) {
            instance = new YYDataManager();
        }
        return instance;
    }

    public void setCall(DataCall call) {
        this.call = call;
    }

    /**
     * setCall must come first; with no callback, call is null.
     */
    public void notify(String s) {
        call.onCall(s);
    }

    public interface DataCall {
        void onCall(String s);
    }
}
