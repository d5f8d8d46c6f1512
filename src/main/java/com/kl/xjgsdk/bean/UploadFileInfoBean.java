/*
 * Pairs a recording File with a string key and a boolean uploadType. File is Serializable, so the
 * bean can still be serialized, but that keeps only the path and not the file's bytes.
 */
package com.kl.xjgsdk.bean;

import java.io.File;
import java.io.Serializable;

/**
 * A recording ready for upload.
 */
public class UploadFileInfoBean implements Serializable {
    private File file;
    private String key;
    private boolean uploadType;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isUploadType() {
        return uploadType;
    }

    public void setUploadType(boolean uploadType) {
        this.uploadType = uploadType;
    }
}
