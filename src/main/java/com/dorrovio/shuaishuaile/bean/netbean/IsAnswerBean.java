/*
 * Wraps one DataBean under a BaseRequest subclass. It carries an int answer_status and through_id,
 * along with lock, help and creation times, a user name and a picture. All times are Strings, so
 * no parsing or time-zone handling happens here.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

public class IsAnswerBean extends BaseRequest {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * answer_status reads 0 when never set, so a caller cannot tell that apart from a value
         * explicitly set to 0.
         */
        private int answer_status;
        /**
         * lock_time and help_time are raw text. Comparing them as times requires parsing them
         * first.
         */
        private String lock_time;
        private int through_id;
        private String help_time;
        private String create_time;
        private String user_name;
        private String head_pic;

        public int getAnswer_status() {
            return answer_status;
        }

        public void setAnswer_status(int answer_status) {
            this.answer_status = answer_status;
        }

        public String getLock_time() {
            return lock_time;
        }

        public void setLock_time(String lock_time) {
            this.lock_time = lock_time;
        }

        public int getThrough_id() {
            return through_id;
        }

        public void setThrough_id(int through_id) {
            this.through_id = through_id;
        }

        public String getHelp_time() {
            return help_time;
        }

        public void setHelp_time(String help_time) {
            this.help_time = help_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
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
