/*
 * Sends GET, POST and multipart upload requests through EasyOk, filling each request from a
 * ParamsBuilder and returning the outcome to one NetWorkListener as a command number plus a
 * string. Each send method first picks a Context from the listener and derives a default tag. It
 * then builds and enqueues the request with a ResultCall whose callbacks show and dismiss the
 * shared LoadingDialog, toast errors and post the listener call through EasyOk's delivery.
 * Transport errors and gateway-style text bodies are turned into a serialized ResponModel, so on
 * both the error and success paths the listener receives a string keyed by the builder's command.
 */
package com.kl.xjgsdk.okhttps.model;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.kl.xjgsdk.base.YuYinSdk;
import com.kl.xjgsdk.bean.basebean.ResponModel;
import com.kl.xjgsdk.okhttps.EasyOk;
import com.kl.xjgsdk.okhttps.LoadingDialog;
import com.kl.xjgsdk.okhttps.common.ParamsBuilder;
import com.kl.xjgsdk.utils.GsonUtil;
import com.kl.xjgsdk.utils.LogUtils;
import com.kl.xjgsdk.utils.ToastUtils;

import java.io.File;

public abstract class ModelBase {
    /**
     * Prefix for the success log lines written by all three senders.
     */
    private String TAG = "ModelBase: ";

    /**
     * Context for the dialog and toasts comes from the listener itself when it is an Activity,
     * from its host activity when it is a Fragment, and otherwise from the SDK-wide context; a
     * Fragment not attached to an activity yields null here.
     */
    public void sendOkHttpGet(final ParamsBuilder paramsBuilder, final NetWorkListener netWorkListener) {
        Context tempContext = null;
        if (netWorkListener instanceof Activity) {
            tempContext = ((Activity) netWorkListener);
        } else if (netWorkListener instanceof AppCompatActivity) {
            tempContext = ((AppCompatActivity) netWorkListener);
        } else if (netWorkListener instanceof Fragment) {
            tempContext = ((Fragment) netWorkListener).getActivity();
        } else {
            tempContext = YuYinSdk.getContext();
        }
        final Context context = tempContext;
        String tempTag = paramsBuilder.getTag();
        // Without an explicit tag, every GET from the same listener class shares one tag, the text
        // "class " followed by the listener's full class name, and that tag goes to EasyOk
        // together with the onlyOneNet flag.
        final String tag = TextUtils.isEmpty(tempTag) ? netWorkListener.getClass().toString() : tempTag;
        // The builder's token is applied through headers() for GET, while POST and upload pass it
        // through token().
        EasyOk.get().url(paramsBuilder.getUrl()).tag(tag).headers(paramsBuilder.getToken()).params(paramsBuilder.getParams())
                .onlyOneNet(paramsBuilder.isOnlyOneNet()).tryAgainCount(paramsBuilder.getTryAgainCount()).build().enqueue(new ResultCall() {

            @Override
            public void onBefore() {
                // The dialog is opened only when the builder asks for it, and a null context then
                // fails fast with a NullPointerException before LoadingDialog is touched.
                if(paramsBuilder.isShowDialog()){
                    if(context == null){
                        throw new NullPointerException("context is null");
                    }
                    LoadingDialog.getInstance().show(context,paramsBuilder.getLoadMessage());
                }
            }

            @Override
            public void onAfter() {
                // This dismiss runs even when the request never showed a dialog, because it does
                // not check isShowDialog.
                LoadingDialog.getInstance().dismiss();
            }

            @Override
            public void onError(final String message) {
                // The raw error text is toasted and also wrapped in a ResponModel with code -2222,
                // which is serialized so the listener gets a JSON string even on failure.
                ToastUtils.showToast(context,message);
                // The listener call is posted through EasyOk's delivery rather than invoked
                // directly inside this callback.
                EasyOk.getInstance().getmDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        ResponModel resModel = new ResponModel();
                        resModel.setCode(-2222);
                        resModel.setMsg(message);
                        // The builder's command is echoed back so a single listener can tell apart
                        // the replies to several different requests.
                        netWorkListener.onNetCallBack(paramsBuilder.getCommand(), GsonUtil.ser(resModel));
                    }
                });
            }

