/*
 * Stores one practice unit's id and name plus a map of its items keyed by string, and finds an
 * item's name by its key.
 */
package com.tellenix.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 章节练习的一个单元及其下各节的名称，按ID查找.
 */
public class SimplifySection {

    private final int id;
    private final String name;
    private final Map<String, SimplifyItem> items = new HashMap<>();

    public SimplifySection(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public void addSimplifyItem(String key, SimplifyItem item) {
        // A key added twice keeps only the later item.
        items.put(key, item);
    }

    public String getName() {
        return name;
    }

    /**
     * @return 节的名称，没有时为null
     */
    public String find(String key) {
        SimplifyItem item = items.get(key);
        // Returns null both for an unknown key and for an item whose name is null.
        return item == null ? null : item.name;
    }

    public static class SimplifyItem {
        private final int id;
        private final String name;

        public SimplifyItem(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
