/*
 * Carries a list of records under a BaseRequest subclass. Each record holds an order type, rank,
 * status, refund amount, creation time and a picture. Each record also holds a nested list of
 * HelpUnlockFaileBean entries, and each of those holds only a picture. The top-level data is a
 * list rather than a single object, so callers must handle both null (never set) and an empty
 * list. Getters return the stored references unchanged.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

import java.util.List;

public class HelpMeFriend extends BaseRequest {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String order_type;
        private int rank;
        /**
         * status and refund_amount are Strings. Compare status as text and parse refund_amount
         * before arithmetic; this differs from the int rank above.
         */
        private String status;
        private String refund_amount;
        /**
         * This nested list can be null even when the outer list is present, so check each level
         * before iterating.
         */
        private List<HelpUnlockFaileBean> help_unlock_faile;
        private String create_time;
        private String head_pic;

        public String getOrder_type() {
            return order_type;
        }

        public void setOrder_type(String order_type) {
            this.order_type = order_type;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRefund_amount() {
            return refund_amount;
        }

        public void setRefund_amount(String refund_amount) {
            this.refund_amount = refund_amount;
        }

        public List<HelpUnlockFaileBean> getHelp_unlock_faile() {
            return help_unlock_faile;
        }

        public void setHelp_unlock_faile(List<HelpUnlockFaileBean> help_unlock_faile) {
            this.help_unlock_faile = help_unlock_faile;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public void setHead_pic(String head_pic) {
            this.head_pic = head_pic;
        }

        /**
         * Holds a single picture field per entry.
         */
        public static class HelpUnlockFaileBean {
            private String head_pic;

            public String getHead_pic() {
                return head_pic;
            }

            public void setHead_pic(String head_pic) {
                this.head_pic = head_pic;
            }
        }
    }
}
