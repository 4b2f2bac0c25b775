/*
 * Plain data holder with no logic: a String status, a String info and a list of nested DataBean
 * records, each field exposed through a getter and a setter that read or assign it directly. Field
 * names use underscores as they stand, and the accessor names repeat them, as in getUser_red_id.
 * Nothing is validated, converted or defaulted. Unset String and List fields stay null and unset
 * int fields stay 0, so callers must handle both.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

import java.util.List;

public class UserRed {
    /**
     * Outer status is a String, while DataBean.status is an int; the two are separate fields and
     * neither is converted to the other.
     */
    private String status;
    private String info;
    /**
     * Stays null until setData is called, so getData can return null rather than an empty list.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        // Stores the caller's list reference itself, so later changes the caller makes to that
        // list are visible through getData.
        this.data = data;
    }

    /**
     * One record inside data; a static nested class, so it can be created without an enclosing
     * UserRed instance.
     */
    public static class DataBean {

        /**
         * get_time and valid_time are kept as raw Strings; no parsing or comparison of them
         * happens here.
         */
        private String get_time;
        /**
         * red_type, is_cash, status, pay_type and the ids are ints, so a missing value reads as 0
         * and cannot be told apart from a real 0.
         */
        private int red_type;
        private int is_cash;
        /**
         * sort_num and push_money are Strings even though other counts and ids in this class are
         * ints, so numeric use needs the caller to parse them.
         */
        private String sort_num;
        private int status;
        private String image_small;
        private String push_money;
        private String goods_name;
        private String red_order_code;
        private String owner_user_token;
        private String owner_head_pic;
        private String account_nick_name;
        private String head_pic;
        private String valid_time;
        private int pay_type;
        private int user_red_id;
        private int goods_id;
        private int current_num;

        /**
         * Accessors follow a different order from the field list; each one only reads or assigns
         * its matching field.
         */
        public int getUser_red_id() {
            return user_red_id;
        }

        public void setUser_red_id(int user_red_id) {
            this.user_red_id = user_red_id;
        }

        public int getPay_type() {
            return pay_type;
        }

        public void setPay_type(int pay_type) {
            this.pay_type = pay_type;
        }

        public String getOwner_user_token() {
            return owner_user_token;
        }

        public void setOwner_user_token(String owner_user_token) {
            this.owner_user_token = owner_user_token;
        }

        public String getOwner_head_pic() {
            return owner_head_pic;
        }

        public void setOwner_head_pic(String owner_head_pic) {
            this.owner_head_pic = owner_head_pic;
        }

        public String getAccount_nick_name() {
            return account_nick_name;
        }

        public void setAccount_nick_name(String account_nick_name) {
            this.account_nick_name = account_nick_name;
        }

        public String getRed_order_code() {
            return red_order_code;
        }

        public void setRed_order_code(String red_order_code) {
            this.red_order_code = red_order_code;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public void setHead_pic(String head_pic) {
            this.head_pic = head_pic;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getImage_small() {
            return image_small;
        }

        public void setImage_small(String image_small) {
            this.image_small = image_small;
        }

        public int getCurrent_num() {
            return current_num;
        }

        public void setCurrent_num(int current_num) {
            this.current_num = current_num;
        }

        public String getPush_money() {
            return push_money;
        }

        public void setPush_money(String push_money) {
            this.push_money = push_money;
        }

        public String getValid_time() {
            return valid_time;
        }

        public void setValid_time(String valid_time) {
            this.valid_time = valid_time;
        }

        public String getGet_time() {
            return get_time;
        }

        public void setGet_time(String get_time) {
            this.get_time = get_time;
        }

        public int getRed_type() {
            return red_type;
        }

        public void setRed_type(int red_type) {
            this.red_type = red_type;
        }

        public int getIs_cash() {
            return is_cash;
        }

        public void setIs_cash(int is_cash) {
            this.is_cash = is_cash;
        }

        public String getSort_num() {
            return sort_num;
        }

        public void setSort_num(String sort_num) {
            this.sort_num = sort_num;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
