/*
 * Holds a list answer of friends. Each friend has an int id, a head picture, a name, an int star
 * value, two help fields, a token and a list of shuai_goods. Each nested ShuaiGoodsBean keeps only
 * a goods id and a small image. No list is created here, so data and shuai_goods stay null when
 * absent.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

import java.util.List;

public class FriendBean extends BaseRequest {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int id;
        private String head_pic;
        private String name;
        /**
         * An int, unlike the String fields around it, so an absent value reads as 0.
         */
        private int star_value;
        /**
         * is_help and help_me are Strings, while is_help in GoodsShow is an int, so compare these
         * as text.
         */
        private String is_help;
        private String help_me;
        private String token;
        /**
         * May be null or empty; callers must check before iterating.
         */
        private List<ShuaiGoodsBean> shuai_goods;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public void setHead_pic(String head_pic) {
            this.head_pic = head_pic;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getStar_value() {
            return star_value;
        }

        public void setStar_value(int star_value) {
            this.star_value = star_value;
        }

        public String getIs_help() {
            return is_help;
        }

        public void setIs_help(String is_help) {
            this.is_help = is_help;
        }

        public String getHelp_me() {
            return help_me;
        }

        public void setHelp_me(String help_me) {
            this.help_me = help_me;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public List<ShuaiGoodsBean> getShuai_goods() {
            return shuai_goods;
        }

        public void setShuai_goods(List<ShuaiGoodsBean> shuai_goods) {
            this.shuai_goods = shuai_goods;
        }

        public static class ShuaiGoodsBean {
            private int id;
            private String image_small;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getImage_small() {
                return image_small;
            }

            public void setImage_small(String image_small) {
                this.image_small = image_small;
            }
        }
    }
}