            @Override
            public void onSuccess(final String response) {
                // Logs url, command, params and the raw body together so a reply can be matched to
                // the request that produced it.
                LogUtils.i(TAG,"command->url->" + paramsBuilder.getUrl() + "->" + paramsBuilder.getCommand() + "\n参数-->"+paramsBuilder.getParams() + " 请求返回信息。" + response);
                // Only bodies that do not start with a brace are screened: "<html>502 Bad
                // Gateway</html>" becomes code -1111 with a fixed server-error message, while
                // "{\"msg\":\"Not Found\"}" starts with a brace and passes through unchanged, as
                // does any non-JSON text without either phrase.
                if (!response.startsWith("{") && (response.contains("502 Bad Gateway") || response.contains("Not Found"))) {
                    EasyOk.getInstance().getmDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            ResponModel resModel = new ResponModel();
                            resModel.setCode(-1111);
                            resModel.setMsg("服务器异常，请联系管理员");
                            netWorkListener.onNetCallBack(paramsBuilder.getCommand(), GsonUtil.ser(resModel));
                        }
                    });
                } else {
                    EasyOk.getInstance().getmDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            // The body is forwarded as the raw string; parsing it is left to the
                            // listener, which uses the command to know what shape to expect.
                            netWorkListener.onNetCallBack(paramsBuilder.getCommand(), response);
                        }
                    });
                }
            }

            @Override
            public void inProgress(float progress) {
            }
        });
    }

    public void sendOkHttpPost(final ParamsBuilder paramsBuilder, final NetWorkListener netWorkListener) {
        // toStr() is called before anything else is read from the builder, and its return value,
        // if any, is not used.
        paramsBuilder.toStr();
        Context tempContext = null;
        if (netWorkListener instanceof Activity) {
            tempContext = ((Activity) netWorkListener);
        } else if (netWorkListener instanceof AppCompatActivity) {
            tempContext = ((AppCompatActivity) netWorkListener);
        } else if (netWorkListener instanceof Fragment) {
            tempContext = ((Fragment) netWorkListener).getActivity();
        } else {
            tempContext = YuYinSdk.getContext();
        }
        final Context context = tempContext;
        String tempSource = paramsBuilder.getSource();
        // The source defaults to the listener's simple class name; it is sent with the request and
        // is also part of the default tag.
        String source = TextUtils.isEmpty(tempSource) ? netWorkListener.getClass().getSimpleName() : tempSource;
        String tempTag = paramsBuilder.getTag();
        // The default POST tag joins url, JSON body and source, e.g. url "/a", json "{\"id\":1}"
        // and source "MainActivity" give "/a{\"id\":1}MainActivity". Only identical bodies from
        // the same sender therefore share a tag, unlike GET, where every request from one listener
        // class shares one tag. A null json adds the text "null".
        String tag = TextUtils.isEmpty(tempTag) ? paramsBuilder.getUrl() + paramsBuilder.getJson() + source : tempTag;
        EasyOk.post().url(paramsBuilder.getUrl()).tag(tag).source(source).token(paramsBuilder.getToken()).params(paramsBuilder.getParams()).json(paramsBuilder.getJson())
                .onlyOneNet(paramsBuilder.isOnlyOneNet()).tryAgainCount(paramsBuilder.getTryAgainCount()).build().enqueue(new ResultCall() {

            @Override
            public void onBefore() {
                if(paramsBuilder.isShowDialog()){
                    if(context == null){
                        throw new NullPointerException("context is null");
                    }
                    LoadingDialog.getInstance().show(context,paramsBuilder.getLoadMessage());
                }
            }

            @Override
            public void onAfter() {
                LoadingDialog.getInstance().dismiss();
            }

            @Override
            public void onError(final String message) {
                ToastUtils.showToast(context,message);
                EasyOk.getInstance().getmDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        ResponModel resModel = new ResponModel();
                        resModel.setCode(-2222);
                        resModel.setMsg(message);
                        netWorkListener.onNetCallBack(paramsBuilder.getCommand(), GsonUtil.ser(resModel));
                    }
                });
            }

            @Override
            public void onSuccess(final String response) {
                // POST logs the response through Log.e and leaves out the params, whereas GET logs
                // them through LogUtils.i.
                Log.e(TAG, "command->url->" + paramsBuilder.getUrl() + "->" + paramsBuilder.getCommand() + " 请求返回信息。" + response);
                // This uses the same screening as the GET path: non-JSON gateway or not-found text
                // becomes a -1111 ResponModel, and anything else is passed on as is.
                if (!response.startsWith("{") && (response.contains("502 Bad Gateway") || response.contains("Not Found"))) {
                    EasyOk.getInstance().getmDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            ResponModel resModel = new ResponModel();
                            resModel.setCode(-1111);
                            resModel.setMsg("服务器异常，请联系管理员");
                            netWorkListener.onNetCallBack(paramsBuilder.getCommand(), GsonUtil.ser(resModel));
                        }
                    });
                } else {
                    EasyOk.getInstance().getmDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            netWorkListener.onNetCallBack(paramsBuilder.getCommand(), response);
                        }
                    });
                }
            }

            @Override
            public void inProgress(float progress) {
            }
        });
    }

    /**
     * Upload sends the file with the form params and no JSON body; context and default tag are
     * derived exactly as for GET.
     */
    public void sendOkHttpUpload(final ParamsBuilder paramsBuilder, final NetWorkListener netWorkListener,final File file) {
        Context tempContext = null;
        if (netWorkListener instanceof Activity) {
            tempContext = ((Activity) netWorkListener);
        } else if (netWorkListener instanceof AppCompatActivity) {
            tempContext = ((AppCompatActivity) netWorkListener);
        } else if (netWorkListener instanceof Fragment) {
            tempContext = ((Fragment) netWorkListener).getActivity();
        } else {
            tempContext = YuYinSdk.getContext();
        }
        final Context context = tempContext;
        String tempTag = paramsBuilder.getTag();
        final String tag = TextUtils.isEmpty(tempTag) ? netWorkListener.getClass().toString() : tempTag;
        EasyOk.upload().url(paramsBuilder.getUrl()).token(paramsBuilder.getToken()).tag(tag).file(file).params(paramsBuilder.getParams())
                .onlyOneNet(paramsBuilder.isOnlyOneNet()).tryAgainCount(paramsBuilder.getTryAgainCount()).build().enqueue(new ResultCall() {

            @Override
            public void onBefore() {
                if(paramsBuilder.isShowDialog()){
                    if(context == null){
                        throw new NullPointerException("context is null");
                    }
                    LoadingDialog.getInstance().show(context,paramsBuilder.getLoadMessage());
                }
            }

            @Override
            public void onAfter() {
                LoadingDialog.getInstance().dismiss();
            }

            @Override
            public void onError(final String message) {
                ToastUtils.showToast(context,message);
                EasyOk.getInstance().getmDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        ResponModel resModel = new ResponModel();
                        resModel.setCode(-2222);
                        resModel.setMsg(message);
                        netWorkListener.onNetCallBack(paramsBuilder.getCommand(), GsonUtil.ser(resModel));
                    }
                });
            }

            @Override
            public void onSuccess(final String response) {
                Log.e(TAG, "command->url->" + paramsBuilder.getUrl() + "->" + paramsBuilder.getCommand() + " 请求返回信息。" + response);
                // Upload replies are screened the same way, so a gateway error page returned after
                // a file transfer also reaches the listener as code -1111.
                if (!response.startsWith("{") && (response.contains("502 Bad Gateway") || response.contains("Not Found"))) {
                    EasyOk.getInstance().getmDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            ResponModel resModel = new ResponModel();
                            resModel.setCode(-1111);
                            resModel.setMsg("服务器异常，请联系管理员");
                            netWorkListener.onNetCallBack(paramsBuilder.getCommand(), GsonUtil.ser(resModel));
                        }
                    });
                } else {
                    EasyOk.getInstance().getmDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            netWorkListener.onNetCallBack(paramsBuilder.getCommand(), response);
                        }
                    });
                }
            }

            @Override
            public void inProgress(float progress) {
            }
        });
    }
}
