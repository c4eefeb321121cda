/*
 * Response object, built on Result, that gathers the fields a content request may return: one
 * item, item lists, a page size, the detail entity, tags, flags, a return code, a url and a
 * collection marker. Each getter returns what its setter stored, lists included, without copying.
 */
package com.velvidex.tyj.entry;

import java.util.List;

public class CmsInfoResultEntry extends Result {
    private CmsInfo info;
    private List<CmsInfo> list;
    /**
     * Integer, Boolean and String fields stay null when a response leaves them out, so callers
     * must check before unboxing getPageSize, getTagCount or getFlag.
     */
    private Integer pageSize;
    /**
     * The detail entity is the Parcelable CmsInfoDetailDTO, so it can be handed on through a
     * Parcel by itself.
     */
    private CmsInfoDetailDTO entity;
    private Integer tagCount;
    private List<TagLibrary> tags;
    private String timeOutFlag;
    private Boolean flag;
    private String retCode;
    private List<CmsInfo> listInfo;
    private String url;
    /**
     * A primitive int, so an absent value reads as 0 rather than null.
     */
    private int isCollection;

    public Integer getPageSize() {

        return pageSize;
    }

    public void setPageSize(Integer pageSize) {

        this.pageSize = pageSize;
    }

    public List<CmsInfo> getList() {

        return list;
    }

    public void setList(List<CmsInfo> list) {

        this.list = list;
    }

    public CmsInfoDetailDTO getEntity() {

        return entity;
    }

    public void setEntity(CmsInfoDetailDTO entity) {

        this.entity = entity;
    }

    public Integer getTagCount() {

        return tagCount;
    }

    public void setTagCount(Integer tagCount) {

        this.tagCount = tagCount;
    }

    public List<TagLibrary> getTags() {

        return tags;
    }

    public void setTags(List<TagLibrary> tags) {

        this.tags = tags;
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

    public String getRetCode() {

        return retCode;
    }

    public void setRetCode(String retCode) {

        this.retCode = retCode;
    }

    public CmsInfo getInfo() {

        return info;
    }

    public void setInfo(CmsInfo info) {

        this.info = info;
    }

    public List<CmsInfo> getListInfo() {

        return listInfo;
    }

    public void setListInfo(List<CmsInfo> listInfo) {

        this.listInfo = listInfo;
    }

    public String getUrl() {

        return url;
    }

    public void setUrl(String url) {

        this.url = url;
    }

    public int getIsCollection() {

        return isCollection;
    }

    public void setIsCollection(int isCollection) {

        this.isCollection = isCollection;
    }
}
