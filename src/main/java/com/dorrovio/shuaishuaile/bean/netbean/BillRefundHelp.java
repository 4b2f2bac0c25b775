/*
 * Carries a status string, an info string and one DataBean that groups counts, money totals, goods
 * details and a list of friend head strings, all behind plain getter and setter pairs with no
 * checks. It does not extend BaseRequest; it declares its own status and info fields instead.
 * Nothing here computes or validates a value: each getter returns exactly what the matching setter
 * last stored, and each field keeps Java's default until then.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

import java.util.List;

public class BillRefundHelp {

    /**
     * Held as a String, so any test against a code must compare text with equals, not with == or a
     * numeric comparison.
     */
    private String status;
    private String info;
    /**
     * Null until setData is called; callers must check it before reading any count or money field.
     */
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created on its own and keeps no reference to an enclosing
     * BillRefundHelp.
     */
    public static class DataBean {
        /**
         * Counts in this class are ints that read 0 when unset, while money amounts are Strings
         * that read null. The amounts must be parsed before any arithmetic: "12.50" + "3.00"
         * concatenates to "12.503.00", whereas new BigDecimal("12.50").add(new BigDecimal("3.00"))
         * gives 15.50.
         */
        private int help_pay_count;
        /**
         * A String amount; new BigDecimal(null) throws NullPointerException, so an unset value
         * must be checked before parsing.
         */
        private String help_through_refund_total_money;
        private String help_through_no_total_money;
        private int help_through_success_luck_count;
        private String help_through_pay_total_money;
        private int help_through_fail_count;
        private String through_single_pay_price;
        /**
         * An int here, while the nested goods class in OrderRefund keeps its sale_volumes as a
         * String.
         */
        private int sale_number;
        private String image_small;
        /**
         * An int code with no constants defined in this class; an unset value reads 0, so 0 cannot
         * be told apart from a missing status.
         */
        private int order_status;
        private String goods_name;
        private String market_price;
        private String goods_standard;
        private int refund_count;
        private String refund_total_money;
        private int help_user_total;
        /**
         * Null until set. The setter stores the caller's list reference and the getter hands back
         * that same object, so changes made through either side show up in both places.
         */
        private List<String> friend_head_list;

        public int getHelp_pay_count() {
            return help_pay_count;
        }

        public void setHelp_pay_count(int help_pay_count) {
            this.help_pay_count = help_pay_count;
        }

        public String getHelp_through_refund_total_money() {
            return help_through_refund_total_money;
        }

        public void setHelp_through_refund_total_money(String help_through_refund_total_money) {
            this.help_through_refund_total_money = help_through_refund_total_money;
        }

        public String getHelp_through_no_total_money() {
            return help_through_no_total_money;
        }

        public void setHelp_through_no_total_money(String help_through_no_total_money) {
            this.help_through_no_total_money = help_through_no_total_money;
        }

        public int getHelp_through_success_luck_count() {
            return help_through_success_luck_count;
        }

        public void setHelp_through_success_luck_count(int help_through_success_luck_count) {
            this.help_through_success_luck_count = help_through_success_luck_count;
        }

        public String getHelp_through_pay_total_money() {
            return help_through_pay_total_money;
        }

        public void setHelp_through_pay_total_money(String help_through_pay_total_money) {
            this.help_through_pay_total_money = help_through_pay_total_money;
        }

        public int getHelp_through_fail_count() {
            return help_through_fail_count;
        }

        public void setHelp_through_fail_count(int help_through_fail_count) {
            this.help_through_fail_count = help_through_fail_count;
        }

        public String getThrough_single_pay_price() {
            return through_single_pay_price;
        }

        public void setThrough_single_pay_price(String through_single_pay_price) {
            this.through_single_pay_price = through_single_pay_price;
        }

        public int getSale_number() {
            return sale_number;
        }

        public void setSale_number(int sale_number) {
            this.sale_number = sale_number;
        }

        public String getImage_small() {
            return image_small;
        }

        public void setImage_small(String image_small) {
            this.image_small = image_small;
        }

        public int getOrder_status() {
            return order_status;
        }

        public void setOrder_status(int order_status) {
            this.order_status = order_status;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getMarket_price() {
            return market_price;
        }

        public void setMarket_price(String market_price) {
            this.market_price = market_price;
        }

        public String getGoods_standard() {
            return goods_standard;
        }

        public void setGoods_standard(String goods_standard) {
            this.goods_standard = goods_standard;
        }

        public int getRefund_count() {
            return refund_count;
        }

        public void setRefund_count(int refund_count) {
            this.refund_count = refund_count;
        }

        public String getRefund_total_money() {
            return refund_total_money;
        }

        public void setRefund_total_money(String refund_total_money) {
            this.refund_total_money = refund_total_money;
        }

        public int getHelp_user_total() {
            return help_user_total;
        }

        public void setHelp_user_total(int help_user_total) {
            this.help_user_total = help_user_total;
        }

        /**
         * Returns the stored list itself, so a caller that adds or removes entries changes this
         * bean's contents.
         */
        public List<String> getFriend_head_list() {
            return friend_head_list;
        }

        /**
         * Stores the given reference without copying it; passing null clears the list, and the
         * getter will then return null.
         */
        public void setFriend_head_list(List<String> friend_head_list) {
            this.friend_head_list = friend_head_list;
        }
    }
}
