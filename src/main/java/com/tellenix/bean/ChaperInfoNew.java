package com.tellenix.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 章节下每道题的统计信息.
 */
public class ChaperInfoNew extends God {

    private List<ListBean> list;

    public static ChaperInfoNew objectFromData(String json) {
        return new Gson().fromJson(json, ChaperInfoNew.class);
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean extends God {
        private String questionId;

        public String getQuestionId() {
            return questionId;
        }
    }
}
