/*
 * Sorts topics by their position in a comma-separated question ID list, built once into an index
 * map, and then by sub-question ID. Questions not in the list go last, ordered among themselves by
 * sub-question ID.
 */
package com.tellenix.business.topic;

import com.tellenix.bean.TopicEntity;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 按给定的题目ID顺序排列题目，同一题的小题按小题ID排列；不在列表中的题目排在最后.
 */
public class TopicEntityComparator implements Comparator<TopicEntity> {

    /**
     * Maps a trimmed question ID to its first index in the list.
     */
    private final Map<String, Integer> order = new HashMap<>();

    public TopicEntityComparator(String questionIds) {
        if (questionIds != null) {
            String[] ids = questionIds.split(",");
            for (int i = 0; i < ids.length; i++) {
                String id = ids[i].trim();
                // For a duplicate, the first index wins: "12, 7 ,12" gives 12 -> 0 and 7 -> 1.
                if (!order.containsKey(id)) {
                    order.put(id, i);
                }
            }
        }
    }

    private int indexOf(TopicEntity entity) {
        // Question IDs are ints, turned into strings to match the keys from the split list.
        Integer index = order.get(String.valueOf(entity.getQuestionId()));
        // MAX_VALUE puts unknown questions after every listed one. With a null ID list, all topics
        // tie here and sort by sub-question ID alone.
        return index == null ? Integer.MAX_VALUE : index;
    }

    @Override
    public int compare(TopicEntity o1, TopicEntity o2) {
        int result = Integer.compare(indexOf(o1), indexOf(o2));
        return result != 0 ? result : Integer.compare(o1.getSubQuestionId(), o2.getSubQuestionId());
    }
}
