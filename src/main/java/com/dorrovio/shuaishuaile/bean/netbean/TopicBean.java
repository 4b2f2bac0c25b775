/*
 * Wraps one question under a BaseRequest subclass: an id, a through_id, the problem text and a
 * list of answer Strings.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

import java.util.List;

public class TopicBean extends BaseRequest {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int id;
        private int through_id;
        private String problem;
        /**
         * answer is the stored list reference, kept in the order it was set, so an index into it
         * refers to that order. Null means it was never set.
         */
        private List<String> answer;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getThrough_id() {
            return through_id;
        }

        public void setThrough_id(int through_id) {
            this.through_id = through_id;
        }

        public String getProblem() {
            return problem;
        }

        public void setProblem(String problem) {
            this.problem = problem;
        }

        public List<String> getAnswer() {
            return answer;
        }

        public void setAnswer(List<String> answer) {
            this.answer = answer;
        }
    }
}
