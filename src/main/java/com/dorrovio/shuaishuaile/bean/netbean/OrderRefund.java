/*
 * Carries a status string, an info string and one DataBean that summarises a refund, with a unit
 * price, two int status codes, many counts and money totals stored as Strings, an int helper
 * total, a list of friend head strings and a nested goods summary. It does not extend BaseRequest.
 * Its nested GoodsInfoBean is a separate class from the top-level GoodsInfoBean in the same
 * package: it has only six fields and is not Serializable.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

import java.util.List;

public class OrderRefund {

    /**
     * A String status on the outer object, distinct from the int status inside DataBean; the two
     * are set and read independently.
     */
    private String status;
    private String info;
    /**
     * Null until setData is called, and goods_info inside it stays null until set as well, so
     * reaching a goods name takes two null checks.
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
     * Static nested, so it keeps no reference to an enclosing OrderRefund.
     */
    public static class DataBean {
        private String single_price;
        private int refund_status;
        /**
         * An int that reads 0 when unset, unlike the outer String status.
         */
        private int status;
        /**
         * Inside DataBean the simple name GoodsInfoBean resolves to the nested class below, which
         * shadows the top-level class of the same name in this package; code here that wants the
         * top-level class must use its fully qualified name.
         */
        private GoodsInfoBean goods_info;

        public String getPay_count() {
            return pay_count;
        }

        public void setPay_count(String pay_count) {
            this.pay_count = pay_count;
        }

        public String getPay_amount_total() {
            return pay_amount_total;
        }

        public void setPay_amount_total(String pay_amount_total) {
            this.pay_amount_total = pay_amount_total;
        }

        /**
         * Counts in this class are Strings, unlike the int counts in BillRefundHelp, so "3" + "2"
         * concatenates to "32". Integer.parseInt("3") + Integer.parseInt("2") gives 5, but
         * parseInt throws NumberFormatException on null or on text such as "3.0".
         */
        private String pay_count;
        private String pay_amount_total;

        public String getRed_count() {
            return red_count;
        }

        public void setRed_count(String red_count) {
            this.red_count = red_count;
        }

        public String getRed_total_money() {
            return red_total_money;
        }

        public void setRed_total_money(String red_total_money) {
            this.red_total_money = red_total_money;
        }

        /**
         * Each red count and its money total are separate Strings; nothing here keeps them
         * consistent with each other.
         */
        private String red_count;
        private String red_total_money;

        public String getTotal_small_money() {
            return total_small_money;
        }

        public void setTotal_small_money(String total_small_money) {
            this.total_small_money = total_small_money;
        }

        /**
         * A String amount that reads null when unset; check it before parsing.
         */
        private String total_small_money;

        public int getHelp_user_total() {
            return help_user_total;
        }

        public void setHelp_user_total(int help_user_total) {
            this.help_user_total = help_user_total;
        }

        /**
         * The only count in this class held as an int, so it reads 0 when unset while the String
         * counts read null.
         */
        private int help_user_total;
        /**
         * Null until set; the setter stores the caller's reference, so later changes to that list
         * show through the getter.
         */
        private List<String> friend_head_list;

        public List<String> getFriend_head_list() {
            return friend_head_list;
        }

        public void setFriend_head_list(List<String> friend_head_list) {
            this.friend_head_list = friend_head_list;
        }

        public String getTotal_money_own() {
            return total_money_own;
        }

        public void setTotal_money_own(String total_money_own) {
            this.total_money_own = total_money_own;
        }

        public String getTotal_money_help() {
            return total_money_help;
        }

        public void setTotal_money_help(String total_money_help) {
            this.total_money_help = total_money_help;
        }

        /**
         * The own and help totals are separate Strings; any sum of the two must be computed after
         * parsing, since nothing here derives one from the other.
         */
        private String total_money_own;
        private String total_money_help;

        public String getNum_own() {
            return num_own;
        }

        public void setNum_own(String num_own) {
            this.num_own = num_own;
        }

        public String getNum_help() {
            return num_help;
        }

        public void setNum_help(String num_help) {
            this.num_help = num_help;
        }

        /**
         * String counts paired with the money totals above; no check ties the two together.
         */
        private String num_own;
        private String num_help;

        public String getFree_money() {
            return free_money;
        }

        public void setFree_money(String free_money) {
            this.free_money = free_money;
        }

        public String getFree_num() {
            return free_num;
        }

        public void setFree_num(String free_num) {
            this.free_num = free_num;
        }

        public String getNo_free_num() {
            return no_free_num;
        }

        public void setNo_free_num(String no_free_num) {
            this.no_free_num = no_free_num;
        }

        public String getNo_free_money() {
            return no_free_money;
        }

        public void setNo_free_money(String no_free_money) {
            this.no_free_money = no_free_money;
        }

        /**
         * The free and no-free figures are four independent Strings; setting one never changes
         * another.
         */
        private String free_money;
        private String free_num;
        private String no_free_num;
        private String no_free_money;

        public String getSingle_price() {
            return single_price;
        }

        public void setSingle_price(String single_price) {
            this.single_price = single_price;
        }

        public int getRefund_status() {
            return refund_status;
        }

        public void setRefund_status(int refund_status) {
            this.refund_status = refund_status;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public GoodsInfoBean getGoods_info() {
            return goods_info;
        }

        public void setGoods_info(GoodsInfoBean goods_info) {
            this.goods_info = goods_info;
        }

        /**
         * Static nested and not Serializable, unlike the top-level GoodsInfoBean and its DataBean,
         * so it cannot be written with Java serialization as it stands.
         */
        public static class GoodsInfoBean {
            private int id;
            private String goods_name;
            private String market_price;
            private String goods_standard;
            /**
             * A String here, while the top-level GoodsInfoBean.DataBean keeps sale_volumes as an
             * int, so values cannot be copied between the two without conversion.
             */
            private String sale_volumes;
            private String image_small;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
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

            public String getSale_volumes() {
                return sale_volumes;
            }

            public void setSale_volumes(String sale_volumes) {
                this.sale_volumes = sale_volumes;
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
