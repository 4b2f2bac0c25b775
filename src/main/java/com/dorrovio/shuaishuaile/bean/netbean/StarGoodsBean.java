/*
 * Holds a list of entries under a BaseRequest subclass. Each entry pairs an int id with a small
 * image String.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

import java.util.List;

public class StarGoodsBean extends BaseRequest {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * id reads 0 when never set, so an unset id cannot be told apart from a real id of 0.
         */
        private int id;
        private String image_small;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImage_small() {
            return image_small;
        }

        public void setImage_small(String image_small) {
            this.image_small = image_small;
        }
    }
}
