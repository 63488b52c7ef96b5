/*
 * Describes one withdrawal record: the amount, the creation time, integer deal status, transfer
 * status and transfer type codes, a remark, and the Page it came from. Every field is stored
 * exactly as its setter receives it.
 */
package com.ixdenix.android.business.bean;

public class WithdrawRecord {

    /**
     * A double, so a value such as 0.1 is held as the nearest binary double rather than exactly.
     */
    private double amount;
    private long createTime;
    /**
     * dealStatus and transferStatus are separate codes, each set on its own.
     */
    private int dealStatus;
    private Page page;
    private String remark;
    private int transferStatus;
    private int transferType;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getDealStatus() {
        return dealStatus;
    }

    public void setDealStatus(int dealStatus) {
        this.dealStatus = dealStatus;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getTransferStatus() {
        return transferStatus;
    }

    public void setTransferStatus(int transferStatus) {
        this.transferStatus = transferStatus;
    }

    public int getTransferType() {
        return transferType;
    }

    public void setTransferType(int transferType) {
        this.transferType = transferType;
    }
}
