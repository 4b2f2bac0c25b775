/*
 * Holds a list answer of per-user rows. Each row has a name and head picture, a payment count and
 * total, a red total and count, a refund amount and a master flag. All amounts and counts are
 * Strings, so sums or comparisons must parse them first. data stays null when the answer has none.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

import java.util.List;

public class BillDetail extends BaseRequest {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String user_name;
        private String pay_num;
        private String pay_total_money;
        /**
         * red_total_money and red_num sit beside pay_total_money and pay_num as a second pair of
         * total and count, also kept as text.
         */
        private String red_total_money;
        private String refund_money;
        private String red_num;
        /**
         * master is the only int field, so an absent value reads as 0 while the rest read as null.
         */
        private int master;
        private String head_pic;

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getPay_num() {
            return pay_num;
        }

        public void setPay_num(String pay_num) {
            this.pay_num = pay_num;
        }

        public String getPay_total_money() {
            return pay_total_money;
        }

        public void setPay_total_money(String pay_total_money) {
            this.pay_total_money = pay_total_money;
        }

        public String getRed_total_money() {
            return red_total_money;
        }

        public void setRed_total_money(String red_total_money) {
            this.red_total_money = red_total_money;
        }

        public String getRefund_money() {
            return refund_money;
        }

        public void setRefund_money(String refund_money) {
            this.refund_money = refund_money;
        }

        public String getRed_num() {
            return red_num;
        }

        public void setRed_num(String red_num) {
            this.red_num = red_num;
        }

        public int getMaster() {
            return master;
        }

        public void setMaster(int master) {
            this.master = master;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public void setHead_pic(String head_pic) {
            this.head_pic = head_pic;
        }
    }
}
