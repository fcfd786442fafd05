/*
 * Describes one mock-exam item and decides which UI state it shows. The exam status and the user's
 * ustatus come from the server, while doTopicInfo is a locally cached answering record.
 * getViewState combines these with the login state to pick one TestPaperViewState. The private
 * constants give the meaning of the numeric status and ustatus values used in that decision.
 */
package com.tellenix.bean;

import android.content.Context;
import android.support.annotation.Nullable;

import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.func.testpaper.state.ContinueState;
import com.tellenix.func.testpaper.state.CompetitionState;
import com.tellenix.func.testpaper.state.JoinedState;
import com.tellenix.func.testpaper.state.NotJoinedState;
import com.tellenix.func.testpaper.state.NotStartedState;
import com.tellenix.func.testpaper.state.SubmitState;
import com.tellenix.func.testpaper.state.TestPaperViewState;
import com.tellenix.func.testpaper.state.TimeoutState;
import com.tellenix.global.UserInfoManager;

/**
 * 模考条目的JavaBean对象
 */
public class TestPaperItemBean extends God {

    protected String testName;
    protected String testId;
    protected int numbers; // # 总共题目数量.
    protected long beginTime; // 开始时间
    protected long endTime; // 结束时间
    protected int total;
    protected int ustatus; // 0:未参加考试,1:参加考试.
    protected int duration;// 考试时间（分钟数）
    protected int status;// 这次考试是否已经完成。0,是完成的，否则未完成。

    /**
     * 条目上缓存的做题信息，用于计算模考在UI上展示的状态
     */
    @Nullable
    public DoTopicInfo doTopicInfo;

    public int getTotal() {
        return total;
    }
    public void setTotal(int total) {
        this.total = total;
    }
    public int getDuration() {
        return duration;
    }

    /**
     * Converts the minute count to milliseconds; for example, 90 minutes gives 90 * 1000 * 60 =
     * 5,400,000.
     */
    public long getDurationMillisecond(){
      return  duration*1000*60;
    }
    public void setDuration(int duration) {
        this.duration = duration;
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
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public int getNumbers() {
        return numbers;
    }
    public void setNumbers(int numbers) {
        this.numbers = numbers;
    }
    public long getBeginTime() {
        return beginTime;
    }
    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }
    public int getUstatus() {
        return ustatus;
    }
    public void setUstatus(int ustatus) {
        this.ustatus = ustatus;
    }
    public long getEndTime() {
        return endTime;
    }
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }


    /**
     * 是否表示当前需要开始（尚未开始考试）的模考
     */
    public boolean isCurrentNotAttach(){
        return getUstatus() == USER_NOT_JOIN && getStatus() == TEST_CURRENT;
    }

    /**
     * status values are 0 finished, 1 running and 2 not started; ustatus values are 0 not joined
     * and 1 joined. Both fields use the numbers 0 and 1, so each constant must be compared only
     * with its own field.
     */
    private static final int TEST_HAS_OVER=0 ;//这个模考整体已经结束了
    private static final int USER_HAS_JOIN=1 ;//这个人已经答题了
    private static final int USER_NOT_JOIN=0 ;//这个用户未答题
    private static final int TEST_CURRENT=1 ;//正在进行
    private static final int TEST_NOT_BEGIN=2;//尚未开始

    /**
     * 获取当前模考在UI上展示的状态对象
     */
    public TestPaperViewState getViewState(Context context) {
        int ustatus = getUstatus();
        // Reads the public field once, so the null check and calcIsTimeOut below work on the same
        // reference.
        DoTopicInfo doTopicInfo =  this.doTopicInfo;

        // Any status other than 0, 1 or 2 reaches default and returns null, so callers must handle
        // a null state.
        switch (getStatus()) {
            case TEST_CURRENT: {

                // When UserInfoManager.getInstance().isLogin() is false, the result is CompetitionState whatever
                // ustatus or the cached doTopicInfo hold.
                if (!UserInfoManager.getInstance().isLogin()) {
                    return new CompetitionState();
                } else if (ustatus == USER_HAS_JOIN) {
                    return new JoinedState();
                } else {
                    // The user is logged in but has not joined. A cached record means answering
                    // has begun: it gives SubmitState once that record reports a timeout, and
                    // ContinueState otherwise. Without a record the exam is offered as
                    // CompetitionState.
                    if (doTopicInfo != null) {
                        //判断是否已经超时
                        if(doTopicInfo.calcIsTimeOut()){
                            return new SubmitState();
                        }else {
                            return new ContinueState();
                        }
                    } else {
                        return new CompetitionState();
                    }
                }
            }
            // An exam that has not started yields NotStartedState whatever ustatus, the login or
            // the cache hold.
            case TEST_NOT_BEGIN:
                return new NotStartedState();
            // For a finished exam the login state is not checked. Joined users get JoinedState,
            // and a cached timed-out record gives TimeoutState. Everything else gives
            // NotJoinedState, including a cached record that has not timed out.
            case TEST_HAS_OVER:{
                if (ustatus==USER_HAS_JOIN){
                    return new JoinedState();
                }else {
                    if(doTopicInfo != null && doTopicInfo.calcIsTimeOut()){
                        return new TimeoutState();
                    }else {
                        return new NotJoinedState();
                    }
                }
            }
            default:
                return null;
        }

    }
}
