/*
 * Holds a list of goods entries under a BaseRequest subclass. Each entry has an id, name, single
 * and market prices, a participant count with a list of head picture Strings, and a small image.
 * Each entry also has start and end times, points and stock. Prices and times are text while
 * counts are ints, and nothing is parsed or checked.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

import java.util.List;

public class TagGoodsBean extends BaseRequest {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int goods_id;
        private String goods_name;
        /**
         * Both prices are Strings, so comparing or subtracting them needs parsing first, and null
         * means never set.
         */
        private String single_price;
        private String market_price;
        /**
         * user_total and user_head_list are set separately, so the count need not equal the list
         * size. Do not index the list using user_total.
         */
        private int user_total;
        private List<String> user_head_list;
        private String image_small;
        /**
         * start_time and end_time are raw text with no ordering check, so an end before the start
         * is not caught here.
         */
        private String start_time;
        private String end_time;
        private int points;
        /**
         * stock is an int with no bound check, so any value set is stored as given.
         */
        private int stock;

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

        public String getSingle_price() {
            return single_price;
        }

        public void setSingle_price(String single_price) {
            this.single_price = single_price;
        }

        public String getMarket_price() {
            return market_price;
        }

        public void setMarket_price(String market_price) {
            this.market_price = market_price;
        }

        public int getUser_total() {
            return user_total;
        }

        public void setUser_total(int user_total) {
            this.user_total = user_total;
        }

        public List<String> getUser_head_list() {
            return user_head_list;
        }

        public void setUser_head_list(List<String> user_head_list) {
            this.user_head_list = user_head_list;
        }

        public String getImage_small() {
            return image_small;
        }

        public void setImage_small(String image_small) {
            this.image_small = image_small;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }
    }
}
