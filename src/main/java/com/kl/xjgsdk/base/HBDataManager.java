/*
 * Lazy singleton that parses each incoming JSON string into HBDataBean and hands the raw string to
 * one method of the registered DataCall, chosen by twisterType 0 to 4. With no callback set, or
 * any other type, nothing is called, though the string is still parsed.
 */
package com.kl.xjgsdk.base;

import com.kl.xjgsdk.bean.HBDataBean;
import com.kl.xjgsdk.utils.GsonUtil;
import com.kl.xjgsdk.utils.LogUtils;

/**
 * 作用:接收第三者的绕口令数据
 */

public class HBDataManager {
    private static String TAG = "---HBDataManager---";
    private static HBDataManager instance;
    private DataCall call;
    public static HBDataManager getInstance() {
        if (instance == null) {
            instance = new HBDataManager();
        }
        return instance;
    }
    public void setCall(DataCall call) {
        this.call = call;
    }
    public void notify(String s) {
        LogUtils.e(TAG,"绕口令数据面板接收参数："+s);

        final HBDataBean hbParams = GsonUtil.deser(s, HBDataBean.class);
        if (call != null) {

            // Worked case: a string with twisterType 3 reaches only onMoneyValue, carrying the
            // same unparsed text.
            if (hbParams.getTwisterType()==0) {
                call.onInit(s);
            }else if (hbParams.getTwisterType()==1) {
                call.onError(s);
            }else if (hbParams.getTwisterType()==2) {
                call.onOpenOrNot(s);
            }else if (hbParams.getTwisterType()==3) {
                call.onMoneyValue(s);
            }else if (hbParams.getTwisterType()==4) {
                call.onLoadNext(s);
            }
        }
    }
    public interface DataCall {
        //绕口令初始化界面
        void onInit(String s);
        //错误
        void onError(String s);
        //是否打开
        void onOpenOrNot(String s);
        //获取金额
        void onMoneyValue(String s);
        //下一组绕口令
        void onLoadNext(String s);

    }

}
