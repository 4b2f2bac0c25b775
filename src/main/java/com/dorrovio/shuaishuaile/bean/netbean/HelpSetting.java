/*
 * Holds a list of setting entries under a BaseRequest subclass. Each entry is four Strings: type,
 * str1, num and str2, stored and returned unchanged.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

import java.util.List;

public class HelpSetting extends BaseRequest {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String type;
        private String str1;
        /**
         * num is stored as text. A caller wanting a number must parse it and handle null or
         * non-numeric values.
         */
        private String num;
        private String str2;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getStr1() {
            return str1;
        }

        public void setStr1(String str1) {
            this.str1 = str1;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getStr2() {
            return str2;
        }

        public void setStr2(String str2) {
            this.str2 = str2;
        }
    }
}
