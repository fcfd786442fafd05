/*
 * Loads topics for a comma-separated list of question ids. Each DataBaseTest row is joined with
 * the user's answer for one mode (and optionally one zone), the note, the favorite marker and
 * wrong-set columns, then mapped by TopicEntityMapper. Ids become bound placeholders, never
 * spliced text. Results are ordered by question type, question id and sub-question id.
 */
package com.tellenix.cleanup;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tellenix.bean.TopicEntity;
import com.tellenix.enumerate.TopicAnswerSerializeType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

class TopicQueryImpl implements TopicQuery {

    private final static String ORDER_BY = "DataBaseTest.QuestionType ASC, DataBaseTest.QuestionId ASC, DataBaseTest.SubQuestionId ASC";

    @Override
    public List<TopicEntity> queryTopics(String questionIdsJoin,
                                         final TopicAnswerSerializeType mode,
                                         final long topicUid,
                                         @Nullable String zoneId) {
        // An empty id string returns an immutable empty list without touching the database.
        if (StringUtils.isEmpty(questionIdsJoin)) {
            return Collections.emptyList();
        }

        // 组装SQL ON LEFT JOIN  条件
        String answerOnSQL = " LEFT JOIN TopicAnswer ON DataBaseTest.QuestionId=TopicAnswer.QuestionId AND  IFNULL (DataBaseTest.SubQuestionId,0)=TopicAnswer.SubQuestionId AND TopicMode = "
                + mode.getLocalId();

        // zoneId is added before the ids because its placeholder appears in the join, ahead of the
        // IN list.
        List<String> args = new ArrayList<>();
        if (!TextUtils.isEmpty(zoneId)) {
            answerOnSQL += " AND ZoneId = ?";
            args.add(zoneId);
        }
        // 查询题目记录
        StringBuilder placeholders = new StringBuilder();
        // Blank entries are skipped. For example, "12, ,15" yields placeholders "?,?" and args 12
        // and 15.
        for (String id : questionIdsJoin.split(",")) {
            String trimmed = id.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            if (placeholders.length() > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
            args.add(trimmed);
        }
        // Input made only of commas or spaces yields no placeholders and returns an empty list.
        if (placeholders.length() == 0) {
            return Collections.emptyList();
        }
        String[] selectionArgs = args.toArray(new String[args.size()]);
        final String whereSql = new StringBuilder()
                .append(" WHERE DataBaseTest.QuestionId")
                .append(" IN  ( ").append(placeholders).append(" )")
                .toString();

        String sql = " SELECT DataBaseTest.* ,TopicAnswer.UserAnswer , MyNote.MyNote , MyFavorite.QuestionId AS MyFavorite , TopicWrongSet.TopicSessionId AS TopicWrongSet_TopicSessionId , TopicWrongSet.status_queue AS TopicWrongSet_status_queue , TopicWrongSet.CreateTime AS TopicWrongSet_CreateTime , TopicWrongSet.Deleted AS TopicWrongSet_Deleted , TopicWrongSet.HasSync AS TopicWrongSet_HasSync FROM DataBaseTest"
                + answerOnSQL
                + " LEFT JOIN MyFavorite ON DataBaseTest.QuestionId=MyFavorite.QuestionId LEFT JOIN MyNote ON DataBaseTest.QuestionId=MyNote.QuestionId LEFT JOIN TopicWrongSet ON DataBaseTest.QuestionId = TopicWrongSet.QuestionId"
                + whereSql
                + " ORDER BY " + ORDER_BY;

        TopicDbTemplate dbTemplate = new TopicDbTemplate();
        // topicUid is handed to the mapper. queryForList returns an empty list if the query
        // throws.
        return dbTemplate.queryForList(new TopicEntityMapper(topicUid),
                sql, selectionArgs);
    }
}
