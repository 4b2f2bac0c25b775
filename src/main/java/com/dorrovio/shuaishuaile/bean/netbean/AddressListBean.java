/*
 * Holds a list answer of addresses. Each entry has an id, a consignee, a phone, a province, city
 * and area, a street address and a default flag. Entries implement Serializable, so one can be put
 * in an intent extra; the outer class is Serializable through BaseRequest.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

import java.io.Serializable;
import java.util.List;

public class AddressListBean extends BaseRequest {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * An int id, so an absent id reads as 0.
         */
        private int id;
        private String consignee;
        private String phone;
        /**
         * Province, city and area are separate strings, the same three levels as Province and its
         * CityBean.
         */
        private String province;
        private String city;
        private String area;
        private String address;
        /**
         * An int flag rather than a boolean. Which value means default is decided by the code that
         * reads it.
         */
        private int is_default;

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

        public int getIs_default() {
            return is_default;
        }

        public void setIs_default(int is_default) {
            this.is_default = is_default;
        }
    }
}
