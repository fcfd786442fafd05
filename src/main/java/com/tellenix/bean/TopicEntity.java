/*
 * Models one question as shown while practising: its content, the user's answer, favorite and
 * note, and its place among grouped questions. Answers are edited through addUserAnswer,
 * removeUserAnswer or setUserAnswerAndMarkModify, which set hasModify; setUserAnswer alone leaves
 * that flag as it is. isAnswerCorrect compares the answer with rightAnswer according to the UI
 * type. The nested TopicType enum maps the server's type letters to question kinds and falls back
 * to single choice. Fields marked transient hold runtime-only data such as cached statistics,
 * wrong-answer info and child questions, and Gson skips them.
 */
package com.tellenix.bean;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tellenix.bean.db.TopicWrongBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class TopicEntity extends God {

    private String analysis;

    private String rightAnswer;

    private transient boolean isShowAnswer;
    private String userAnswer;
    private boolean myFavorite;
    @Nullable
    public transient ChaperInfoNew.ListBean topicStatInfo;

    private int chapterId;
    private String myNote;
    @Nullable
    private String commonSubject;
    private String testSubject;
    private String topicTypeDesc;
    /**
     * Holds one of the TOPIC_UI_TYPE_* values. This UI type, not mOriginalTopicType, decides
     * whether isAnswerCorrect compares answers.
     */
    @TopicUiTypeDef
    private int mUiType;

    // 题目下的子题id:小题，小小题
    private final int questionId;
    /**
     * A value greater than 0 marks a sub-question; see isSubQuestion.
     */
    private final int subQuestionId;
    private final int index;
    /**
     * 在当前页面对题目进行排序的情况下，使用此索引.
     */
    public int sortedIndex;
    /**
     * 仅仅在子题中有意义
     */
    private int subQuestionIndex;
    /**
     * 该字段记录了主题下子题目的数量,主题或者子题都可用到
     */
    private int subQuestionCount;
    /**
     * Final list handed out as-is by getOptions, so options are filled by adding to that returned
     * list.
     */
    private final List<String> options = new ArrayList<>();
    @Nullable
    private transient TopicWrongBean mTopicWrongInfo;
    /**
     * Set by the answer-editing methods; setUserAnswer does not touch it.
     */
    private transient boolean hasModify;
    /**
     * 含有子题的题目，引用了其下的所有子题
     */
    public final transient List<TopicEntity> groupTopicEntities = new ArrayList<>();

    public int getMainTestItem() {
        return MainTestItem;
    }

    public int getSubQuestionId() {
        return subQuestionId;
    }

    public List<String> getOptions() {
        return options;
    }

    public String getAnalysis() {
        return analysis;
    }

    public TopicEntity setAnalysis(String analysis) {
        this.analysis = analysis;
        return this;
    }

    public TopicEntity setMainTestItem(int mainTestItem) {
        this.MainTestItem = mainTestItem;
        return this;
    }

    public boolean isMyFavorite() {
        return myFavorite;
    }

    public TopicEntity setMyFavorite(boolean myFavorite) {
        this.myFavorite = myFavorite;
        return this;
    }

    public int getSubQuestionIndex() {
        return subQuestionIndex;
    }

    public TopicEntity setSubQuestionIndex(int subQuestionIndex) {
        this.subQuestionIndex = subQuestionIndex;
        return this;
    }

    @Deprecated
    public void setMyFavoriteAndNotifySameID(List<TopicEntity> topicEntityList,boolean myFavorite){
        this.myFavorite = myFavorite;
        // Updates every entry in the list whose questionId equals this one, including entries with
        // a different subQuestionId.
        for (int i = 0; i < topicEntityList.size(); i++) {
            TopicEntity topicEntity = topicEntityList.get(i);
            if(topicEntity.getQuestionId() == getQuestionId()){
                topicEntity.setMyFavorite(myFavorite);
            }
        }
    }

    private int MainTestItem;

    public boolean isShowAnswer() {
        return isShowAnswer;
    }

    public TopicEntity setShowAnswer(boolean showAnswer) {
        isShowAnswer = showAnswer;
        return this;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public void setUserAnswerAndMarkModify(String userAnswer) {
        this.userAnswer = userAnswer;
        setHasModify(true);
    }

    public int getQuestionId() {
        return questionId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    /**
     * Sets the identity fields, which are final and so fixed for the entity's life; sortedIndex
     * starts equal to index until the page re-sorts.
     */
    public TopicEntity(int index, int questionId, int subQuestionId, TopicType originalTopicType) {
        this.index = index;
        this.sortedIndex = index;
        this.questionId = questionId;
        this.subQuestionId = subQuestionId;
        mOriginalTopicType = originalTopicType;
    }

    @Nullable
    public TopicWrongBean getTopicWrongInfo() {
        return mTopicWrongInfo;
    }

    public void setTopicWrongInfo(TopicWrongBean topicWrongInfo) {
        mTopicWrongInfo = topicWrongInfo;
    }

    /**
     * 原始试题类型，此值不会因为用户修改题型而被改变
     */
    private final TopicType mOriginalTopicType;

    public enum TopicType {
        SingleChoice(1, "A", "最佳选择题", "单选"),
        Cooperate(2, "B", "配伍题", "配伍"),
        A3A4(3, "C", "A3/A4型题", "A3/A4"),
        MultipleChoices(4, "D", "多项选择题", "多选"),
        Analysis(5, "E", "分析题", "分析"),
        TrueOrFalse(6, "F", "判断题", "判断"),
        Mix(7, "V", "混合题", "混合"),

        /**
         * 材料分析题
         */
        MaterialAnalysis(8, "G", "材料分析题", "材料分析");


        /**
         * 题目类型序号
         */
        private final int index;
        // 接口返回的题目类型标识
        private final String type;
        /**
         * ui上用于的显示的描述
         */
        private final String desc;
        /**
         * 简短说明
         */
        private final String sampleDesc;

        public int getIndex() {
            return index;
        }

        public String getDesc() {
            return desc;
        }

        public String getType() {
            return type;
        }

        public String getSampleDesc() {
            return sampleDesc;
        }

        public static TopicType convert2TopicType(String typeString) {
            // String.valueOf turns a null argument into "null", so null input misses the map
            // instead of throwing. Trimming and upper-casing let " b " match Cooperate.
            TopicType topicType = TOPIC_TYPE_MAP.get(String.valueOf(typeString).trim().toUpperCase());

            // Unknown or null type strings fall back to SingleChoice.
            if (topicType == null) {
                return TopicType.SingleChoice;
            } else {
                return topicType;
            }
        }

        /**
         * Keys are the trimmed, upper-cased type letters. The map is declared before the static
         * block, so it already exists when that block fills it, and the enum constants themselves
         * are created before both.
         */
        public static final Map<String, TopicType> TOPIC_TYPE_MAP = new HashMap<>();

        static {
            for (TopicType topicType : TopicType.values()) {
                TOPIC_TYPE_MAP.put(topicType.getType().trim().toUpperCase(), topicType);
            }
        }

        TopicType(int index, String type, String desc, String sampleDesc) {
            this.index = index;
            this.type = type;
            this.desc = desc;
            this.sampleDesc = sampleDesc;
        }

    }

    /**
     * UI上使用的题目类型
     */
    public @interface TopicUiTypeDef {
    }

    /**
     * Values taken by mUiType; only TOPIC_UI_TYPE_ANALYZE changes behaviour here, through
     * isEnableJudgeType.
     */
    public static final int TOPIC_UI_TYPE_SINGLE = 0;
    public static final int TOPIC_UI_TYPE_MULTIPLE = 1;
    public static final int TOPIC_UI_TYPE_ANALYZE = 2;
    public static final int TOPIC_UI_TYPE_JUDGE = 3;

    public TopicType getOriginalTopicType() {
        return mOriginalTopicType;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    /**
     * Never returns null; a missing answer reads as an empty string.
     */
    public String getUserAnswer() {
        return userAnswer == null ? "" : userAnswer;
    }

    /**
     * Plain substring test on the stored answer; for example, "ACD" includes "C". An empty answer
     * or option gives false.
     */
    public boolean isUserAnswerIncludeOption(String option) {
        if (TextUtils.isEmpty(userAnswer) || StringUtils.isEmpty(option)) {
            return false;
        }
        return userAnswer.contains(option);
    }

    /**
     * Merges one choice into a multi-choice answer kept in sorted character order. For example,
     * "AC" plus "B" becomes "ACB" and is then sorted to "ABC". Adding an empty choice or one
     * already contained returns early and leaves hasModify unchanged.
     */
    public void addUserAnswer(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        if (TextUtils.isEmpty(userAnswer)) {
            userAnswer = answer;
        } else {
            if (userAnswer.contains(answer)) {
                return;
            }

            userAnswer = userAnswer + answer;
        }
        // Sorting every character means the same set of choices always yields the same string,
        // whatever order they were added in. This matters because isAnswerCorrect compares strings
        // exactly.
        char[] chars = this.userAnswer.toCharArray();
        Arrays.sort(chars);
        userAnswer = new String(chars);
        hasModify = true;
    }

    /**
     * Deletes every occurrence of the given text; for example, "ABC" minus "B" gives "AC".
     * hasModify is set even when the text did not occur, but not when either string is empty.
     */
    public void removeUserAnswer(String answer) {

        if (TextUtils.isEmpty(answer) || TextUtils.isEmpty(userAnswer)) {
            return;
        }
        userAnswer = userAnswer.replace(answer, "");
        setHasModify(true);
    }

    public boolean isHasModify() {
        return hasModify;
    }

    public TopicEntity setHasModify(boolean hasModify) {
        this.hasModify = hasModify;
        return this;
    }

    public String getMyNote() {
        return myNote;
    }

    public void setMyNote(String myNote) {
        this.myNote = myNote;
    }

    /**
     * False only for the analyze UI type; every other type can be judged automatically.
     */
    public boolean isEnableJudgeType() {
        return getUiType() != TOPIC_UI_TYPE_ANALYZE;
    }

    public boolean isSubQuestion() {
        return getSubQuestionId() > 0;
    }

    /**
     * For judgeable types, returns exact string equality of the user's answer and rightAnswer and
     * ignores strict. A missing user answer counts as "" and so never equals a null rightAnswer.
     * For the analyze type, strict itself is returned.
     */
    public boolean isAnswerCorrect(boolean strict) {
        if (!isEnableJudgeType()) {
            //不支持判题的题目，结果由调用方传入的值决定
            return strict;
        }

        return StringUtils.equals(getUserAnswer(), getRightAnswer());
    }

    @Nullable
    public String getCommonSubject() {
        return commonSubject;
    }

    /**
     * Goes through getUserAnswer, so null and "" both count as no answer.
     */
    public boolean userHasAnswer() {
        return !TextUtils.isEmpty(getUserAnswer());
    }

    public TopicEntity setCommonSubject(@Nullable String commonSubject) {
        this.commonSubject = commonSubject;
        return this;
    }

    public String getTestSubject() {
        return testSubject;
    }

    public TopicEntity setTestSubject(String testSubject) {
        this.testSubject = testSubject;
        return this;
    }

    @TopicUiTypeDef
    public int getUiType() {
        return mUiType;
    }

    public String getTopicTypeDesc() {
        return topicTypeDesc;
    }

    public TopicEntity setTopicTypeDesc(String topicTypeDesc) {
        this.topicTypeDesc = topicTypeDesc;
        return this;
    }

    public TopicEntity setUiType(@TopicUiTypeDef int uiType) {
        this.mUiType = uiType;
        return this;
    }

    public int getSubQuestionCount() {
        return subQuestionCount;
    }

    public TopicEntity setSubQuestionCount(int subQuestionCount) {
        this.subQuestionCount = subQuestionCount;
        return this;
    }
}
