/*
 * Holds a list answer whose data is a list of goods entries. Each entry pairs a goods id with an
 * order id, a name, an order image, points, a count and several status fields. It adds no logic of
 * its own: status, info and err_code come from BaseRequest, and a missing list stays null.
 */
package com.dorrovio.shuaishuaile.bean;

import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest;
import java.util.List;

public class GoodsShow extends BaseRequest {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Both ids are ints, so an absent value reads as 0 rather than null.
         */
        private int goods_id;
        private int order_id;
        private String goods_name;
        private String image_order;
        /**
         * points and goods_shuai_num are ints, so an absent value reads as 0.
         */
        private int points;
        private int goods_shuai_num;
        /**
         * order_status, refund_status and pstatus stay Strings, so compare them as text with
         * equals; nothing here parses them.
         */
        private String order_status;
        /**
         * Unlike is_help in FriendBean, which is a String, this one is an int, so an absent value
         * reads as 0.
         */
        private int is_help;
        private String refund_status;
        private String pstatus;
        /**
         * The amount is kept as text, so any arithmetic or number formatting has to parse it
         * first.
         */
        private String ling_money;

        public int getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public int getOrder_id() {
            return order_id;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getImage_order() {
            return image_order;
        }

        public void setImage_order(String image_order) {
            this.image_order = image_order;
        }

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public int getGoods_shuai_num() {
            return goods_shuai_num;
        }

        public void setGoods_shuai_num(int goods_shuai_num) {
            this.goods_shuai_num = goods_shuai_num;
        }

        public String getOrder_status() {
            return order_status;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        public int getIs_help() {
            return is_help;
        }

        public void setIs_help(int is_help) {
            this.is_help = is_help;
        }

        public String getRefund_status() {
            return refund_status;
        }

        public void setRefund_status(String refund_status) {
            this.refund_status = refund_status;
        }

        public String getPstatus() {
            return pstatus;
        }

        public void setPstatus(String pstatus) {
            this.pstatus = pstatus;
        }

        public String getLing_money() {
            return ling_money;
        }

        public void setLing_money(String ling_money) {
            this.ling_money = ling_money;
        }
    }
}
