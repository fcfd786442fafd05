/*
 * Turns one joined query row into a TopicEntity. The row carries question text, answers, note,
 * favorite flag and TopicWrongSet_-prefixed wrong-set columns. buildTopic hex-decodes the text
 * columns, parses the sub-question position from the PreTestSubject prefix, then picks a handler
 * from the question type. The handler is bound to the same cursor and fixes the UI type once; from
 * that type it derives the option list and any replacement right answer. Wrong-set info is
 * attached only when a status queue exists, and any exception is logged rather than thrown.
 */
package com.tellenix.cleanup;

import android.database.Cursor;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.db.TopicWrongBean;
import com.tellenix.util.LogUtil;

import org.apache.commons.lang3.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 将{@link Cursor}对象实例化成{@link TopicEntity}对象
 */
class TopicEntityMapper implements SQLiteTemplate.RowMapper {
    public static final String TAG = "TopicEntityRowMapper";
    /**
     * Only copied into the TopicWrongBean of rows that carry wrong-set data.
     */
    private final long userId;

    /**
     * buildTopic calls bindCursor before the other methods, because UI type, options and right
     * answer all depend on the bound row.
     */
    private interface TopicTypeHandler {

        @TopicEntity.TopicUiTypeDef
        int getUiType();

        @NonNull String getTopicTypeDesc();

        /**
         * 绑定指定{@link Cursor}到当前处理器，方便{@link #getOptions(Cursor)}和{@link #getRightAnswer()}方法正确获取结果
         *
         * @param subQuestionId    题目的小题ID
         * @param subQuestionCount 小题数量
         * @param cursor           题目所在的游标
         */
        void bindCursor(int subQuestionId, int subQuestionCount, Cursor cursor);

        @NonNull List<String> getOptions(Cursor cursor);

        @Nullable String getRightAnswer();
    }

    /**
     * Any type without its own case gets SingleChoiceHandler. A null type makes the switch throw
     * NullPointerException, which buildTopic catches.
     */
    private static AbstractTopicTypeHandler createHandler(TopicEntity.TopicType topicType) {
        switch (topicType) {
            case Analysis:
                return new AnalysisHandler();
            case MultipleChoices:
                return new MultipleChoiceHandler();
            case TrueOrFalse:
                return new TrueOrFalseHandler();
            case MaterialAnalysis:
                return new MaterialAnalysisHandler();
            case Cooperate:
                return new CooperateHandler();
            case A3A4:
                return new A3A4Handler();
            case Mix:
                return new MixHandler();
            default:
                return new SingleChoiceHandler();
        }

    }

    /**
     * 处理某个考试、某种题型和题目组合下的选择题选项和渲染逻辑
     */
    static class SingleChoiceHandler extends AbstractTopicTypeHandler {

        @Override
        protected int computeUiType(Cursor cursor) {
            return TopicEntity.TOPIC_UI_TYPE_SINGLE;
        }

        @Override
        public @NonNull String getTopicTypeDesc() {
            return "选择题";
        }
    }

    private static class MaterialAnalysisHandler extends AbstractTopicTypeHandler {

        @Override
        public int computeUiType(Cursor cursor) {
            String testSubject = decodeText(cursor.getString(cursor.getColumnIndex("TestSubject")));
            // Only the decoded TestSubject up to and including the first ASCII ')' is searched, so
            // "(简答题)..." gives "(简答题)" and the analyze UI. Without a ')', indexOf is -1, desc
            // becomes empty, and the answer length decides through resolveMultiAnswerUi.
            String desc = testSubject.substring(0, testSubject.indexOf(")") + 1);
            if (desc.contains("简答") || desc.contains("分析")) {
                return TopicEntity.TOPIC_UI_TYPE_ANALYZE;
            } else if (desc.contains("判断")) {
                // Among the shown handlers this is the only path to the judge UI, the one that
                // receives the fixed 对/错 options.
                return TopicEntity.TOPIC_UI_TYPE_JUDGE;
            } else {
                return resolveMultiAnswerUi(cursor);
            }
        }

        @Override
        public @NonNull String getTopicTypeDesc() {
            return "分析题";
        }
    }

    private static class AnalysisHandler extends AbstractTopicTypeHandler {

        @Override
        protected int computeUiType(Cursor cursor) {
            return TopicEntity.TOPIC_UI_TYPE_ANALYZE;
        }

