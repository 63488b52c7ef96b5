/*
 * Holds one page of stock data entries together with a consume number of its own, a time value and
 * the Page position. The nested StockData type describes each entry: its own consume number,
 * creation time and time, an integer pioneer type code, a region name, the user's name and head
 * portrait URL, and a groupTop flag. Nothing here ties the outer consume number to the entries'
 * numbers; each is stored as given.
 */
package com.ixdenix.android.business.bean;

import java.util.List;

public class StockDataList {

    private int consumeNumber;
    private Page page;
    private List<StockData> stockDataList;
    private long time;

    public int getConsumeNumber() {
        return consumeNumber;
    }

    public void setConsumeNumber(int consumeNumber) {
        this.consumeNumber = consumeNumber;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public List<StockData> getStockDataList() {
        return stockDataList;
    }

    public void setStockDataList(List<StockData> stockDataList) {
        this.stockDataList = stockDataList;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * One entry of the list. isGroupTop is the boolean getter, so the bean property is groupTop.
     */
    public static class StockData {

        /**
         * An int, so a count above 2147483647 cannot be held, and values are stored without range
         * checks.
         */
        private int consumeNumber;
        /**
         * createTime and time are separate longs, and nothing here derives one from the other.
         */
        private long createTime;
        private int pioneerType;
        private String regionName;
        private long time;
        private String userHeadPortraitURL;
        private String userName;
        private boolean groupTop;

        public int getConsumeNumber() {
            return consumeNumber;
        }

        public void setConsumeNumber(int consumeNumber) {
            this.consumeNumber = consumeNumber;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getPioneerType() {
            return pioneerType;
        }

        public void setPioneerType(int pioneerType) {
            this.pioneerType = pioneerType;
        }

        public String getRegionName() {
            return regionName;
        }

        public void setRegionName(String regionName) {
            this.regionName = regionName;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getUserHeadPortraitURL() {
            return userHeadPortraitURL;
        }

        public void setUserHeadPortraitURL(String userHeadPortraitURL) {
            this.userHeadPortraitURL = userHeadPortraitURL;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public boolean isGroupTop() {
            return groupTop;
        }

        public void setGroupTop(boolean groupTop) {
            this.groupTop = groupTop;
        }
    }
}
