/*
 * Holds one DataBean that mixes account fields (member type, head picture, star value, province),
 * goods fields (stock, prices, images, sale volume) and money figures, and inherits the rest of
 * its members from BaseRequest. The DataBean fields are stored as a mix of ints, doubles and
 * Strings, often for values that look alike, so each getter's return type must be checked before
 * any arithmetic or comparison. Getters and setters only store and return values; nothing is
 * derived or validated.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

public class SysInfoBean extends BaseRequest {

    /**
     * Null until setData is called; check it before reading any field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an outer SysInfoBean and keeps no reference to
     * one.
     */
    public static class DataBean {
        /**
         * A double, while free_money2, ling_money and luck_money are Strings. Doubles cannot hold
         * most decimal fractions exactly: 0.1 + 0.2 yields 0.30000000000000004, so sums of these
         * values need rounding before display.
         */
        private double free_money;
        /**
         * An int flag kept separately from the head_pic String; setting one never updates the
         * other.
         */
        private int is_head_pic;
        private int member_type;
        private int goods_num;
        private int helper_num;
        /**
         * A raw date String; ordering or comparing it needs parsing first.
         */
        private String end_date;
        private int shuai_num;
        /**
         * Reads 0 when unset; its getter and setter sit further down, among the image accessors.
         */
        private int id;
        private int stock;
        /**
         * Its getter appears above the image fields and its setter below them; member order has no
         * effect in Java.
         */
        private String name;

        public String getPerson_num() {
            return person_num;
        }

        public void setPerson_num(String person_num) {
            this.person_num = person_num;
        }

        /**
         * A String, so numeric use needs Integer.parseInt, which throws on null or non-numeric
         * text.
         */
        private String person_num;
        public String getLing_money() {
            return ling_money;
        }

        public void setLing_money(String ling_money) {
            this.ling_money = ling_money;
        }

        private String ling_money;
        /**
         * A String beside the double free_money; the two are separate fields, and nothing here
         * converts between them.
         */
        private String free_money2;

        public String getFree_money2() {
            return free_money2;
        }

        public void setFree_money2(String free_money2) {
            this.free_money2 = free_money2;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        private String province;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public String getImage_big() {
            return image_big;
        }

        public void setImage_big(String image_big) {
            this.image_big = image_big;
        }

        public String getImage_small() {
            return image_small;
        }

        public void setImage_small(String image_small) {
            this.image_small = image_small;
        }

        private String image_big;
        private String image_small;

        public void setName(String name) {
            this.name = name;
        }

        public String getStar_value() {
            return star_value;
        }

        public void setStar_value(String star_value) {
            this.star_value = star_value;
        }

        /**
         * A String here, while GoodsInfoBean.DataBean keeps star_value as an int, so copying
         * between the two needs a conversion.
         */
        private String star_value;
        private String head_pic;


        public String getHead_pic() {
            return head_pic;
        }

        public void setHead_pic(String head_pic) {
            this.head_pic = head_pic;
        }

        public int getIs_head_pic() {
            return is_head_pic;
        }

        public void setIs_head_pic(int is_head_pic) {
            this.is_head_pic = is_head_pic;
        }

        public int getMember_type() {
            return member_type;
        }

        public void setMember_type(int member_type) {
            this.member_type = member_type;
        }

        public int getGoods_num() {
            return goods_num;
        }

        public void setGoods_num(int goods_num) {
            this.goods_num = goods_num;
        }

        public int getHelper_num() {
            return helper_num;
        }

        public void setHelper_num(int helper_num) {
            this.helper_num = helper_num;
        }

        public String getEnd_date() {
            return end_date;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public int getShuai_num() {
            return shuai_num;
        }

        public void setShuai_num(int shuai_num) {
            this.shuai_num = shuai_num;
        }

        public double getFree_money() {
            return free_money;
        }

        public void setFree_money(double free_money) {
            this.free_money = free_money;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public String getSale_volumes() {
            return sale_volumes;
        }

        public void setSale_volumes(String sale_volumes) {
            this.sale_volumes = sale_volumes;
        }

        /**
         * A String, while current_stock and stock next to it are ints.
         */
        private String sale_volumes;

        public int getCurrent_stock() {
            return current_stock;
        }

        public void setCurrent_stock(int current_stock) {
            this.current_stock = current_stock;
        }

        private int current_stock;

        public String getMarket_price() {
            return market_price;
        }

        public void setMarket_price(String market_price) {
            this.market_price = market_price;
        }

        private String market_price;

        public double getBao_money() {
            return bao_money;
        }

        public void setBao_money(double bao_money) {
            this.bao_money = bao_money;
        }

        /**
         * Another double amount; the same rounding caveat as free_money applies.
         */
        private double bao_money;

        public String getTotal_push_money() {
            return total_push_money;
        }

        public void setTotal_push_money(String total_push_money) {
            this.total_push_money = total_push_money;
        }

        /**
         * A String total that reads null when unset.
         */
        private String total_push_money;

        public int getRefund_status() {
            return refund_status;
        }

        public void setRefund_status(int refund_status) {
            this.refund_status = refund_status;
        }

        /**
         * An int that reads 0 when unset, so a missing refund status cannot be told apart from 0.
         */
        private int refund_status;

        public String getLuck_money() {
            return luck_money;
        }

        public void setLuck_money(String luck_money) {
            this.luck_money = luck_money;
        }

        private String luck_money;

        public int getQuick_finish() {
            return quick_finish;
        }

        public void setQuick_finish(int quick_finish) {
            this.quick_finish = quick_finish;
        }

        /**
         * An int flag rather than a boolean; an unset value reads 0.
         */
        private int quick_finish;
    }
}
