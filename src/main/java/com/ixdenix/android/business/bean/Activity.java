/*
 * Holds one marketing activity record: identity, text and images, task counters, homepage
 * statistics and a list of nested Prize entries, each reached through a plain getter and setter. A
 * Prize exists independently of any Activity and is linked to one only by being placed in
 * prizeBeanList. No accessor validates, converts or derives anything, so each value reads back
 * exactly as last set. Unset numeric fields read 0, and unset strings, the page and the prize list
 * read null. No call order is required.
 */
package com.ixdenix.android.business.bean;

import com.ixdenix.android.business.base.BaseBean;

import java.util.List;

public class Activity extends BaseBean{
    /**
     * 活动id
     */
    private int activityId;
    /**
     * 活动标题
     */
    private String activityTitle;
    /**
     * Held as one String; nothing in this class splits it, so getActivityImageUrls returns the
     * text exactly as set.
     */
    private String activityImageUrls;

    /**
     * 活动局部图
     */
    private String activityThumbnail;

    /**
     * 创建活动的管理员（也就是用户id）
     */
    private int userId;

    /**
     * 用于商家端判断活动的类型
     * 1为现金红包，2为无门槛优惠券，3为优惠券
     */
    private int activityFlag;
    /**
     * 活动的描述
     */
    private String activityDesc;


    /**
     * 活动规则描述
     */
    private String activityRule;

    /**
     *参与活动的任务数 默认为0
     */
    private int taskNumber;

    /**
     *该活动下的所有任务数 默认为0
     */
    private int allTaskNumber;

    /**
     * 0 没有参与过的任务
     */
    private int alreadyTaskNumber;

    /**
     * 每个任务选中圈人的比率，用于前台计算圈人个数显示
     */
    private double selectedRate;

    /**
     * 每个任务选中的人数
     */
    private  int singleSelectedNumber;

    /**
     * 每个任务参与活动的的人数
     */
    private  int singlePartakeNumber;

    /**
     * 任务需多少人启动
     */
    private int startTask;

    /**
     * 活动创建时间
     */
    private long createTime;

    /**
     * 查询开始时间
     */
    private long startTime;

    /**
     * 查询结束时间
     */
    private long endTime;

    /**
     * 是否激活（ 0为禁用 1为激活）
     */
    private int activityStauts;

    /**
     * 用于首页的统计:今日擂台参与数
     */
    private int toDayParticipate;

    /**
     * 用于首页的统计:累计擂台参与数
     */
    private int allparticipate;
    /**
     * 用于首页的统计:累计获奖人数
     */
    private int allWin;

    /**
     * 用于首页的统计今日获奖
     */
    private int toDayWin;
    /**
     * 今日擂台的浏览量
     */
    private int toDayBrowse;
    /**
     * 累计擂台的浏览量
     */

    private int allBrowse;
    /**
     * 分页实体
     */
    private Page page;
    /**
     *奖品实体
     */
    private List<Prize> prizeBeanList;

    /**
     * Static nested, so a prize is built on its own with new Activity.Prize() through the implicit
     * no-argument constructor and then added to an Activity's prizeBeanList; it declares no
     * superclass or interfaces, and every member below is a plain getter or setter.
     */
    public static class Prize{

        /**
         * 优惠率 <活动后台 >
         */
        private double discount;
        /**
         * 现金红包的阀值<活动后台 >
         */
        private double preferentialThreshold;

        /**
         * 每个人最多能获得的优惠券的个数
         */
        private int prizelimit;

        /**
         * 优惠是否开启（ 1为开启，0为关闭）
         */
        private int preferentialOpen;

        /**
         * 优惠金额
         */
        private double preferential;

        /**
         *  有效日期开始时间 <用户端 >
         */
        private long startTime;
        /**
         *  有效日期结束时间 <用户端 >
         */
        private long endTime;

        /**
         * 图片url<奖品后台>
         */
        private String prizeGoodsUrl;

        /**
         * 商品名称 <如果有商品名称该取商品名称还要用这里>
         */
        private String prizeGoodsName;

        /**
         * 奖品名称<奖品后台>
         */
        private String prizeName;

