/*
 * Holds the mock-exam summary parsed from a JSON response and turns its parts into numbers and
 * strings ready to show. objectFromData builds the whole tree with Gson, filling the nested last,
 * total and lastr sections, the prize list and the list of exam items. The getters below then read
 * those sections and fall back to 0 or "0" when a section is absent, so callers need no null
 * checks of their own. The response code shows whether the daily exam is closed, and the first
 * entry of list stands for today's exam in getTodayState and getTodayTotal.
 */
package com.tellenix.bean;

import com.google.gson.Gson;
import com.tellenix.util.CollectionUtils;
import com.tellenix.util.DateUtils;

import java.util.List;

/**
 * 模考相关的JavaBean类
 */
public class TestPaperBean extends God {

    /**
     * 接口返回该code时，表示每日一考处于关闭状态
     */
    private static final int DAILY_TRAIN_CLOSE = 20;

    private String basepath;
    /**
     * Figures of the most recent attempt; feeds getLastRate, getLastRight and getLastDuration.
     */
    private LastBean last;
    /**
     * Accumulated figures over all attempts; feeds getTotalRate, getTotalCount, getTotalRights and
     * getTotalDuration.
     */
    private TotalBean total;
    /**
     * Ranking of the most recent attempt; its ranking and total give getUserRankRate.
     */
    private LastrBean lastr;
    private long now;
    /**
     * Response code from the server, compared with DAILY_TRAIN_CLOSE by getDailyTraingStateClose.
     */
    private int code;
    private List<PrizesBean> prizes;
    /**
     * Exam items; index 0 is read as today's exam by getTodayState and getTodayTotal.
     */
    private List<ListBean> list;

    /**
     * Parses the JSON string with a new Gson instance, matching fields by name; sections missing
     * from the JSON stay null, and the getters below handle that.
     */
    public static TestPaperBean objectFromData(String str) {
        return new Gson().fromJson(str, TestPaperBean.class);
    }

    public String getBasepath() {
        return basepath;
    }

    public void setBasepath(String basepath) {
        this.basepath = basepath;
    }

    public LastBean getLast() {
        return last;
    }

    public void setLast(LastBean last) {
        this.last = last;
    }

    public TotalBean getTotal() {
        return total;
    }

    public void setTotal(TotalBean total) {
        this.total = total;
    }

    public LastrBean getLastr() {
        return lastr;
    }

    public void setLastr(LastrBean lastr) {
        this.lastr = lastr;
    }

    public long getNow() {
        return now;
    }

    public void setNow(long now) {
        this.now = now;
    }

    public int getCode() {
        return code;
    }

