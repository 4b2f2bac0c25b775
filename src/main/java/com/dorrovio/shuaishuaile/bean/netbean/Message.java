/*
 * Holds a list of message entries under a BaseRequest subclass. Each entry has a creation time, a
 * picture, the helping user's name and three int fields: unlock_or_answer, help_result and
 * current_num.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

import java.util.List;

public class Message extends BaseRequest {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String create_time;
        /**
         * unlock_or_answer and help_result are plain ints with no range check here. Whatever value
         * is set is returned unchanged, and an unset field reads 0.
         */
        private int unlock_or_answer;
        private String head_pic;
        private String help_user_name;
        private int help_result;
        /**
         * current_num is an int here, while StarLogBean keeps a field of the same name as a
         * String.
         */
        private int current_num;

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public int getUnlock_or_answer() {
            return unlock_or_answer;
        }

        public void setUnlock_or_answer(int unlock_or_answer) {
            this.unlock_or_answer = unlock_or_answer;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public void setHead_pic(String head_pic) {
            this.head_pic = head_pic;
        }

        public String getHelp_user_name() {
            return help_user_name;
        }

        public void setHelp_user_name(String help_user_name) {
            this.help_user_name = help_user_name;
        }

        public int getHelp_result() {
            return help_result;
        }

        public void setHelp_result(int help_result) {
            this.help_result = help_result;
        }

        public int getCurrent_num() {
            return current_num;
        }

        public void setCurrent_num(int current_num) {
            this.current_num = current_num;
        }
    }
}
