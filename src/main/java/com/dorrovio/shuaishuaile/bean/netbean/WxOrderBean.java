/*
 * Carries the nested data of an order reply: an order number, an integer through_id, and the
 * partnerid, prepayid, noncestr, timestamp and sign strings, beside whatever fields BaseRequest
 * adds. The outer class only wraps that DataBean, and each nested field is read and written
 * through its own plain getter and setter.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

public class WxOrderBean extends BaseRequest {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String order_number;
        /**
         * through_id is the only primitive field, so it reads 0 when never set, while every String
         * field reads null.
         */
        private int through_id;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * timestamp is kept as a String rather than a number, so it is handed back exactly as it
         * was set.
         */
        private String timestamp;
        private String sign;

        public String getOrder_number() {
            return order_number;
        }

        public void setOrder_number(String order_number) {
            this.order_number = order_number;
        }

        public int getThrough_id() {
            return through_id;
        }

        public void setThrough_id(int through_id) {
            this.through_id = through_id;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
