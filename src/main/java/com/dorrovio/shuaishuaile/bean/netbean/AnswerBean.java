/*
 * Holds one answer whose data carries refund_money, sort_num and lock_time along with a user name
 * and a head picture. Every field is a String, so numbers must be parsed before use. data stays
 * null when the answer has none.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

public class AnswerBean extends BaseRequest {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String refund_money;
        private String sort_num;
        private String lock_time;
        private String user_name;
        private String head_pic;

        public String getRefund_money() {
            return refund_money;
        }

        public void setRefund_money(String refund_money) {
            this.refund_money = refund_money;
        }

        public String getSort_num() {
            return sort_num;
        }

        public void setSort_num(String sort_num) {
            this.sort_num = sort_num;
        }

        public String getLock_time() {
            return lock_time;
        }

        public void setLock_time(String lock_time) {
            this.lock_time = lock_time;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public void setHead_pic(String head_pic) {
            this.head_pic = head_pic;
        }
    }
}