        /**
         * 奖品数量<奖品后台>
         */
        private int prizeNumber;

        /**
         *  奖品剩余数量<奖品后台>
         */
        private int prize_left_number;
        /**
         * 奖品发放范围 0为全部 1为老用户 2为新注册用户<奖品后台>
         */
        private String prizeRange;
        /**
         * 奖品类型<奖品后台>
         *    0:无参与奖励, 1:参与即获得50%优惠券, 2:参与即获得无门槛50元代金券
         * 3:参与即获得抽奖机会
         */
        private int prizeType;
        /**
         * 创建时间
         */
        private long createTime;

        public String getPrizeGoodsUrl() {
            return prizeGoodsUrl;
        }

        public void setPrizeGoodsUrl(String prizeGoodsUrl) {
            this.prizeGoodsUrl = prizeGoodsUrl;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        /**
         * Returns the stored amount whatever preferentialOpen holds; the open flag is a separate
         * int, so a reader that should honour it must check getPreferentialOpen() == 1 itself.
         */
        public double getPreferential() {
            return preferential;
        }

        public void setPreferential(double preferential) {
            this.preferential = preferential;
        }

        public int getPreferentialOpen() {
            return preferentialOpen;
        }

        public void setPreferentialOpen(int preferentialOpen) {
            this.preferentialOpen = preferentialOpen;
        }

        /**
         * The threshold is only stored; this class never compares it with an order amount or with
         * preferential.
         */
        public double getPreferentialThreshold() {
            return preferentialThreshold;
        }

        public void setPreferentialThreshold(double preferentialThreshold) {
            this.preferentialThreshold = preferentialThreshold;
        }

        public String getPrizeGoodsName() {
            return prizeGoodsName;
        }

        public void setPrizeGoodsName(String prizeGoodsName) {
            this.prizeGoodsName = prizeGoodsName;
        }

        public String getPrizeName() {
            return prizeName;
        }

        public void setPrizeName(String prizeName) {
            this.prizeName = prizeName;
        }

        public int getPrizeNumber() {
            return prizeNumber;
        }

        public void setPrizeNumber(int prizeNumber) {
            this.prizeNumber = prizeNumber;
        }

        /**
         * Read and written independently of prizeNumber; nothing in this class decrements it or
         * keeps it within 0 to prizeNumber, so code that hands out a prize has to update it
         * itself.
         */
        public int getPrize_left_number() {
            return prize_left_number;
        }

        public void setPrize_left_number(int prize_left_number) {
            this.prize_left_number = prize_left_number;
        }

        /**
         * The range codes are held as a String, so compare with "1".equals(getPrizeRange()) rather
         * than ==; an unset value is null, not "0".
         */
        public String getPrizeRange() {
            return prizeRange;
        }

        public void setPrizeRange(String prizeRange) {
            this.prizeRange = prizeRange;
        }

        /**
         * An unset Prize reports 0, the same value the field note gives for no participation
         * reward, so a missing type and an explicit 0 cannot be told apart.
         */
        public int getPrizeType() {
            return prizeType;
        }

        public void setPrizeType(int prizeType) {
            this.prizeType = prizeType;
        }

        /**
         * The per-person cap is only stored; nothing here counts how many a person already holds
         * or checks against it.
         */
        public int getPrizelimit() {
            return prizelimit;
        }

        public void setPrizelimit(int prizelimit) {
            this.prizelimit = prizelimit;
        }

        /**
         * This date window belongs to the prize and is separate from the outer Activity's
         * startTime and endTime; both read 0 until set, and nothing checks that start comes before
         * end.
         */
        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }
    }




    /**
     * A fresh Activity returns 0, which is none of the listed codes 1, 2 or 3, so callers that
     * branch on this value need a case for an unset flag.
     */
    public int getActivityFlag() {
        return activityFlag;
    }

    public void setActivityFlag(int activityFlag) {
        this.activityFlag = activityFlag;
    }

    public int getAllBrowse() {
        return allBrowse;
    }

    public void setAllBrowse(int allBrowse) {
        this.allBrowse = allBrowse;
    }

    public int getAllWin() {
        return allWin;
    }

    public void setAllWin(int allWin) {
        this.allWin = allWin;
    }

