/*
 * Uses the same order record shape as WaitOnLineInfo, but carries def and maxCallTime in place of
 * question; the two waitData classes remain distinct types.
 */
package com.melvivel.client.data;

public class WaitPhoneInfo {
    public String status;
    public String code;
    public String msg;
    public waitData data;
    public class waitData {
        public String buyType;
        public String orderSn;
        public String finaPlannerId;
        public String photo;
        public String fpName;
        public String detail;
        public String price;
        public String payMoney;
        public String def;
        public String maxCallTime;
    }
}
