/*
 * Holds a response that adds one DataBean, with two strings and an int, to whatever it inherits
 * from BaseRequest.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

public class AliPayBean extends BaseRequest{

    /**
     * Stays null until setData is called, so reading getData().getAli() before that throws
     * NullPointerException.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String ali;
        private String order_number;
        /**
         * An int that reads 0 when never set, so an absent id cannot be told apart from a real 0.
         */
        private int through_id;

        public String getAli() {
            return ali;
        }

        public void setAli(String ali) {
            this.ali = ali;
        }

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
    }
}