    public int getToDayBrowse() {
        return toDayBrowse;
    }

    public void setToDayBrowse(int toDayBrowse) {
        this.toDayBrowse = toDayBrowse;
    }

    public int getToDayWin() {
        return toDayWin;
    }

    public void setToDayWin(int toDayWin) {
        this.toDayWin = toDayWin;
    }

    public String getActivityThumbnail() {
        return activityThumbnail;
    }

    public void setActivityThumbnail(String activityThumbnail) {
        this.activityThumbnail = activityThumbnail;
    }


    /**
     * Null until setPage is called; the reference is kept as given.
     */
    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    /**
     * Defaults to 0, the disabled state in the field note, so a newly built Activity reads as
     * disabled until setActivityStauts(1) is called.
     */
    public int getActivityStauts() {
        return activityStauts;
    }

    public void setActivityStauts(int activityStauts) {
        this.activityStauts = activityStauts;
    }

    /**
     * Today and cumulative counters for participation, wins and browses are independent ints;
     * nothing here adds a today value into its cumulative partner or resets it.
     */
    public int getToDayParticipate() {
        return toDayParticipate;
    }

    public void setToDayParticipate(int toDayParticipate) {
        this.toDayParticipate = toDayParticipate;
    }

    public int getAllparticipate() {
        return allparticipate;
    }

    public void setAllparticipate(int allparticipate) {
        this.allparticipate = allparticipate;
    }

    public String getActivityDesc() {
        return activityDesc;
    }

    public void setActivityDesc(String activityDesc) {
        this.activityDesc = activityDesc;
    }

    public String getActivityImageUrls() {
        return activityImageUrls;
    }

    public void setActivityImageUrls(String activityImageUrls) {
        this.activityImageUrls = activityImageUrls;
    }

    public String getActivityRule() {
        return activityRule;
    }

    public void setActivityRule(String activityRule) {
        this.activityRule = activityRule;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    /**
     * allTaskNumber, taskNumber and alreadyTaskNumber are separate counters with no enforced
     * relation, so taskNumber can exceed allTaskNumber unless whoever sets them prevents it.
     */
    public int getAllTaskNumber() {
        return allTaskNumber;
    }

    public void setAllTaskNumber(int allTaskNumber) {
        this.allTaskNumber = allTaskNumber;
    }

    public int getAlreadyTaskNumber() {
        return alreadyTaskNumber;
    }

    public void setAlreadyTaskNumber(int alreadyTaskNumber) {
        this.alreadyTaskNumber = alreadyTaskNumber;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }



    /**
     * Only the rate is stored; any head count derived from it is computed elsewhere, and
     * singleSelectedNumber and singlePartakeNumber are separate fields that do not change when the
     * rate does.
     */
    public double getSelectedRate() {
        return selectedRate;
    }

    public void setSelectedRate(double selectedRate) {
        this.selectedRate = selectedRate;
    }

    public int getSinglePartakeNumber() {
        return singlePartakeNumber;
    }

    public void setSinglePartakeNumber(int singlePartakeNumber) {
        this.singlePartakeNumber = singlePartakeNumber;
    }

    public int getSingleSelectedNumber() {
        return singleSelectedNumber;
    }

    public void setSingleSelectedNumber(int singleSelectedNumber) {
        this.singleSelectedNumber = singleSelectedNumber;
    }

    public int getStartTask() {
        return startTask;
    }

    public void setStartTask(int startTask) {
        this.startTask = startTask;
    }

    /**
     * These query-window fields are distinct from Prize's startTime and endTime; unset they read
     * 0.
     */
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getTaskNumber() {
        return taskNumber;
    }

    public void setTaskNumber(int taskNumber) {
        this.taskNumber = taskNumber;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Returns the list reference stored by setPrizeBeanList, or null if it was never set, so
     * callers must check for null; because the list is not copied, adding or removing prizes
     * through either the getter's result or the caller's list changes what this Activity holds.
     */
    public List<Prize> getPrizeBeanList() {
        return prizeBeanList;
    }

    public void setPrizeBeanList(List<Prize> prizeBeanList) {
        this.prizeBeanList = prizeBeanList;
    }
}
