/*
 * Gson target for the createOrder answer: code, msg and a data object holding order_no, the field
 * the alipay call sends.
 */
package com.dalteren.watermarkremoval.bean;

public class OrderBean {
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
        private String order_no;

        public String getOrder_no() {
            return order_no;
        }
    }
}
