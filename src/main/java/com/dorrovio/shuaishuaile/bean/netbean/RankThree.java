/*
 * Holds a list of entries under a BaseRequest subclass. Each entry has a picture, a token and a
 * scrolling_tips text.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

import java.util.List;

public class RankThree extends BaseRequest {

    /**
     * The list is stored and returned by reference, and nothing here fixes its length. Callers
     * should check it for null and for its actual size before indexing.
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
        private String token;
        private String scrolling_tips;

        public String getHead_pic() {
            return head_pic;
        }

        public void setHead_pic(String head_pic) {
            this.head_pic = head_pic;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getScrolling_tips() {
            return scrolling_tips;
        }

        public void setScrolling_tips(String scrolling_tips) {
            this.scrolling_tips = scrolling_tips;
        }
    }
}
