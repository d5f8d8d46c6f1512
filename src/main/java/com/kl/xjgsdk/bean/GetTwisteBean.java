/*
 * Holds a code and one twister as id plus text. The nested DataBean is Serializable too, so the
 * whole answer can be serialized, for example put in a Bundle.
 */
package com.kl.xjgsdk.bean;

import java.io.Serializable;

/**
 * The answer to twiste: one tongue twister.
 */
public class GetTwisteBean implements Serializable {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Also the type of SubmitBean's nextTwiste.
     */
    public static class DataBean implements Serializable {
        /**
         * Stays 0 when read with Gson from JSON that omits "id", because absent fields keep their
         * Java defaults.
         */
        private int id;
        private String content;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
