/*
 * Holds a ranked list of user entries plus a total count under a BaseRequest subclass. The outer
 * object carries one DataBean. That DataBean carries the total and the list of per-user records:
 * ranking, token, percent, name, friend count, an amount and a picture. Every member is a plain
 * field with a getter and setter, so values appear only once something calls the setters.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

import java.util.List;

public class GoodsUserBean extends BaseRequest {

    /**
     * Stays null until setData is called, so callers reading getData().getList() must check both
     * levels for null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * total is set apart from list, so it need not equal list.size(). It reads 0 when never
         * set.
         */
        private int total;
        private List<GoodsUserListBean> list;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<GoodsUserListBean> getList() {
            return list;
        }

        /**
         * Stores the given list reference directly with no copy, so later changes to the caller's
         * list show through getList.
         */
        public void setList(List<GoodsUserListBean> list) {
            this.list = list;
        }

        public static class GoodsUserListBean {
            private int ranking;
            private String token;
            /**
             * percent is an int, so fractional values cannot be held. It reads 0 when unset.
             */
            private int percent;
            private String user_name;
            private int my_friend_total;
            /**
             * ling_money is kept as a String, not a number. Any arithmetic on it needs parsing
             * first, and null means it was never set.
             */
            private String ling_money;
            private String head_pic;

            public int getRanking() {
                return ranking;
            }

            public void setRanking(int ranking) {
                this.ranking = ranking;
            }

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public int getPercent() {
                return percent;
            }

            public void setPercent(int percent) {
                this.percent = percent;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public int getMy_friend_total() {
                return my_friend_total;
            }

            public void setMy_friend_total(int my_friend_total) {
                this.my_friend_total = my_friend_total;
            }

            public String getLing_money() {
                return ling_money;
            }

            public void setLing_money(String ling_money) {
                this.ling_money = ling_money;
            }

            public String getHead_pic() {
                return head_pic;
            }

            public void setHead_pic(String head_pic) {
                this.head_pic = head_pic;
            }
        }
    }
}
