/*
 * Combines the state of one open group with the users taking part in it. OpenGroupInfo holds a
 * remaining-time value and a success flag, and SpellGroupUser holds a user's head portrait URL and
 * user id. The outer object only links the two and does no checking, so either part is null if it
 * was never set.
 */
package com.ixdenix.android.business.bean;

import java.util.List;

public class OpenGroup {

    private OpenGroupInfo openGroupInfo;
    private List<SpellGroupUser> spellGroupUserList;

    public OpenGroupInfo getOpenGroupInfo() {
        return openGroupInfo;
    }

    public void setOpenGroupInfo(OpenGroupInfo openGroupInfo) {
        this.openGroupInfo = openGroupInfo;
    }

    public List<SpellGroupUser> getSpellGroupUserList() {
        return spellGroupUserList;
    }

    public void setSpellGroupUserList(List<SpellGroupUser> spellGroupUserList) {
        this.spellGroupUserList = spellGroupUserList;
    }

    public static class OpenGroupInfo {

        /**
         * Remaining time as a long. Nothing here converts it or counts it down, so it stays as
         * set.
         */
        private long surplusTime;
        private boolean success;

        public long getSurplusTime() {
            return surplusTime;
        }

        public void setSurplusTime(long surplusTime) {
            this.surplusTime = surplusTime;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }

    public static class SpellGroupUser {

        private String userHeadPortraitURL;
        private int userId;

        public String getUserHeadPortraitURL() {
            return userHeadPortraitURL;
        }

        public void setUserHeadPortraitURL(String userHeadPortraitURL) {
            this.userHeadPortraitURL = userHeadPortraitURL;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