        @Override
        public @NonNull String getTopicTypeDesc() {
            return "分析题";
        }
    }

    private static class MultipleChoiceHandler extends AbstractTopicTypeHandler {

        @Override
        protected int computeUiType(Cursor cursor) {
            return TopicEntity.TOPIC_UI_TYPE_MULTIPLE;
        }

        @Override
        public @NonNull String getTopicTypeDesc() {
            return "多选题";
        }
    }

    /**
     * Always the multiple UI, whatever the answer length.
     */
    private static class MixHandler extends AbstractTopicTypeHandler {

        @Override
        public int computeUiType(Cursor cursor) {
            return TopicEntity.TOPIC_UI_TYPE_MULTIPLE;
        }

        @Override
        public @NonNull String getTopicTypeDesc() {
            return "分析题";
        }
    }

    /**
     * Uses the single UI rather than the judge UI, so its options come from the Answer columns
     * instead of the fixed 对/错 pair.
     */
    private static class TrueOrFalseHandler extends AbstractTopicTypeHandler {
        @Override
        protected int computeUiType(Cursor cursor) {
            return TopicEntity.TOPIC_UI_TYPE_SINGLE;
        }

        @Override
        public @NonNull String getTopicTypeDesc() {
            return "判断题";
        }
    }

    /**
     * Like A3A4Handler, it picks single or multiple UI from the length of the right answer.
     */
    private static class CooperateHandler extends AbstractTopicTypeHandler {

        @Override
        public int computeUiType(Cursor cursor) {
            return resolveMultiAnswerUi(cursor);
        }

        @Override
        public @NonNull String getTopicTypeDesc() {
            return "配伍题";
        }
    }

    private static class A3A4Handler extends AbstractTopicTypeHandler {

        @Override
        public int computeUiType(Cursor cursor) {
            return resolveMultiAnswerUi(cursor);
        }

        @Override
        public @NonNull String getTopicTypeDesc() {
            return "A3/A4题";
        }
    }

    /**
     * 抽取异同处，提供一些方法的默认实现
     */
    abstract static class AbstractTopicTypeHandler implements TopicTypeHandler {

        /**
         * Replaces QuestionAnswer in buildTopic for every topic whose UI type is analyze.
         */
        public static final String ANALYSIS_LABEL = "见解析";
        /**
         * A fixed-size list shared by all handlers, which buildTopic copies into each topic's own
         * option list.
         */
        private static final List<String> CORRECT_WRONG_OPTIONS = Arrays.asList(" 对", " 错");
        /**
         * -1 means not computed yet. This works because each handler is created for a single row.
         */
        private int cachedUiType = -1;

        private Cursor cursor;

        @Override
        @CallSuper
        public void bindCursor(int subQuestionId, int subQuestionCount, Cursor cursor) {
            // The cursor must be stored before getUiType runs, since computing the type reads from
            // it. Calling getUiType here fixes the type while the cursor still points at this row.
            this.cursor = cursor;
            getUiType();
        }

        protected Cursor getCursor() {
            return cursor;
        }

        /**
         * 根据题目数据计算UI类型
         */
        protected @TopicEntity.TopicUiTypeDef abstract int computeUiType(Cursor cursor);

        @Override
        public @TopicEntity.TopicUiTypeDef int getUiType() {
            // Computed at most once, and later calls ignore any cursor movement.
            if (cachedUiType == -1) {
                cachedUiType = computeUiType(getCursor());
            }
            return cachedUiType;
        }

        /**
         * 获取全部选项
         */
        @Override
        public @NonNull List<String> getOptions(Cursor cursor) {
            // Analyze gives an empty list and judge gives the fixed pair; every other UI type
            // reads the Answer columns.
            switch (getUiType()) {
                case TopicEntity.TOPIC_UI_TYPE_ANALYZE: {
                    return new ArrayList<>();
                }
                case TopicEntity.TOPIC_UI_TYPE_JUDGE: {
                    return CORRECT_WRONG_OPTIONS;
                }
                default:
                    return loadOptionsFromColumns(cursor);
            }
        }

        /**
         * 获取正确答案
         */
        @Override
        public @Nullable String getRightAnswer() {
            // Only the analyze UI overrides the answer. Null keeps buildTopic's raw
            // QuestionAnswer.
            switch (getUiType()) {
                case TopicEntity.TOPIC_UI_TYPE_ANALYZE: {
                    return ANALYSIS_LABEL;
                }
                default:
                    return null;
            }
        }

