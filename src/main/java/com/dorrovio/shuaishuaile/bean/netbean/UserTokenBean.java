/*
 * Carries a reply's nested data object, holding a token, a name and a head_pic string, beside
 * whatever fields BaseRequest adds; the outer getter and setter only pass that DataBean through.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

public class UserTokenBean extends BaseRequest {

    /**
     * Stays null until setData or something else fills it, so callers of getData must allow for a
     * reply without data.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String token;
        private String name;
        private String head_pic;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public void setHead_pic(String head_pic) {
            this.head_pic = head_pic;
        }
    }
}
