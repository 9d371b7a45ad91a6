/*
 * Gson target for the login answer: code, msg and a data object that carries the token; absent
 * fields stay 0 or null.
 */
package com.dalteren.watermarkremoval.bean;

public class LoginBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
