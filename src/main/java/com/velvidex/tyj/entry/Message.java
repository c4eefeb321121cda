/*
 * Represents one message item: ids, type and status codes, display text, a link, timestamps, and
 * two extra payload strings. The isSelected flag starts false and changes only through
 * setSelected(). The two inner classes describe activity and comment details, but no field here
 * uses them; trumb and activityTrumb are held as plain strings.
 */
package com.velvidex.tyj.entry;

/**
 * @Description: 消息信息
 */
public class Message {
	/**
	 * Selection state kept beside the message data. It is not part of the message contents.
	 */
	private  boolean isSelected=false;

	private String id;
	private String userId;//订阅消息用户ID
	/**
	 * The boxed Integer fields in this class are null when no value was set, and unboxing one of
	 * them throws.
	 */
	private Integer category;
	private Integer  messageType;
	private String messageIcon;
	private String title;
	private String createTime;//创建时间
	private Integer messageStatus;//消息状态
	private String sendUserId;//发送人ID
	private String messageUrl;//H5 URL
    /**
     * Holds a status code, not a boolean.
     */
    private Integer deleteStatus;//是否删除
	private String updateTime; //更新时间
	private String updateUserId; //更新人ID
	private String source;//消息来源
	/**
	 * Stored as a raw string. Any structure such as Trumb must be parsed from it by the caller.
	 */
	private String trumb;

	private Integer businessJudge;
    /**
     * A raw string, like trumb.
     */
    private String activityTrumb;

	public Integer getBusinessJudge() {
		return businessJudge;
	}

	public void setBusinessJudge(Integer businessJudge) {
		this.businessJudge = businessJudge;
	}

	public String getActivityTrumb() {
		return activityTrumb;
	}

	public void setActivityTrumb(String activityTrumb) {
		this.activityTrumb = activityTrumb;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Integer getCategory() {
		return category;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}

	public Integer getMessageType() {
		return messageType;
	}

	public void setMessageType(Integer messageType) {
		this.messageType = messageType;
	}

	public String getMessageIcon() {
		return messageIcon;
	}

	public void setMessageIcon(String messageIcon) {
		this.messageIcon = messageIcon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public Integer getMessageStatus() {
		return messageStatus;
	}
	public void setMessageStatus(Integer messageStatus) {
		this.messageStatus = messageStatus;
	}
	public String getSendUserId() {
		return sendUserId;
	}
	public void setSendUserId(String sendUserId) {
		this.sendUserId = sendUserId;
	}
	public String getMessageUrl() {
		return messageUrl;
	}

	public void setMessageUrl(String messageUrl) {
		this.messageUrl = messageUrl;
	}

	public Integer getDeleteStatus() {
		return deleteStatus;
	}

	public void setDeleteStatus(Integer deleteStatus) {
		this.deleteStatus = deleteStatus;
	}

	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getUpdateUserId() {
		return updateUserId;
	}
	public void setUpdateUserId(String updateUserId) {
		this.updateUserId = updateUserId;
	}

	public String getTrumb() {
		return trumb;
	}

	public void setTrumb(String trumb) {
		this.trumb = trumb;
	}


	/**
	 * A non-static inner class, so creating one needs an enclosing Message instance.
	 */
	public  class ActivityTrumb{
		private String susess;
		private String activitName;
		private String activityHeldTime;
		private String enrollId;
		private String receive;
		private String signCode;
		
		public String getActivityHeldTime() {
			return activityHeldTime;
		}

		public void setActivityHeldTime(String activityHeldTime) {
			this.activityHeldTime = activityHeldTime;
		}

		public String getSignCode() {
			return signCode;
		}

		public void setSignCode(String signCode) {
			this.signCode = signCode;
		}

		public String getEnrollId() {
			return enrollId;
		}

		public void setEnrollId(String enrollId) {
			this.enrollId = enrollId;
		}

		public String getSusess() {
			return susess;
		}
		public void setSusess(String susess) {
			this.susess = susess;
		}
		public String getActivitName() {
			return activitName;
		}
		public void setActivitName(String activitName) {
			this.activitName = activitName;
		}

		public String getReceive() {
			return receive;
		}
		public void setReceive(String receive) {
			this.receive = receive;
		}
	}

	/**
	 * Also a non-static inner class; msgType is a primitive int, so it defaults to 0 when unset.
	 */
	public   class Trumb{
		private String commentId;
		private int msgType;

		public String getCommentId() {
			return commentId;
		}

		public void setCommentId(String commentId) {
			this.commentId = commentId;
		}

		public int getMsgType() {
			return msgType;
		}

		public void setMsgType(int msgType) {
			this.msgType = msgType;
		}
	}


	
}
