/*
 * Gson target for the getUserInfo answer: code, msg and the user's data, where username, nickname,
 * vip and end_time are all strings, so any date handling is left to the caller.
 */
package com.dalteren.watermarkremoval.bean;

public class UserInfo {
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
        private String username;
        private String nickname;
        /**
         * Empty for an ordinary user, else the plan's name.
         */
        private String vip;
        /**
         * Kept exactly as the server sends it, as text.
         */
        private String end_time;

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }

        public String getVip() {
            return vip;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
