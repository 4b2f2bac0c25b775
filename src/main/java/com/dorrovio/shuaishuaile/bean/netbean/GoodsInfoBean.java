/*
 * Holds a list of goods records, each a DataBean with ids, names, prices, stock counts, int flags,
 * image and video links, time strings and star values, all behind plain getter and setter pairs.
 * Both the outer class and DataBean implement Serializable, so a whole list of records can go
 * through Java object serialization in one piece. Nothing here validates or derives a value; every
 * getter returns what the matching setter last stored, or Java's default (0 for ints, null for
 * Strings and the list) when that setter has never been called.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. If BaseRequest is
 * not itself Serializable, its fields are skipped when this object is written, and its no-arg
 * constructor runs when the object is read back, so that constructor must be accessible.
 */
public class GoodsInfoBean extends BaseRequest implements Serializable{

    /**
     * Declared with the List interface, so serializing requires the runtime list (for example an
     * ArrayList) and every element to be Serializable. DataBean meets the element rule, and a null
     * list serializes without error.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so a serialized record does not drag an enclosing GoodsInfoBean along with
     * it. With no serialVersionUID, most changes to its fields or methods change the computed id,
     * and data written before such a change then fails to read back with InvalidClassException.
     */
    public static class DataBean implements Serializable{
        /**
         * Reads 0 until set, so a record built without an id cannot be told apart from one whose
         * id is 0.
         */
        private int id;
        private String goods_name;
        /**
         * Both current_stock and stock are plain ints with no link between them in this class;
         * setting one never updates the other.
         */
        private int current_stock;
        private String goods_share_title;
        private String share_describe;
        private String supplier_name;
        private int supplier_id;
        private String brand_name;
        private int brand_id;
        private String goods_sn;
        private String bar_code;
        /**
         * Times are kept as raw Strings, so ordering them or comparing them with the clock
         * requires parsing them first.
         */
        private String create_time;
        private String start_time;
        private String end_time;
        /**
         * Prices and postage are Strings, so totals need parsing first: new
         * BigDecimal("19.90").add(new BigDecimal("6.00")) gives 25.90, while "19.90" + "6.00"
         * concatenates to "19.906.00".
         */
        private String market_price;
        private String purchase_price;
        private String single_price;
        private String postage;
        private int sale_volumes;
        private int stock;
        /**
         * These flags are ints rather than booleans, so callers compare numbers. A flag that was
         * never set reads 0.
         */
        private int is_on_line;
        private int help_limit_setting;
        private int goods_type;
        private int is_shuai;
        private int is_show_detail;
        private int is_show_attr;
        private int is_virtual;
        /**
         * An int, unlike unlock_star_value further down, which is a String; comparing the two
         * needs Integer.parseInt, and that throws NumberFormatException on null or non-numeric
         * text.
         */
        private int star_value;
        private int is_finish;
        private String finish_time;
        private String image_home;
        private String image_big;
        private String image_small;
        private String image_order;
        private String goods_standard;
        private String video_link;
        private String goods_detail;
        private int points;
        private int active_star_value;
        /**
         * A String, while the neighbouring star values are ints; it reads null when unset, which
         * must be checked before any parsing.
         */
        private String unlock_star_value;
        private int unlock_status;

        /**
         * The getter and setter for person_num appear above the field's declaration; Java lets
         * instance methods use fields declared later in the class body.
         */
        public String getPerson_num() {
            return person_num;
        }

        public void setPerson_num(String person_num) {
            this.person_num = person_num;
        }

        /**
         * Declared among the methods; member order has no effect on behaviour, so these fields can
         * be moved together without changing anything.
         */
        private int order_id;
        private int refund_status;
        private int progress_status;
        private int goods_shuai_num;
        /**
         * A String, unlike the int counts around it, so numeric use needs parsing first.
         */
        private String person_num;

        public int getGoods_shuai_num() {
            return goods_shuai_num;
        }

        public void setGoods_shuai_num(int goods_shuai_num) {
            this.goods_shuai_num = goods_shuai_num;
        }

        /**
         * Declared directly above the unrelated active_star_value accessors; its own getter and
         * setter come just after them.
         */
        private int active_star_user;
        public int getActive_star_value() {
            return active_star_value;
        }

        public void setActive_star_value(int active_star_value) {
            this.active_star_value = active_star_value;
        }

        public int getActive_star_user() {
            return active_star_user;
        }

        public void setActive_star_user(int active_star_user) {
            this.active_star_user = active_star_user;
        }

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

        public int getCurrent_stock() {
            return current_stock;
        }

        public void setCurrent_stock(int current_stock) {
            this.current_stock = current_stock;
        }

        /**
         * The matching setter sits further down, next to the create_time setter; keep the pair in
         * step when renaming the field.
         */
        public String getGoods_share_title() {
            return goods_share_title;
        }

        public String getShare_describe() {
            return share_describe;
        }

        public void setShare_describe(String share_describe) {
            this.share_describe = share_describe;
        }

