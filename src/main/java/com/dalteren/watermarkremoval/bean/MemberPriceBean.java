/*
 * Gson target for the vipPrice answer: code, msg and a list of plans, each with an id, a vip name,
 * and current and old prices kept as strings.
 */
package com.dalteren.watermarkremoval.bean;

import java.util.List;

public class MemberPriceBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String vip;
        private String price;
        /**
         * The underscore matches the JSON key, because a plain new Gson() maps keys to field names
         * exactly.
         */
        private String old_price;

        public int getId() {
            return id;
        }

        public String getVip() {
            return vip;
        }

        public String getPrice() {
            return price;
        }

        public String getOld_price() {
            return old_price;
        }
    }
}
