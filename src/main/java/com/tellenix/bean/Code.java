/*
 * Reads only the status code from a server reply to decide whether it succeeded.
 */
package com.tellenix.bean;

import com.google.gson.Gson;

/**
 * 服务器返回的状态码.
 */
public class Code extends God {

    public static final int SUCCESS = 200;

    public int code;

    /**
     * 返回内容不是JSON或状态码不是200时为false.
     */
    public static boolean isSuccess(String json) {
        try {
            Code code = new Gson().fromJson(json, Code.class);
            // A missing code field leaves 0 and empty input gives a null object; both give false.
            return code != null && code.code == SUCCESS;
        } catch (Exception e) {
            return false;
        }
    }
}
