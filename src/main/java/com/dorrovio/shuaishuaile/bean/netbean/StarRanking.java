/*
 * Holds a list of ranking entries under a BaseRequest subclass. Each entry has a picture, a name,
 * an int star_value and an int help_num.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

import java.util.List;

public class StarRanking extends BaseRequest {

    /**
     * The list keeps the order it was set in. No sorting by star_value or help_num happens here,
     * so anything relying on rank order depends on the order supplied.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String head_pic;
        private String name;
        private int star_value;
        private int help_num;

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

        public int getHelp_num() {
            return help_num;
        }

        public void setHelp_num(int help_num) {
            this.help_num = help_num;
        }
    }
}
