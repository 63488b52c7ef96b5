/*
 * Groups a list of balance changes under one time value, and the nested Balance type describes
 * each change. A Balance carries the changed amount as a double, integer change and type codes,
 * two time values, the related goods and user, a phone number and a groupTop flag. UserInfo and
 * GoodsInfo expose public fields with no accessors, so code reads and writes those fields
 * directly.
 */
package com.ixdenix.android.business.bean;

import java.util.List;

public class Income_1 {

    private List<Balance> balanceList;
    private long time;

    public List<Balance> getBalanceList() {
        return balanceList;
    }

    public void setBalanceList(List<Balance> balanceList) {
        this.balanceList = balanceList;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * One balance change. isGroupTop follows the boolean getter convention, so its bean property
     * is groupTop, the same name as the field.
     */
    public static class Balance {

        /**
         * The amount is a double, so sums of many changes can carry binary rounding; for example,
         * 0.1 + 0.2 gives 0.30000000000000004.
         */
        private double changeMoney;
        private int changeType;
        private long createTime;
        private GoodsInfo goodsInfo;
        private long time;
        private int type;
        private UserInfo userInfo;
        private String userTel;
        private boolean groupTop;

        public double getChangeMoney() {
            return changeMoney;
        }

        public void setChangeMoney(double changeMoney) {
            this.changeMoney = changeMoney;
        }

        public int getChangeType() {
            return changeType;
        }

        public void setChangeType(int changeType) {
            this.changeType = changeType;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public GoodsInfo getGoodsInfo() {
            return goodsInfo;
        }

        public void setGoodsInfo(GoodsInfo goodsInfo) {
            this.goodsInfo = goodsInfo;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public String getUserTel() {
            return userTel;
        }

        public void setUserTel(String userTel) {
            this.userTel = userTel;
        }

        public boolean isGroupTop() {
            return groupTop;
        }

        public void setGroupTop(boolean groupTop) {
            this.groupTop = groupTop;
        }
    }

    /**
     * Holds only two public fields, which stay null until assigned because nothing here fills
     * them.
     */
    public static class UserInfo {
        public String userNickName;
        public String userHeadPortraitURL;
    }

    public static class GoodsInfo {
        public String goodsName;
    }
}
