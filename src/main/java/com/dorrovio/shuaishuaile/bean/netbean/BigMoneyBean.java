/*
 * Holds an answer whose data carries only sort_num, kept as a String. data stays null when the
 * answer has none.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

public class BigMoneyBean extends BaseRequest {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String sort_num;

        public String getSort_num() {
            return sort_num;
        }

        public void setSort_num(String sort_num) {
            this.sort_num = sort_num;
        }
    }
}