        private List<String> loadOptionsFromColumns(Cursor cursor) {
            List<String> options = new ArrayList<>();
            // AnswerB is tested before decoding, so only null or "" there selects the split path.
            // Pieces from the split skip the placeholder check, and split keeps inner empty
            // pieces, so "A@@B" yields A, an empty string and B.
            if (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("AnswerB")))) {//选项可能再AnswerA这里以@分割
                String answers = decodeText(cursor.getString(cursor.getColumnIndex("AnswerA")));
                if (!TextUtils.isEmpty(answers)) {
                    Collections.addAll(options, answers.split("@"));
                }
            } else {
                //选项在不同的AnswerX索引处
                // Columns A to E are read in order. Placeholder values are skipped, so gaps close
                // up but order is kept.
                addOption(options, cursor, "AnswerA");
                addOption(options, cursor, "AnswerB");
                addOption(options, cursor, "AnswerC");
                addOption(options, cursor, "AnswerD");
                addOption(options, cursor, "AnswerE");
            }
            return options;
        }

        private void addOption(List<String> options, Cursor cursor, String columnName) {
            // The value is decoded before the placeholder check, so a null column becomes "" and
            // is skipped.
            String option = decodeText(cursor.getString(cursor.getColumnIndex(columnName)));
            if (!isEmptyAnswer(option)) {
                options.add(option);
            }
        }
    }

    public TopicEntityMapper(long userId) {
        this.userId = userId;
    }

    @Override
    public Object mapRow(Cursor cursor, int rowNum) {
        return buildTopic(cursor, rowNum);
    }


    /**
     * index is the template's row number and becomes the topic's position. Every column is looked
     * up by name, so the query must provide all of them, with the wrong-set columns aliased using
     * the TopicWrongSet_ prefix.
     */
    public TopicEntity buildTopic(Cursor cursor, int index) {
        TopicEntity topic = null;
        try {
            //region 加载基础信息
            int questionId = cursor.getInt(cursor.getColumnIndex("QuestionId"));
            int subQuestionId = cursor.getInt(cursor.getColumnIndex("SubQuestionId"));
            int chapterId = cursor.getInt(cursor.getColumnIndex("ChartperId"));
            String questionTypeStr = cursor.getString(cursor.getColumnIndex("QuestionType"));
            int mainTestItem = cursor.getInt(cursor.getColumnIndex("MainTestItem"));


            final String preTestSubject = cursor.getString(cursor.getColumnIndex("PreTestSubject")); //如：【1/4】下列关于。。。。
            // Both values stay 0 for a row whose SubQuestionId is 0.
            int subQuestionCount = parseSubQuestionCount(preTestSubject, subQuestionId);
            int subQuestionIndex = parseSubQuestionIndex(preTestSubject, subQuestionId);

            // Text columns are hex-decoded and trimmed, while QuestionAnswer, UserAnswer and
            // MyNote below are read as stored.
            String testSubject = decodeText(cursor.getString(cursor.getColumnIndex("TestSubject")));
            String commonTestSubject = decodeText(cursor.getString(cursor.getColumnIndex("CommonTestSubject")));
            String analysis = decodeText(cursor.getString(cursor.getColumnIndex("Analysis")));

            String rightAnswer = cursor.getString(cursor.getColumnIndex("QuestionAnswer"));
            String userAnswer = cursor.getString(cursor.getColumnIndex("UserAnswer"));
            String myNote = cursor.getString(cursor.getColumnIndex("MyNote"));
            // Any non-zero value counts as a favorite.
            int myFavorite = cursor.getInt(cursor.getColumnIndex("MyFavorite"));

            long topicSessionId = cursor.getLong(cursor.getColumnIndex("TopicWrongSet_TopicSessionId"));
            /* TopicWrongInfo对象相关主要字段 */
            String statusQueue = cursor.getString(cursor.getColumnIndex("TopicWrongSet_status_queue"));
            long createTime = cursor.getLong(cursor.getColumnIndex("TopicWrongSet_CreateTime"));
            int deleted = cursor.getInt(cursor.getColumnIndex("TopicWrongSet_Deleted"));
            int hasSync = cursor.getInt(cursor.getColumnIndex("TopicWrongSet_HasSync"));
            //endregion


            TopicEntity.TopicType questionType = TopicEntity.TopicType.convert2TopicType(questionTypeStr);
            topic = new TopicEntity(index, questionId, subQuestionId, questionType);
            topic.setChapterId(chapterId);
            topic.setSubQuestionIndex(subQuestionIndex);
            topic.setMainTestItem(mainTestItem);
            topic.setSubQuestionCount(subQuestionCount);

            topic.setCommonSubject(commonTestSubject);
            topic.setTestSubject(testSubject);

            //正确答案的解析可能出问题，如单选或多选的正确答案为none(都没问题),或正确答案为空（如多选）。因此该处默认值应该是数据库的QuestionAnswer，后面根据题型和 QuestionAnswer的字符串处理后再设置正确答案
            topic.setRightAnswer(rightAnswer);
            topic.setAnalysis(analysis);

            topic.setUserAnswer(userAnswer);
            topic.setMyNote(myNote);
            topic.setMyFavorite(myFavorite != 0);

            // The handler is chosen after the topic exists, so an exception from here on still
            // returns a partly filled topic.
            TopicTypeHandler handler = createHandler(questionType);
            handler.bindCursor(subQuestionId, subQuestionCount, cursor);
            // addAll copies the handler's options into the topic's own list rather than keeping
            // the shared judge pair.
            topic.getOptions().addAll(handler.getOptions(cursor));
            topic.setTopicTypeDesc(handler.getTopicTypeDesc());
            topic.setUiType(handler.getUiType());
            final String handlerRightAnswer = handler.getRightAnswer();
            // For the shown handlers, handlerRightAnswer is either null or ANALYSIS_LABEL.
            if (!StringUtils.isEmpty(handlerRightAnswer)) {
                topic.setRightAnswer(handlerRightAnswer);
            }

            //region 错题集数据设置
            if (!TextUtils.isEmpty(statusQueue)) {
                TopicWrongBean topicWrongInfo = new TopicWrongBean(questionId, mainTestItem, topicSessionId, userId, statusQueue, createTime, hasSync, deleted);
                topic.setTopicWrongInfo(topicWrongInfo);
            }
            //endregion

        } catch (Exception e) {
            // Failures are logged, not rethrown. The result is null if the error came before the
            // TopicEntity was built, and otherwise it is the topic as filled so far.
            LogUtil.logException(TAG, e);
        }


        return topic;

    }

    /**
     * After stripping "】" and spaces, "【1/4】" becomes "【1/4". Everything after the last "/" ("4")
     * is the count, and it is 0 when the StringUtils.isNumeric check fails.
     */
    private static int parseSubQuestionCount(String preTestSubject, int subQuestionId) {
        // Rows with subQuestionId 0 are not parsed at all and get 0.
        if (preTestSubject == null || preTestSubject.isEmpty() || subQuestionId == 0) {
            return 0;
        }
        preTestSubject = preTestSubject.trim().replace("】", "").replace(" ", "");
        // With no "/", the substring starts at 0 and takes the whole string, such as "【3", which
        // isNumeric rejects, giving 0.
        String subQuestionCount = preTestSubject.substring(preTestSubject.lastIndexOf("/") + 1, preTestSubject.length());

        // isNumeric rejects "" but accepts any run of digits, so a count beyond int range makes
        // parseInt throw NumberFormatException, which buildTopic catches.
        return StringUtils.isNumeric(subQuestionCount) ? Integer.parseInt(subQuestionCount) : 0;
    }

    /**
     * The characters between "【" and the last "/" are read, so "【1/4】" gives 1 and "【12/15】" gives
     * 12.
     */
    private static int parseSubQuestionIndex(String preTestSubject, int subQuestionId) {
        if (preTestSubject == null || preTestSubject.isEmpty() || subQuestionId == 0) {
            return 0;
        }
        preTestSubject = preTestSubject.trim().replace("】", "").replace(" ", "");
        int index = preTestSubject.lastIndexOf("/");

        // A "/" in the first position, or none at all, gives 0.
        if (index > 0) {
            // The search for "【" runs backward from the "/". Without one it gives -1 + 1 = 0 and
            // reading starts at the beginning, so "3/5" gives 3.
            String subQuestionIndex = preTestSubject.substring(preTestSubject.lastIndexOf("【", index) + 1, index);
            return StringUtils.isNumeric(subQuestionIndex) ? Integer.parseInt(subQuestionIndex) : 0;
        }
        return 0;
    }

    /**
     * 解密数据库中加密存储的文本
     *
     * @param source 密文
     * @return 明文
     */
    private static String decodeText(String source) {
        // A null column decodes to "", so callers get an empty string, never null.
        return hexToUtf8(source).trim();
    }

    /**
     * The ".none" form counts as a placeholder only under 7 characters, so "A.none" (6) is skipped
     * while "AB.none" (7) is kept.
     */
    private static boolean isEmptyAnswer(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return true;
        } else if (TextUtils.equals(answer, "none")) {
            return true;
        } else if (TextUtils.equals(answer, "null")) {
            return true;
        } else if (answer.endsWith(".none") && answer.length() < 7) {
            return true;
        }
        return false;
    }

    /**
     * 配伍题和A3A4简答题，这些都有可能出现多种答案，需要进行处理
     */
    private static int resolveMultiAnswerUi(Cursor cursor) {
        String rightAnswer = cursor.getString(cursor.getColumnIndex("QuestionAnswer"));
        // Uses the raw, undecoded QuestionAnswer length, 0 when null: "AC" gives the multiple UI,
        // and "B" or null gives the single UI.
        int wordCount = StringUtils.length(rightAnswer);

        if (wordCount > 1) {
            return TopicEntity.TOPIC_UI_TYPE_MULTIPLE;
        }
        return TopicEntity.TOPIC_UI_TYPE_SINGLE;
    }

    /**
     * Decodes a hex string whose digits were substituted into a UTF-8 string.
     *
     * @param input The encoded hex string.
     * @return The decoded string.
     */
    private static String hexToUtf8(String input) {
        if (input == null) {
            return "";
        }

        String utf8 = "";
        // One byte per character pair. For an odd length the loop stops before the lone last
        // character, which is ignored.
        int codeCount = input.length() / 2;
        byte[] bytes = new byte[codeCount];

        for (int i = 0, j = 0; i < input.length() && i < input.length() - 1; i += 2, j++) {
            // Each character goes through hexDigitSwap first and is only then read as a hex digit.
            char c1 = hexDigitSwap(input.charAt(i));
            char c2 = hexDigitSwap(input.charAt(i + 1));
            bytes[j] = (byte) parseHexByte(c1, c2);
        }
        try {
            // Every Java platform supports UTF-8, so utf8 stays "" only in theory.
            utf8 = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return utf8;
    }

    /**
     * Maps each hex digit to a replacement digit by a fixed table, accepting letters in either
     * case. Any other character, '0' included, becomes '0'.
     */
    private static char hexDigitSwap(char c) {
        if (c == '1')
            return '2';
        if (c == '2')
            return '6';
        if (c == '3')
            return '1';
        if (c == '4')
            return 'D';
        if (c == '5')
            return '7';
        if (c == '6')
            return '5';
        if (c == '7')
            return 'A';
        if (c == '8')
            return 'F';
        if (c == '9')
            return '4';
        if (c == 'a' || c == 'A')
            return 'E';
        if (c == 'b' || c == 'B')
            return '9';
        if (c == 'c' || c == 'C')
            return 'C';
        if (c == 'd' || c == 'D')
            return '8';
        if (c == 'e' || c == 'E')
            return 'B';
        if (c == 'f' || c == 'F')
            return '3';
        return '0';
    }

    /**
     * hi supplies the high nibble and lo the low one, each 0 when not a hex digit, so '4','1'
     * gives 4*16+1 = 65. Values above 127 turn negative when hexToUtf8 casts them to byte.
     */
    private static int parseHexByte(char hi, char lo) {
        int res = 0;
        int c = hi;
        if (c >= '0' && c <= '9')
            res = (c - '0') * 16;
        else if (c >= 'a' && c <= 'f')
            res = ((c - 'a') + 10) * 16;
        else if (c >= 'A' && c <= 'F')
            res = ((c - 'A') + 10) * 16;

        c = lo;
        if (c >= '0' && c <= '9')
            res += (c - '0');
        else if (c >= 'a' && c <= 'f')
            res += (c - 'a') + 10;
        else if (c >= 'A' && c <= 'F')
            res += (c - 'A') + 10;
        return res;
    }
}
