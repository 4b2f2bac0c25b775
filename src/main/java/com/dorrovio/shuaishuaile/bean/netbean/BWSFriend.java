/*
 * Holds a list answer. Each entry has a head picture, help_total and num kept as Strings, plus an
 * int type. Because only type is numeric, an absent type reads as 0 while the other fields read as
 * null.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

import java.util.List;

public class BWSFriend extends BaseRequest {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String head_pic;
        private String help_total;
        private String num;
        private int type;

        public String getHead_pic() {
            return head_pic;
        }

        public void setHead_pic(String head_pic) {
            this.head_pic = head_pic;
        }

        public String getHelp_total() {
            return help_total;
        }

        public void setHelp_total(String help_total) {
            this.help_total = help_total;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
