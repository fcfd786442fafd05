/*
 * Holds a test paper's notes as a list of entries, each with one content string.
 */
package com.tellenix.bean;

import java.util.List;

/**
 * 试卷的说明：逐条的注意事项.
 */
public class TestInfoBean extends God {
    private List<NotesBean> notes;

    public List<NotesBean> getNotes() {
        return notes;
    }

    /**
     * 一条注意事项
     */
    public static class NotesBean extends God {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
