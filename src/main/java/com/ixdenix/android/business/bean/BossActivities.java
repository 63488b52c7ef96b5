/*
 * Carries the display data of one activity card: id, title, description, image and thumbnail
 * addresses, button text, participant count and creation time. Each private field is reached only
 * through a plain getter and setter that stores and returns the value as given, with no
 * validation. Unset ints and the long read 0, and unset strings read null. The class declares no
 * superclass or interfaces.
 */
package com.ixdenix.android.business.bean;

public class BossActivities {

	/**
	 * 活动id
	 */
	private int activityId;
	/**
	 * 活动标题
	 */
	private String activityTitle;
	/**
	 * 活动描述
	 */
	private String activityDesc;
	/**
	 * 活动图片
	 */
	private String activityImageUrls;
	/**
	 * 活动预览采用图
	 */
	private String activityThumbnail;
	/** 参与人数 */
	private int participateNum;
	/**活动按钮文字*/
	private String activityButton;
	/** 创建时间 */
	private long createTime;

	public String getActivityThumbnail() {
		return activityThumbnail;
	}

	public void setActivityThumbnail(String activityThumbnail) {
		this.activityThumbnail = activityThumbnail;
	}

	public String getActivityButton() {
		return activityButton;
	}

	public void setActivityButton(String activityButton) {
		this.activityButton = activityButton;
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

	public String getActivityTitle() {
		return activityTitle;
	}

	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}

	public int getActivityId() {
		return activityId;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * A stored count only; nothing here increments it.
	 */
	public int getParticipateNum() {
		return participateNum;
	}

	public void setParticipateNum(int participateNum) {
		this.participateNum = participateNum;
	}
}
