package com.kl.xjgsdk.okhttps.common;

/**
 *  网络请求的 定义
 */
public class HttpUrlConst {

    //网络可用
    public static final String NET_OK = "netOK";
    //网络不可用，请检查网络
    public static final String NET_NO_LINKING = "网络不可用,请检查网络";
    //网络请求失败
    public static final String NET_ON_FAILURE = "netFaiure";
    //服务器异常啦
    public static final String SERVER_ERROR = "啊哦~服务器异常了";
    //本地cookie的key
    public static final String COOKIE_DATA = "cookieData";
    //加载层是否响应外部点击
    public static boolean touchOUTSIDE;
    //正在识别中
    public static final String identifyTxt = "正在识别中";
    //正在加载中
    public static final String loadingTxt = "正在加载中";


    //默认的地址，系统属性 xjgsdk.server 可以替换它
    public final static String DEFAULT_SERVER = System.getProperty("xjgsdk.server", "http://service.example:18001/xjg/demo/");

    // 接口
    // get请求获取问题list
    public final static String TWISTE_GETQUESTION_GET = DEFAULT_SERVER + "twiste";
    // get请求 初始化
    public final static String TWISTE_INIT_GET = DEFAULT_SERVER + "twiste/init";
    //  答案 提交
    public final static String SUBMIT_ANSWER_POST = DEFAULT_SERVER + "twiste/upload";
    //  问答 提问
    public final static String REPLY_ANSWER_POST = DEFAULT_SERVER + "reply";


}
