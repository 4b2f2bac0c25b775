/*
 * Holds a list of log entries under a BaseRequest subclass. Each entry has a mark, its text form
 * mark_str, an int num, an add time and a nested DescParamsBean. That nested bean holds a goods
 * name, current number, description and use type. Every value passes through setters into fields
 * and back out unchanged. The nested object can be null even when its entry exists.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

import java.util.List;

public class StarLogBean extends BaseRequest {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * mark and mark_str are set independently, so nothing here keeps them consistent.
         */
        private String mark;
        /**
         * num is an int, while DescParamsBean.current_num is a String, so compare them only after
         * parsing.
         */
        private int num;
        private String mark_str;
        private String add_time;
        private DescParamsBean desc_params;

        public String getMark() {
            return mark;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getMark_str() {
            return mark_str;
        }

        public void setMark_str(String mark_str) {
            this.mark_str = mark_str;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public DescParamsBean getDesc_params() {
            return desc_params;
        }

        public void setDesc_params(DescParamsBean desc_params) {
            this.desc_params = desc_params;
        }

        /**
         * Every field here is a String, including current_num, so numbers arrive as text and need
         * parsing.
         */
        public static class DescParamsBean {
            private String goods_name;
            private String current_num;
            private String desc;
            private String use_type;

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public String getCurrent_num() {
                return current_num;
            }

            public void setCurrent_num(String current_num) {
                this.current_num = current_num;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getUse_type() {
                return use_type;
            }

            public void setUse_type(String use_type) {
                this.use_type = use_type;
            }
        }
    }
}
