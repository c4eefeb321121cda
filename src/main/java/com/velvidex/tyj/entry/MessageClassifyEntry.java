/*
 * Adds to Result two lists of Message plus a timeout marker, a boolean flag and a page index, all
 * available through plain getters and setters.
 */
package com.velvidex.tyj.entry;

import java.util.List;

/**
 * @Description: 消息分类信息
 */
public class MessageClassifyEntry  extends Result{

	/**
	 * Both lists hold Message items and either may be null. Callers choose which one to read.
	 */
	private List<Message> entity;
	private List<Message> entityDto;
	private String timeOutFlag;
	private Boolean flag;
    /**
     * Boxed, so it is null when not set.
     */
    private Integer pageIndex;


	public List<Message> getEntity() {
		return entity;
	}

	public void setEntity(List<Message> entity) {
		this.entity = entity;
	}

	public List<Message> getEntityDto() {
		return entityDto;
	}

	public void setEntityDto(List<Message> entityDto) {
		this.entityDto = entityDto;
	}

	public String getTimeOutFlag() {
		return timeOutFlag;
	}

	public void setTimeOutFlag(String timeOutFlag) {
		this.timeOutFlag = timeOutFlag;
	}

	public Boolean getFlag() {
		return flag;
	}

	public void setFlag(Boolean flag) {
		this.flag = flag;
	}

	public Integer getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(Integer pageIndex) {
		this.pageIndex = pageIndex;
	}
}
