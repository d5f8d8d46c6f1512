/*
 * Base for the SDK's voice screens. onCreate registers the screen with ActivityUtils, sets the
 * layout, then runs initViews, initListener and initData in that order. Only then does it deal
 * with RECORD_AUDIO: getPermissionToInit runs at once if the permission is held, or from
 * onRequestPermissionsResult once the user grants it. Views passed to setOnClick send their clicks
 * through onClick to processClick. The file helpers recreate the file at a path and hand it to a
 * callback.
 */
package com.kl.xjgsdk.base;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.kl.xjgsdk.okhttps.LoadingDialog;
import com.kl.xjgsdk.okhttps.model.NetWorkListener;
import com.kl.xjgsdk.utils.ActivityUtils;
import com.kl.xjgsdk.utils.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 语音SDK页面的基类：布局、初始化顺序、录音权限、点击和文件
 */
public abstract class YuYinSdkBaseActivity extends Activity implements NetWorkListener, View.OnClickListener {
    /**
     * Request code echoed back in onRequestPermissionsResult; results that carry any other code
     * are ignored there.
     */
    private static final int RECORD_AUDIO_REQUEST = 1001;

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initListener();

    public abstract void initData();

    /**
     * Runs once RECORD_AUDIO is held.
     */
    public abstract void getPermissionToInit();

    public abstract void processClick(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.getInstance().attach(this);
        setContentView(getLayoutId());
        initViews();
        initListener();
        initData();
        // Checked after initData, so getPermissionToInit can rely on the state the three init
        // methods set up.
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            getPermissionToInit();
        } else {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, since one permission is requested. An empty array (a
        // cancelled request) or a denial calls nothing, so getPermissionToInit never runs.
        if (requestCode == RECORD_AUDIO_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getPermissionToInit();
        }
    }

    @Override
    protected void onDestroy() {
        ActivityUtils.getInstance().detach(this);
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    public void setOnClick(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    public void showLoading(String message) {
        LoadingDialog.getInstance().show(this, message);
    }

    public void dismissLoading() {
        LoadingDialog.getInstance().dismiss();
    }

    public void commonTips(String message) {
        ToastUtils.showToast(this, message);
    }

    /**
     * Closes the old stream, creates the file anew and hands it on with a new stream on it.
     */
    public void createFileOutStream(String path, BufferedOutputStream old, FileCallBack callBack) {
        // If closing or creating throws, the error is only printed and the callback is not called.
        try {
            if (old != null) {
                old.close();
            }
            File file = newFile(path);
            // The callback receives the open stream and owns it; passing it back as old on the
            // next call is what closes it.
            callBack.createFileBack(file, new BufferedOutputStream(new FileOutputStream(file)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void createFile(String path, FileBack fileBack) {
        try {
            fileBack.createFile(newFile(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File newFile(String path) throws IOException {
        File file = new File(path);
        // An existing file is deleted first, so the caller always gets an empty file.
        // createNewFile throws IOException when the parent folder is missing.
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        return file;
    }

    public interface FileCallBack {
        void createFileBack(File file, BufferedOutputStream outputStream);
    }

    public interface FileBack {
        void createFile(File file);
    }
}
