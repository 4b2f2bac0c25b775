/*
 * Holds one user profile under a BaseRequest subclass. It covers name, picture, money, goods
 * count, rank, star values, hero fields, permission and auth ints, pay type, and location and
 * account text. Values pass unchanged through setters and getters; nothing is derived, parsed or
 * validated. Some related values use different types, such as the int star_value beside the String
 * star_value_total_out, so combining them needs conversion. Unset ints read 0 and unset Strings
 * read null.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

public class UserInfoBean extends BaseRequest {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String name;
        private String head_pic;
        /**
         * money is a String, so any arithmetic needs parsing, and null means it was never set.
         */
        private String money;
        private int goods_num;
        private int rank;
        /**
         * star_value is an int while star_value_total_out is text, so adding or comparing them
         * needs parsing.
         */
        private int star_value;
        private String star_value_total_out;
        /**
         * is_update_star_value is a String, not a boolean or int, so any check on it must compare
         * text.
         */
        private String is_update_star_value;
        /**
         * The three hero fields are set separately: an int id, a String end time and a String mark
         * number. Nothing here keeps them together.
         */
        private int hero_goods_id;
        private String hero_end_time;
        private String hero_mark_num;
        /**
         * get_name_pic_from and get_red_permission are bare ints with no range check here.
         */
        private int get_name_pic_from;
        private int get_red_permission;
        /**
         * auth_wx, auth_ali and auth_type are independent ints, so setting one does not change the
         * others.
         */
        private int auth_wx;
        private int auth_ali;
        private int auth_type;
        /**
         * pay_type is an int returned exactly as set.
         */
        private int pay_type;
        /**
         * province, location and address are separate Strings, and no combined form is built.
         */
        private String province;
        private String location;
        private String address;
        /**
         * account is text with no format check, so it holds whatever was set.
         */
        private String account;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public void setHead_pic(String head_pic) {
            this.head_pic = head_pic;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public int getGoods_num() {
            return goods_num;
        }

        public void setGoods_num(int goods_num) {
            this.goods_num = goods_num;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getStar_value() {
            return star_value;
        }

        public void setStar_value(int star_value) {
            this.star_value = star_value;
        }

        public String getStar_value_total_out() {
            return star_value_total_out;
        }

        public void setStar_value_total_out(String star_value_total_out) {
            this.star_value_total_out = star_value_total_out;
        }

        public String getIs_update_star_value() {
            return is_update_star_value;
        }

        public void setIs_update_star_value(String is_update_star_value) {
            this.is_update_star_value = is_update_star_value;
        }

        public int getHero_goods_id() {
            return hero_goods_id;
        }

        public void setHero_goods_id(int hero_goods_id) {
            this.hero_goods_id = hero_goods_id;
        }

        public String getHero_end_time() {
            return hero_end_time;
        }

        public void setHero_end_time(String hero_end_time) {
            this.hero_end_time = hero_end_time;
        }

        public String getHero_mark_num() {
            return hero_mark_num;
        }

        public void setHero_mark_num(String hero_mark_num) {
            this.hero_mark_num = hero_mark_num;
        }

        public int getGet_name_pic_from() {
            return get_name_pic_from;
        }

        public void setGet_name_pic_from(int get_name_pic_from) {
            this.get_name_pic_from = get_name_pic_from;
        }

        public int getGet_red_permission() {
            return get_red_permission;
        }

        public void setGet_red_permission(int get_red_permission) {
            this.get_red_permission = get_red_permission;
        }

        public int getAuth_wx() {
            return auth_wx;
        }

        public void setAuth_wx(int auth_wx) {
            this.auth_wx = auth_wx;
        }

        public int getAuth_ali() {
            return auth_ali;
        }

        public void setAuth_ali(int auth_ali) {
            this.auth_ali = auth_ali;
        }

        public int getAuth_type() {
            return auth_type;
        }

        public void setAuth_type(int auth_type) {
            this.auth_type = auth_type;
        }

        public int getPay_type() {
            return pay_type;
        }

        public void setPay_type(int pay_type) {
            this.pay_type = pay_type;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }
    }
}
