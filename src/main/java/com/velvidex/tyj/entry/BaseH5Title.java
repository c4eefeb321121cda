/*
 * Serializable settings for a web page screen's title bar and share action. It holds the bar
 * title, transparency, whether to hide the title, whether to show share, and the share title,
 * text, image (as a local path and a URL), link, type, and content id, type and title. It has only
 * getters and setters, and nothing checks that the share fields are filled when showShare is true.
 */
package com.velvidex.tyj.entry;

import com.velvidex.tyj.view.ShareView;

import java.io.Serializable;

public class BaseH5Title implements Serializable {

    /**
     * A fixed id lets serialized instances still deserialize after compatible field changes;
     * changing it breaks reading instances written before.
     */
    private static final long serialVersionUID = 1L;

    private String barTitle;
    private boolean transparent;
    private boolean showShare;
    private String shareTitle;
    private String shareDesc;
    /**
     * Two image sources are kept side by side, and nothing here decides which one applies when
     * both are set.
     */
    private String shareImgPath;
    private String shareImgUrl;
    private String shareLink;
    private String shareCtxId;
    /**
     * This field is not transient, so ShareView.ShareType must itself be serializable for a
     * BaseH5Title to serialize.
     */
    private ShareView.ShareType shareType;
    /**
     * The boolean flags default to false, so a fresh instance shows the title, is not transparent
     * and offers no share.
     */
    private boolean hideTitle;
    private int ctxType;//咨询类型
    private String shareCtxTitle;//咨询标题

    public String getBarTitle() {
        return barTitle;
    }

    public void setBarTitle(String barTitle) {
        this.barTitle = barTitle;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public boolean isShowShare() {
        return showShare;
    }

    public void setShowShare(boolean showShare) {
        this.showShare = showShare;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getShareImgPath() {
        return shareImgPath;
    }

    public void setShareImgPath(String shareImgPath) {
        this.shareImgPath = shareImgPath;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public boolean isHideTitle() {
        return hideTitle;
    }

    public void setHideTitle(boolean hideTitle) {
        this.hideTitle = hideTitle;
    }

    public ShareView.ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareView.ShareType shareType) {
        this.shareType = shareType;
    }

    public String getShareCtxId() {
        return shareCtxId;
    }

    public void setShareCtxId(String shareCtxId) {
        this.shareCtxId = shareCtxId;
    }

    public int getCtxType() {
        return ctxType;
    }

    public void setCtxType(int ctxType) {
        this.ctxType = ctxType;
    }

    public String getShareCtxTitle() {
        return shareCtxTitle;
    }

    public void setShareCtxTitle(String shareCtxTitle) {
        this.shareCtxTitle = shareCtxTitle;
    }
}
