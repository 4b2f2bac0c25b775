/*
 * Describes a single order. The outer BaseRequest subclass holds one DataBean with the goods name,
 * standard and small image, money, star value, share text, remark, status text and code, and
 * logistics number. The DataBean also holds a nested AddressBean. Data flows only through setters
 * into fields and back out through getters; nothing is computed or validated. The nested address
 * stays null unless setAddress is called, so getData().getAddress() can be null even when data is
 * present.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

public class OrderDetailBean extends BaseRequest {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Held by reference: setAddress stores the given AddressBean as-is, so later changes to
         * that object are visible through getAddress.
         */
        private AddressBean address;
        private String image_small;
        private String goods_name;
        private String goods_standard;
        /**
         * order_money is text, so formatting or arithmetic requires parsing, and null means it was
         * never set.
         */
        private String order_money;
        /**
         * star_value is an int and reads 0 when unset.
         */
        private int star_value;
        private String share_describe;
        /**
         * order_id is an int, which limits ids to the int range. It reads 0 when unset, the same
         * as a real id of 0.
         */
        private int order_id;
        private String remark;
        /**
         * The status exists twice: order_status as text and order_status_value as an int. The two
         * are set separately, so nothing here keeps them in step.
         */
        private String order_status;
        private int order_status_value;
        /**
         * logistics_number is a String, so leading zeros or letters survive unchanged.
         */
        private String logistics_number;

        public AddressBean getAddress() {
            return address;
        }

        public void setAddress(AddressBean address) {
            this.address = address;
        }

        public String getImage_small() {
            return image_small;
        }

        public void setImage_small(String image_small) {
            this.image_small = image_small;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_standard() {
            return goods_standard;
        }

        public void setGoods_standard(String goods_standard) {
            this.goods_standard = goods_standard;
        }

        public String getOrder_money() {
            return order_money;
        }

        public void setOrder_money(String order_money) {
            this.order_money = order_money;
        }

        public int getStar_value() {
            return star_value;
        }

        public void setStar_value(int star_value) {
            this.star_value = star_value;
        }

        public String getShare_describe() {
            return share_describe;
        }

        public void setShare_describe(String share_describe) {
            this.share_describe = share_describe;
        }

        public int getOrder_id() {
            return order_id;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getOrder_status() {
            return order_status;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        public int getOrder_status_value() {
            return order_status_value;
        }

        public void setOrder_status_value(int order_status_value) {
            this.order_status_value = order_status_value;
        }

        public String getLogistics_number() {
            return logistics_number;
        }

        public void setLogistics_number(String logistics_number) {
            this.logistics_number = logistics_number;
        }

        /**
         * Holds an address split into consignee, phone, province, city, area and address parts.
         * Each part is set and read on its own, and no combined form is built here.
         */
        public static class AddressBean {
            private int id;
            private String consignee;
            /**
             * phone is a String with no format check, so it holds exactly what was set.
             */
            private String phone;
            private String province;
            private String city;
            private String area;
            /**
             * This String field shares its name with DataBean's address field, which holds the
             * whole AddressBean. The two are different types.
             */
            private String address;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getConsignee() {
                return consignee;
            }

            public void setConsignee(String consignee) {
                this.consignee = consignee;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getArea() {
                return area;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }
        }
    }
}
