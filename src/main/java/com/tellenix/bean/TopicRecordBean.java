/*
 * Holds a response code and a list of answering records. Each TopicRecordItem sorts by its
 * chapterId, so records without a chapter come first and the rest follow in numeric chapter order.
 */
package com.tellenix.bean;

import android.text.TextUtils;

import com.tellenix.util.LogUtil;

import java.util.List;

public class TopicRecordBean extends God {

    private int code;
    private List<TopicRecordItem> list;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<TopicRecordItem> getList() {
        return list;
    }

    public void setList(List<TopicRecordItem> list) {
        this.list = list;
    }

    /**
     * Natural ordering uses only chapterId, so records with equal chapterIds compare as 0 even
     * when their other fields differ.
     */
    public static class TopicRecordItem extends God implements Comparable<TopicRecordItem> {

        private int df;
        private String chapterId;
        private String testName;
        private int numbers;
        private String testId;
        private int rights;
        private String beginTime;
        private int duration;

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getDf() {
            return df;
        }

        public void setDf(int df) {
            this.df = df;
        }

        public String getChapterId() {
            return chapterId;
        }


        public String getTestName() {
            return testName;
        }

        public void setTestName(String testName) {
            this.testName = testName;
        }


        public String getTestId() {
            return testId;
        }

        public void setTestId(String testId) {
            this.testId = testId;
        }

        public int getNumbers() {
            return numbers;
        }

        public void setNumbers(int numbers) {
            this.numbers = numbers;
        }

        public int getRights() {
            return rights;
        }

        public void setRights(int rights) {
            this.rights = rights;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        @Override
        public int compareTo(TopicRecordItem o) {

            // Null and empty chapterIds are treated alike and sort before any non-empty one; two
            // empty ones compare as equal.
            boolean xNull = TextUtils.isEmpty(chapterId);
            boolean yNull = TextUtils.isEmpty(o.getChapterId());
            if (!yNull & xNull) {
                return -1;
            }


            if (!xNull & yNull) {
                return 1;
            }

            if (xNull && yNull) {
                return 0;
            }

            // Compared as numbers, so "3" sorts before "12", where a string comparison would
            // reverse them. A non-numeric chapterId makes parseInt throw NumberFormatException,
            // which aborts the sort.
            int x = Integer.parseInt(chapterId);
            int y = Integer.parseInt(o.getChapterId());
            // Writes one debug line for each comparison made.
            LogUtil.debug(getClass().getSimpleName(), "x:" + x + " y:" + y);
            if (x < y) {
                return -1;
            } else if (x == y) {
                return 0;
            }

            return 1;
        }
    }
}