    /**
     * 每日一考处于关闭状态时返回true
     */
    public boolean getDailyTraingStateClose() {
        return getCode() == DAILY_TRAIN_CLOSE;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<PrizesBean> getPrizes() {
        return prizes;
    }

    public void setPrizes(List<PrizesBean> prizes) {
        this.prizes = prizes;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Returns the largest require value in prizes; for example, requires of 3, 5 and 10 give 10. A
     * null or empty list, or one whose requires are all 0 or below, gives 0 because max starts at
     * 0.
     */
    public int getMaxPresent() {
        int max = 0;
        if (getPrizes() != null) {
            for (PrizesBean prizesBean : getPrizes()) {
                if (max < prizesBean.getRequire()) {
                    max = prizesBean.getRequire();
                }
            }
        }

        return max;
    }


    /**
     * Rank from lastr, or 0 when lastr is absent; a 0 here makes getUserRankRate return 0.
     */
    public int getLastRUserRank() {
        if (getLastr() != null) {
            return getLastr().getRanking();
        }
        return 0;
    }

    /**
     * Number of ranked participants from lastr, or 0 when lastr is absent.
     */
    public int getLastUserTotal() {
        if (getLastr() != null) {
            return getLastr().getTotal();
        }
        return 0;
    }

    /**
     * 用户排名战胜的百分比
     */
    public float getUserRankRate() {
        // A missing rank or participant count leaves nothing to compare, and a zero total would
        // otherwise be the divisor below.
        if (getLastRUserRank() == 0 || getLastUserTotal() == 0) {
            return 0;
        }

        // Percentage of participants ranked below the user, rounded up. Rank 3 of 7 gives (7 - 3)
        // / 7 * 100 = 57.14, returned as 58; rank 1 of 1 gives 0.
        return (float) Math.ceil(
                (getLastUserTotal() - getLastRUserRank()) * 1.0f / getLastUserTotal() * 100
        );
    }

    /**
     * Returns the last attempt's accuracy as a rounded whole-number percent string with no percent
     * sign. For example, 7 rights out of 9 numbers gives 77.78 and then "78"; the result is "0"
     * when last is absent or its total is 0.
     */
    public String getLastRate() {
        if (getLast() == null || getLast().getTotal() == 0) {
            return "0";
        } else {
            // 准确率:（正确数量/总题数）*100%
            return String.valueOf(Math.round(getLast().getRights() * 1.0f / getLast().getNumbers() * 100));
        }
    }

    /**
     * Uses the same formula as getLastRate, applied to the accumulated section; for example, 45
     * rights out of 60 numbers gives "75".
     */
    public String getTotalRate() {

        if (getTotal() == null || getTotal().getTotal() == 0) {
            return "0";
        } else {
            return String.valueOf(Math.round(getTotal().getRights() * 1.0f / getTotal().getNumbers() * 100));
        }
    }

    /**
     * True only when last exists, list has at least one item and that first item has ustatus 1,
     * which TestPaperItemBean documents as having taken part.
     */
    public boolean getTodayState() {
        return getLast() != null && !CollectionUtils.isEmpty(getList()) && getList().get(0).getUstatus() == 1;
    }

    /**
     * Returns total.total as text. Like getTotalRights and getLastRight, it yields "0" rather than
     * null when its section is absent.
     */
    public String getTotalCount() {
        if (getTotal() == null) {
            return "0";
        } else {
            return "" + getTotal().getTotal();
        }
    }

    public String getTotalRights() {
        if (getTotal() == null) {
            return "0";
        } else {
            return "" + getTotal().getRights();
        }
    }

    public String getLastRight() {
        if (getLast() == null) {
            return "0";
        } else {
            return "" + getLast().getRights();
        }
    }

    /**
     * Multiplies last.duration by 1000 before handing it to DateUtils.formatDuration, so 125
     * becomes 125000.
     */
    public String getLastDuration() {
        if (getLast() == null) {
            return "0";
        } else {
            return DateUtils.formatDuration(getLast().getDuration() * 1000);
        }
    }

    /**
     * Applies the same scaling as getLastDuration to the accumulated duration.
     */
    public String getTotalDuration() {
        if (getTotal() == null) {
            return "0";
        } else {
            return DateUtils.formatDuration(getTotal().getDuration() * 1000);
        }
    }

    /**
     * Total of the first list item; gives 0 for a null or empty list or a null first element.
     */
    public int getTodayTotal() {
        if (CollectionUtils.isEmpty(getList())
                || getList().get(0) == null) {
            return 0;
        } else {
            return getList().get(0).getTotal();
        }
    }

    /**
     * Figures of one attempt. Rights divided by numbers gives getLastRate, and a total of 0 makes
     * that method report "0".
     */
    public class LastBean extends God {

        private int total;
        private int duration;
        private int numbers;
        private int rights;
        private String beginTime;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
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
    }

    public class TotalBean extends God {

        private int total;
        private int duration;
        private int numbers;
        private int rights;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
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
    }

    /**
     * Ranking section; ranking and total reach getUserRankRate through getLastRUserRank and
     * getLastUserTotal.
     */
    public class LastrBean extends God {

        private int total;
        private int goal;
        private int ranking;
        private String beginTime;
        private int prize;
        private int tgoal;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getPrize() {
            return prize;
        }

        public void setPrize(int prize) {
            this.prize = prize;
        }

        public int getTgoal() {
            return tgoal;
        }

        public void setTgoal(int tgoal) {
            this.tgoal = tgoal;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public int getRanking() {
            return ranking;
        }

        public void setRanking(int ranking) {
            this.ranking = ranking;
        }

        public int getGoal() {
            return goal;
        }

        public void setGoal(int goal) {
            this.goal = goal;
        }
    }


    /**
     * 连对数配置数据
     */
    public class PrizesBean extends God {

        /**
         * Threshold that getMaxPresent compares across all prizes to find the highest one.
         */
        private int require;
        private Object prizeImg;
        private String prizeDesc;
        private int stage;
        private int prizeNum;
        private int id;
        private int prizeGet;

        public int getRequire() {
            return require;
        }

        public void setRequire(int require) {
            this.require = require;
        }

        public int getPrizeNum() {
            return prizeNum;
        }

        public void setPrizeNum(int prizeNum) {
            this.prizeNum = prizeNum;
        }

        public int getPrizeGet() {
            return prizeGet;
        }

        public void setPrizeGet(int prizeGet) {
            this.prizeGet = prizeGet;
        }

        public String getPrizeDesc() {
            return prizeDesc;
        }

        public void setPrizeDesc(String prizeDesc) {
            this.prizeDesc = prizeDesc;
        }

        public Object getPrizeImg() {
            return prizeImg;
        }

        public void setPrizeImg(Object prizeImg) {
            this.prizeImg = prizeImg;
        }


        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStage() {
            return stage;
        }

        public void setStage(int stage) {
            this.stage = stage;
        }


    }

    /**
     * Static, unlike the other nested classes, so each list entry is a TestPaperItemBean subtype
     * with no link to an enclosing TestPaperBean.
     */
    public static class ListBean extends TestPaperItemBean {
    }

}
