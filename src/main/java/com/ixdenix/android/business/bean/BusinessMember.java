/*
 * Groups members under a firstSpell value: the outer object holds that value and a list of nested
 * member entries, and each member repeats its own firstSpell. Only the nested member is
 * Serializable, so a single member can go in a Bundle but a whole group cannot go through Java
 * serialization.
 */
package com.ixdenix.android.business.bean;

import java.io.Serializable;
import java.util.List;

public class BusinessMember {

    private String firstSpell;
    /**
     * Null until set; nothing here keeps each member's firstSpell equal to the group's.
     */
    private List<member> memberList;

    public String getFirstSpell() {
        return firstSpell;
    }

    public void setFirstSpell(String firstSpell) {
        this.firstSpell = firstSpell;
    }

    public List<member> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<member> memberList) {
        this.memberList = memberList;
    }

    public static class member implements Serializable {

        private String firstSpell;
        private int memberId;
        private String memberName;
        private String memberTel;

        public String getFirstSpell() {
            return firstSpell;
        }

        public void setFirstSpell(String firstSpell) {
            this.firstSpell = firstSpell;
        }

        public int getMemberId() {
            return memberId;
        }

        public void setMemberId(int memberId) {
            this.memberId = memberId;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public String getMemberTel() {
            return memberTel;
        }

        public void setMemberTel(String memberTel) {
            this.memberTel = memberTel;
        }
    }
}
