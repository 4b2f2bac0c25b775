/*
 * Carries one update notice under a BaseRequest subclass: is_update and force_update as ints, plus
 * a title, a description and an apk_url.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

public class UpgradeBean extends BaseRequest {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Both flags are ints, not booleans, so any int value can be set, and an unset flag reads
         * 0.
         */
        private int is_update;
        private int force_update;
        private String update_title;
        private String update_description;
        /**
         * apk_url is kept as a String with no format check.
         */
        private String apk_url;

        public int getIs_update() {
            return is_update;
        }

        public void setIs_update(int is_update) {
            this.is_update = is_update;
        }

        public int getForce_update() {
            return force_update;
        }

        public void setForce_update(int force_update) {
            this.force_update = force_update;
        }

        public String getUpdate_title() {
            return update_title;
        }

        public void setUpdate_title(String update_title) {
            this.update_title = update_title;
        }

        public String getUpdate_description() {
            return update_description;
        }

        public void setUpdate_description(String update_description) {
            this.update_description = update_description;
        }

        public String getApk_url() {
            return apk_url;
        }

        public void setApk_url(String apk_url) {
            this.apk_url = apk_url;
        }
    }
}
