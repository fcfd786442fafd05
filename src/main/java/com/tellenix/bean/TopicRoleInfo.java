/*
 * Parses the share count per chapter from JSON: each entry pairs a chapter id string with its
 * scount.
 */
package com.tellenix.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 服务器记录的各章节分享解锁次数.
 */
public class TopicRoleInfo extends God {

    private List<ListBean> list;

    public static TopicRoleInfo objectFromData(String json) {
        // Malformed text throws JsonSyntaxException, and empty input gives null.
        return new Gson().fromJson(json, TopicRoleInfo.class);
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean extends God {
        private String chapterId;
        private int scount;

        public String getChapterId() {
            return chapterId;
        }

        public int getScount() {
            return scount;
        }
    }
}
