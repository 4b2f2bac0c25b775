/*
 * Holds a list of bonus entries under a BaseRequest subclass. Each entry has bonus_money,
 * total_current_num and a picture, all as Strings.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

import java.util.List;

public class UserBonus extends BaseRequest {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Money and counts are text here, so sums or comparisons across entries need parsing
         * first.
         */
        private String bonus_money;
        private String total_current_num;
        private String head_pic;

        public String getBonus_money() {
            return bonus_money;
        }

        public void setBonus_money(String bonus_money) {
            this.bonus_money = bonus_money;
        }

        public String getTotal_current_num() {
            return total_current_num;
        }

        public void setTotal_current_num(String total_current_num) {
            this.total_current_num = total_current_num;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public void setHead_pic(String head_pic) {
            this.head_pic = head_pic;
        }
    }
}