        public String getSupplier_name() {
            return supplier_name;
        }

        public void setSupplier_name(String supplier_name) {
            this.supplier_name = supplier_name;
        }

        public int getSupplier_id() {
            return supplier_id;
        }

        public void setSupplier_id(int supplier_id) {
            this.supplier_id = supplier_id;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public void setBrand_name(String brand_name) {
            this.brand_name = brand_name;
        }

        public int getBrand_id() {
            return brand_id;
        }

        public void setBrand_id(int brand_id) {
            this.brand_id = brand_id;
        }

        public String getGoods_sn() {
            return goods_sn;
        }

        public void setGoods_sn(String goods_sn) {
            this.goods_sn = goods_sn;
        }

        public String getBar_code() {
            return bar_code;
        }

        public void setBar_code(String bar_code) {
            this.bar_code = bar_code;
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

        public String getMarket_price() {
            return market_price;
        }

        public void setMarket_price(String market_price) {
            this.market_price = market_price;
        }

        public String getPurchase_price() {
            return purchase_price;
        }

        public void setPurchase_price(String purchase_price) {
            this.purchase_price = purchase_price;
        }

        public String getSingle_price() {
            return single_price;
        }

        public void setSingle_price(String single_price) {
            this.single_price = single_price;
        }

        public String getPostage() {
            return postage;
        }

        public void setPostage(String postage) {
            this.postage = postage;
        }

        public int getSale_volumes() {
            return sale_volumes;
        }

        public void setSale_volumes(int sale_volumes) {
            this.sale_volumes = sale_volumes;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public int getIs_on_line() {
            return is_on_line;
        }

        public void setIs_on_line(int is_on_line) {
            this.is_on_line = is_on_line;
        }

        public int getHelp_limit_setting() {
            return help_limit_setting;
        }

        public void setHelp_limit_setting(int help_limit_setting) {
            this.help_limit_setting = help_limit_setting;
        }

        public int getGoods_type() {
            return goods_type;
        }

        public void setGoods_type(int goods_type) {
            this.goods_type = goods_type;
        }

        public int getIs_shuai() {
            return is_shuai;
        }

        public void setIs_shuai(int is_shuai) {
            this.is_shuai = is_shuai;
        }

        public int getIs_show_detail() {
            return is_show_detail;
        }

        public void setIs_show_detail(int is_show_detail) {
            this.is_show_detail = is_show_detail;
        }

        public int getIs_show_attr() {
            return is_show_attr;
        }

        public void setIs_show_attr(int is_show_attr) {
            this.is_show_attr = is_show_attr;
        }

        public int getIs_virtual() {
            return is_virtual;
        }

        public void setIs_virtual(int is_virtual) {
            this.is_virtual = is_virtual;
        }

        public int getStar_value() {
            return star_value;
        }

        public void setStar_value(int star_value) {
            this.star_value = star_value;
        }

        public int getIs_finish() {
            return is_finish;
        }

        public void setIs_finish(int is_finish) {
            this.is_finish = is_finish;
        }

        public String getFinish_time() {
            return finish_time;
        }

        public void setFinish_time(String finish_time) {
            this.finish_time = finish_time;
        }

        public String getImage_home() {
            return image_home;
        }

        public void setImage_home(String image_home) {
            this.image_home = image_home;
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

        public String getImage_order() {
            return image_order;
        }

        public void setImage_order(String image_order) {
            this.image_order = image_order;
        }

        /**
         * The create_time getter and setter are split around the refund and progress accessors.
         */
        public String getCreate_time() {
            return create_time;
        }

        public int getRefund_status() {
            return refund_status;
        }

        public void setRefund_status(int refund_status) {
            this.refund_status = refund_status;
        }

        public int getProgress_status() {
            return progress_status;
        }

        public void setProgress_status(int progress_status) {
            this.progress_status = progress_status;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        /**
         * The setter for the goods_share_title field, separated from its getter higher up.
         */
        public void setGoods_share_title(String goods_share_title) {
            this.goods_share_title = goods_share_title;
        }

        public String getGoods_standard() {
            return goods_standard;
        }

        public void setGoods_standard(String goods_standard) {
            this.goods_standard = goods_standard;
        }

        public String getVideo_link() {
            return video_link;
        }

        public void setVideo_link(String video_link) {
            this.video_link = video_link;
        }

        public String getGoods_detail() {
            return goods_detail;
        }

        public void setGoods_detail(String goods_detail) {
            this.goods_detail = goods_detail;
        }

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public String getUnlock_star_value() {
            return unlock_star_value;
        }

        public void setUnlock_star_value(String unlock_star_value) {
            this.unlock_star_value = unlock_star_value;
        }

        public int getUnlock_status() {
            return unlock_status;
        }

        public void setUnlock_status(int unlock_status) {
            this.unlock_status = unlock_status;
        }

        /**
         * Reads 0 when no order is attached, which cannot be told apart from an order id of 0.
         */
        public int getOrder_id() {
            return order_id;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }
    }
}
